/*
 * Wraps a RandomAccessFile on a file under the ReportWorkspace root, named by the flow id passed
 * to open. open must succeed before any read, write, seek or length call, since those use the
 * handle it creates; close and setLastModified both close that handle. Timestamps are taken and
 * returned in seconds, converted to and from the milliseconds used by File. Several methods simply
 * delegate to others.
 */
package common.io.file;

import common.io.fs.SafeFile;
import common.io.fs.SafeRandomAccessFile;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

import collections.OZByteArray;
import oz.viewer.app.ReportWorkspace;

public class ManagedFile {
	private File file = null;
	private RandomAccessFile raf = null;

	/**
	 * Returns false instead of throwing when the file cannot be opened in the given mode; the file
	 * field is set even then.
	 */
	public boolean open(String flowId, String mode) {
		this.file = new SafeFile(ReportWorkspace.getRootPath() + "/" + flowId);
		try {
			raf = new SafeRandomAccessFile(this.file, mode);
		} catch (Exception e) {
			return false;
		}
		return true;
	}

	public int getLength() throws IOException {
		// Valid for files up to Integer.MAX_VALUE bytes, the range of an int.
		return (int) raf.length();
	}

	public String getPath() {
		return this.file.getAbsolutePath();
	}

	/**
	 * Closes the open handle first, so later reads and writes need open again; the timestamp is in
	 * seconds, e.g. 5 becomes 5000 ms.
	 */
	public void setLastModified(long timestamp) {
		if (raf != null) {
			try {
				raf.close();
				raf = null;
			} catch (Exception e) {
			}
		}
		this.file.setLastModified(timestamp*1000);
	}

	public long getLastModified() {
		return this.file.lastModified() / 1000;
	}

	public void write(byte[] data, int offset, int length) throws IOException {
		raf.write(data, offset, length);
	}

	public void writeBuffer(OZByteArray buf) throws IOException {
		raf.write(buf.array(), 0, buf.size());
	}

	public void writeBytes(byte[] buf) throws IOException{
		raf.write(buf);
	}

	/**
	 * Copies 1 KB at a time from the current position to end of file; buf must hold all remaining
	 * bytes or arraycopy throws.
	 */
	public int readAll(byte[] buf) throws IOException {
		int n = 0, total = 0;
		byte[] temp = new byte[1024 * 1];

		while ((n = raf.read(temp)) > 0) {
			System.arraycopy(temp, 0, buf, total, n);
			total += n;
		}

		return total;
	}

	/**
	 * Does a single read of up to length bytes; end of file gives 0 rather than -1.
	 */
	public int readBytes(byte[] buf, int length) throws IOException {
		byte[] temp = new byte[length];
		int n = raf.read(temp);
		if (n < 0) {
			n = 0;
		}
		System.arraycopy(temp, 0, buf, 0, n);
		return n;
	}

	public int readIntoBuffer(OZByteArray buf) throws IOException {
		int n = 0, total = 0;
		byte[] temp = new byte[1024];
		while ((n = raf.read(temp)) > 0) {
			buf.writeBytes(temp, 0, n);
			total += n;
		}
		return total;
	}

	/**
	 * Seeks to the sum of both arguments, e.g. offset 10 and where 100 go to byte 110.
	 */
	public void seek(int offset, int where) throws IOException {
		raf.seek(offset + where);
	}

	public boolean delete() {
		return this.file.delete();
	}

	public void setLength(int length) throws IOException {
		raf.setLength(length);
	}

	/** The time of last change in seconds, as getLastModified. */
	public long getTimestamp() {
		return getLastModified();
	}

	/** Sets the time of last change, in seconds, as setLastModified. */
	public void setTimestamp(long timestamp) {
		setLastModified(timestamp);
	}

	public int length() throws IOException {
		return getLength();
	}

	public void writeArray(OZByteArray buf) throws IOException {
		writeBuffer(buf);
	}

	public int readArray(OZByteArray buf) throws IOException {
		return readIntoBuffer(buf);
	}

	/** Reads from the current position to the end of the file, as readAll. */
	public int readBytes(byte[] buf) throws IOException {
		return readAll(buf);
	}

	/**
	 * Does nothing when no handle is open, so a second call has no effect.
	 */
	public void close() {
		if (raf != null) {
			try {
				raf.close();
				raf = null;
				file = null;
			} catch (Exception e) {
			}
		}
	}
}
