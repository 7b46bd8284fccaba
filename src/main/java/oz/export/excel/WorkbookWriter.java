/*
 * Writes workbook record bytes into an in-memory stream and, on close, stores them as one document
 * inside a POI OLE2 file system saved to the chosen path. Calls go open with format 16 or higher,
 * then any writes, then close; open with a lower format sets nothing. Writes go to sink when it is
 * set and to stream otherwise. beginBlock, writeBlock and endBlock split a long record body into
 * CONTINUE records by patching 2-byte length fields in place.
 */
package oz.export.excel;

import common.io.DataStreamException;
import common.io.fs.SafeFileOutputStream;
import collections.DocumentException;
import oz.export.stream.BaseStream;
import oz.export.stream.BufferStream;
import oz.export.stream.OffsetInputStream;

import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Hashtable;

import org.apache.poi.poifs.filesystem.POIFSFileSystem;

public class WorkbookWriter {
	public BaseStream stream;

	private POIFSFileSystem poiFileSystem;
	private BaseStream bookStream;
	private String streamName;
	private String fileName;
	private BaseStream sink;
	private BaseStream listener;
	private int recordCount;
	private int recordOffset;
	private int limitMarker;

	private boolean rewinding;
	private int blockLimit;
	private ConstantIndex progressCallback;
	private boolean ready;

	public WorkbookWriter() {
		rewinding = false;
		recordCount = 0;
		blockLimit = -1;
		recordOffset = 0;
		sink = null;
		limitMarker = -1;
		ready = true;
		bookStream = null;
		poiFileSystem = null;
	}

	/**
	 * Both raw writers return the requested count rather than a measured one, and neither updates
	 * recordOffset.
	 */
	private int writeBytesTo(byte[] data, int count) {
		int written = count;

		if (this.sink == null) {
			this.stream.write(data, 0, count);
		} else {
			this.sink.write(data, 0, count);
		}

		return written;
	}

	private int writeRange(byte[] data, int offset, int length) {
		int written = length;

		if (this.sink == null) {
			this.stream.write(data, offset, length);
		} else {
			this.sink.write(data, offset, length);
		}

		return written;
	}

	public void open(String filePath, int format) {
		if (format >= 16) {
			if (this.listener != null) {
				this.poiFileSystem = new POIFSFileSystem();
				this.fileName = filePath;
			} else {
				this.poiFileSystem = new POIFSFileSystem();
				this.fileName = filePath;
			}

			// Format 16 names the document Book; any higher format names it Workbook.
			if (format == 16) {
				this.bookStream = new BufferStream();
				this.streamName = "Book";
			} else {
				this.bookStream = new BufferStream();
				this.streamName = "Workbook";
			}

			this.stream = this.bookStream;
		}
	}

	public int write(byte[] data, int offset, int length) {
		int written = 0;

		// In block mode the data may be split and the method returns 0; otherwise it returns
		// length and adds it to recordOffset.
		if (this.blockLimit > 0) {
			this.writeBlock(data, offset, length);
		} else {
			written = this.writeRange(data, offset, length);
			this.recordOffset += written;
		}

		return written;
	}

	public void writeShortPair(int first, int second) {
		this.writeShort(first);
		this.writeShort(second);
	}

	/**
	 * Writes the low 16 bits little-endian, e.g. 0x1234 as 34 12, but bypasses write, so headers
	 * written this way are neither counted in recordOffset nor split.
	 */
	public void writeShort(int value) {
		ByteBuffer buffer = ByteBuffer.allocate(2);
		buffer.order(ByteOrder.LITTLE_ENDIAN);
		buffer.putShort((short) value);
		byte[] bytes = buffer.array();

		if (this.sink == null) {
			this.stream.write(bytes, 0, bytes.length);
		} else {
			this.sink.write(bytes, 0, bytes.length);
		}
	}

	public void writeByte(int value) {
		ByteBuffer buffer = ByteBuffer.allocate(1);
		buffer.order(ByteOrder.LITTLE_ENDIAN);
		buffer.put((byte) value);
		this.write(buffer.array(), 0, 1);
	}

	/**
	 * Produces the same bytes as writeShort but goes through write, so they count toward the block
	 * length.
	 */
	public void writeUnsignedShort(int value) {
		ByteBuffer buffer = ByteBuffer.allocate(2);
		buffer.order(ByteOrder.LITTLE_ENDIAN);
		buffer.putShort((short) value);
		this.write(buffer.array(), 0, 2);
	}

	public void writeDouble(double value) {
		ByteBuffer buffer = ByteBuffer.allocate(8);
		buffer.order(ByteOrder.LITTLE_ENDIAN);
		buffer.putDouble(value);
		this.write(buffer.array(), 0, 8);
	}

	public void writeInt(int value) {
		ByteBuffer buffer = ByteBuffer.allocate(4);
		buffer.order(ByteOrder.LITTLE_ENDIAN);
		buffer.putInt(value);
		this.write(buffer.array(), 0, 4);
	}

	/**
	 * The count is the number of 2-byte units after the flag byte, e.g. 7 bytes give 3; both parts
	 * bypass write, so they are not counted or split.
	 */
	public void writeLongString(byte[] data) {
		byte[] compressed = ByteUtil.compress(data);
		if (compressed.length != 0) {
			this.writeShort((compressed.length - 1) / 2);
			this.writeBytesTo(compressed, compressed.length);
		}
	}

	/**
	 * A leading 1 marks two-byte characters, so a 5-byte array starting with 1 gives count 2, and
	 * a 3-byte array starting with 0 also gives 2; empty data writes count 0 and nothing else.
	 */
	public void writeShortString(byte[] data) {
		if (data.length <= 0) {
			this.writeShort(0);
		} else {
			int length;
			if (data[0] == 1) {
				length = (data.length - 1) / 2;
			} else {
				length = data.length - 1;
			}
			this.writeShort(length);
			this.write(data, 0, data.length);
		}
	}

	/**
	 * Origin 0 is absolute, 1 is relative to the current position and 2 counts back from the end;
	 * other origins only report the position.
	 */
	public int seek(int offset, int origin) {
		if (this.sink == null) {
			switch (origin) {
				case 0:
					this.stream.setPosition(offset);
					break;
				case 1:
					this.stream.setPosition(this.stream.getPosition() + offset);
					break;
				case 2:
					this.stream.setPosition(this.stream.getLength() - offset);
			}
			return this.stream.getPosition();
		} else {
			switch (origin) {
				case 0:
					this.sink.setPosition(offset);
					break;
				case 1:
					this.sink.setPosition(this.sink.getPosition() + offset);
					break;
				case 2:
					this.sink.setPosition(this.sink.getLength() - offset);
			}
			return this.sink.getPosition();
		}
	}

	public int tell() {
		return this.seek(0, 1);
	}

	/**
	 * limitMarker must point at the record's 4-byte type/length header, so call this just before
	 * writing that header with writeShortPair; writeBlock patches the length at limitMarker + 2.
	 */
	public void beginBlock(int limit) {
		this.blockLimit = limit;
		this.recordOffset = 0;
		this.limitMarker = this.tell();
	}

	// Once the limit is reached, the length is patched and the rest goes on in a CONTINUE (60) record.
	public void writeBlock(byte[] data, int offset, int length) {
		// E.g. limit 100, recordOffset 90, length 25: 10 bytes fit, the length becomes 100, a
		// CONTINUE header with length 0 follows, and the recursive call writes the other 15,
		// leaving recordOffset at 15.
		if (length + this.recordOffset > this.blockLimit) {
			int fit = this.blockLimit - this.recordOffset;
			this.seek(this.limitMarker + 2, 0);
			this.writeShort(this.blockLimit);
			this.seek(0, 2);
			this.writeRange(data, offset, fit);
			this.limitMarker = this.tell();
			this.writeShortPair(60, 0);
			this.recordOffset = 0;
			this.writeBlock(data, offset + fit, length - fit);
		} else {
			this.writeRange(data, offset, length);
			this.recordOffset += length;
		}
	}

	public void endBlock() {
		// Patches the last record's length with the bytes written since its header; a zero count
		// leaves the written length unchanged. Clearing blockLimit returns write to direct mode.
		if (this.recordOffset > 0) {
			this.seek(this.limitMarker + 2, 0);
			this.writeShort(this.recordOffset);
			this.seek(0, 2);
		}

		this.blockLimit = -1;
	}

	public void flush() {
	}

	public void close(Hashtable properties) throws IOException {
		if (this.sink != null) {
			this.sink = null;
		}

		this.sink = null;
		// Rewinding lets OffsetInputStream read the buffer from its start; without an open at
		// format 16 or higher, bookStream is null and a DocumentException is thrown.
		if (this.bookStream != null) {
			this.bookStream.setPosition(0);
			this.poiFileSystem.createDocument(new OffsetInputStream(this.bookStream), this.streamName);
			OutputStream output = null;
			try {
				try {
					// An IOException while writing is wrapped in DataStreamException; the finally
					// block closes the output only when the normal close was not reached, and
					// ignores any error from that close.
					output = new BufferedOutputStream(new SafeFileOutputStream(this.fileName, properties));
					this.poiFileSystem.writeFilesystem(output);
					output.close();
					output = null;
				} finally {
					try {
						if (output != null) {
							output.close();
						}
					} catch (Exception ignored) {
					}
				}
			} catch (IOException e) {
				throw new DataStreamException(e);
			}
		} else {
			throw new DocumentException("OleStream is null!");
		}
	}

	public void setListener(BaseStream listener) {
		this.listener = listener;
	}

	public void setReady(boolean ready) {
		this.ready = ready;
	}

	public void setCallback(ConstantIndex callback) {
		this.progressCallback = callback;
	}

	public void writeBytes(byte[] data) {
		this.write(data, 0, data.length);
	}
}
