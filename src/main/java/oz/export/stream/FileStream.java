/*
 * Reads and writes a file through RandomAccessFile, caching reads in a window of up to 8096 bytes
 * held in a BufferStream. read tries to reuse or load the window and falls back to reading the
 * file directly. getPosition and setPosition work on the window offset while a window is loaded.
 * write and dispose first drop the window and seek the file to the logical position, so writes
 * never land beside stale cached data and the file pointer matches the position callers see.
 */
package oz.export.stream;

import java.io.IOException;
import java.io.RandomAccessFile;

import common.io.DataStreamException;
import common.io.fs.SafeFile;
import common.io.fs.SafeRandomAccessFile;
import collections.DocumentException;
import collections.OZ;

public class FileStream extends BaseStream {

	// Start of the cached read-ahead window in the file, or -1 when no window is loaded.
	private int windowStart;
	private BufferStream window = new BufferStream();
	private RandomAccessFile file;

	/**
	 * Mode bit 1 creates the file first; bit 0x100 opens it with "rw", otherwise it is opened
	 * read-only with "r".
	 */
	public FileStream(String fileName, int mode) {
		try {
			if ((mode & 1) == 1)
				new SafeFile(fileName).createNewFile();
			windowStart = -1;
			String openMode = "r";
			if ((mode & 0x100) == 0x100)
				openMode += "w";
			file = new SafeRandomAccessFile(fileName, openMode);
		} catch (IOException ex) {
			throw new DocumentException("Can not open file : " + fileName);
		}
	}

	@Override
	public void dispose() {
		if (!disposed) {
			try {
				flushWindow();
				file.close();
			} catch (IOException ex) {

			}
			file = null;
			super.dispose();
		}
	}

	// Drops the window and moves the file pointer to the logical position.
	private void flushWindow() {
		if (windowStart == -1)
			return;
		// Without this seek the file pointer would sit at the end of the loaded window instead of
		// where reading stopped.
		seekTo(windowStart + window.getPosition());
		windowStart = -1;
		window.setLength(0);
	}

	/**
	 * With count -1 only pos must fall inside the window; otherwise pos + count must too. E.g. a
	 * window starting at 0 with length 100 accepts pos 10 with count 50, but not with count 95.
	 */
	private boolean inWindow(int pos, int count) {
		if (windowStart == -1)
			return false;
		if (windowStart <= pos && windowStart + window.getLength() > pos) {
			if (count != -1) {
				int end = pos + count;
				if (windowStart <= end && windowStart + window.getLength() > end)
					return true;
				return false;
			}
			return true;
		}

		return false;
	}

	private boolean fillWindow(int pos, int count) {
		int chunk = 8096;
		if (inWindow(pos, count))
			return true;
		// Loads from pos up to 8096 bytes or up to end of file. A request larger than that drops
		// the window and returns false, so the caller reads directly.
		int fill = OZ.min(getLength() - pos, chunk);
		if (count > fill) {
			flushWindow();
			return false;
		}
		if (fill > 0) {
			windowStart = pos;
			seekTo(pos);
			window.setLength(fill);
			window.setPosition(0);
			// The window's array is filled in place after setLength sized it, so the window's
			// length already covers fill bytes.
			readFile(window.getBuffer(), 0, fill);
			return true;
		}
		return false;
	}

	/**
	 * Returns -1 when the window cannot supply the whole count, which read takes as the signal to
	 * read from the file.
	 */
	private int readFromWindow(byte[] dst, int offset, int count) {
		if (windowStart == -1)
			return -1;
		if (window.getLength() - window.getPosition() < count)
			return -1;
		return window.read(dst, offset, count);
	}

	@Override
	public int getLength() {
		try {
			return (int) file.length();
		} catch (IOException ex) {
			throw new DataStreamException(ex);
		}
	}

	@Override
	public void setLength(int length) {
		try {
			file.setLength(length);
		} catch (IOException ex) {
			throw new DataStreamException(ex);
		}
	}

	public int getFilePointer() {
		try {
			return (int) file.getFilePointer();
		} catch (IOException ex) {
			throw new DataStreamException(ex);
		}
	}

	public void seekTo(int pos) {
		try {
			file.seek(pos);
		} catch (IOException ex) {
			throw new DataStreamException(ex);
		}
	}

	@Override
	public int getPosition() {
		if (windowStart != -1)
			return windowStart + window.getPosition();
		return getFilePointer();
	}

	/**
	 * A position outside the loaded window drops it and seeks directly; inside the window only the
	 * window position moves and the file is not touched.
	 */
	@Override
	public void setPosition(int pos) {
		if (windowStart == -1)
			seekTo(pos);
		else if (inWindow(pos, -1))
			window.setPosition(pos - windowStart);
		else {
			flushWindow();
			seekTo(pos);
		}
	}

	@Override
	public int write(byte[] src, int offset, int count) {
		try {
			flushWindow();
			file.write(src, offset, count);
			return count;
		} catch (IOException ex) {
			throw new DataStreamException(ex);
		}
	}

	private int readFile(byte[] dst, int offset, int count) {
		try {
			return file.read(dst, offset, count);
		} catch (IOException ex) {
			throw new DataStreamException(ex);
		}
	}

	@Override
	public int read(byte[] dst, int offset, int count) {
		int n = -1;
		if (fillWindow(getPosition(), count))
			n = readFromWindow(dst, offset, count);
		if (n == -1)
			return readFile(dst, offset, count);
		return n;
	}

}
