/*
 * Reads a stream of length-prefixed compressed chunks and serves their decompressed bytes through
 * the usual InputStream reads. Every read goes through readBuffered, which calls readChunk until
 * the internal buffer holds at least the requested count past its position, or until the source
 * ends. readChunk reads one header and body, decompresses the body with ByteDecompressor and
 * appends the result to that buffer. The buffer's position marks the next unread byte and its
 * length marks the end of decompressed data; both are state shared by the two methods.
 */
package common.io;

import java.io.ByteArrayOutputStream;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import common.io.compress.ByteDecompressor;
import collections.OZByteArray;

public class DecompressingInputStream extends FilterInputStream {
	/**
	 * Caps the block size that readChunk reads with; zero or a negative value falls back to 4096.
	 */
	private int bufferSize;
	private OZByteArray buffer = new OZByteArray();
	
	public DecompressingInputStream(InputStream in) {
		this(in, false, 4096);
	}
	
	public DecompressingInputStream(InputStream in, boolean isChunked) {
		this(in, isChunked, 4096);
	}
	
	public DecompressingInputStream(InputStream in, boolean isChunked, int buffSize) {
		super(in);
		this.bufferSize = buffSize;
	}
	
	private byte[] singleByte = new byte[1];
	/**
	 * Reuses the one-byte scratch array so a single-byte read takes the same path as array reads;
	 * masking with 0xFF keeps byte values 128 to 255 from coming back negative.
	 */
	public int read() throws IOException{
		int rc = read(this.singleByte, 0, 1);
		if (rc == -1) return -1;
		return this.singleByte[0]&0xFF;
	}
	public int read(byte[] buffer) throws IOException{
		return readBuffered(buffer, 0, buffer.length, -1);
	}
	public int read(byte[] buffer, int offset, int len) throws IOException{
		return readBuffered(buffer, offset, len, -1);
	}
	public int readBuffered(byte[] buff, int offset, int len, int type) throws IOException {
		if (buff==null) throw new IOException("byte[] is Null point exception");
		// Keeps pulling chunks while fewer than len bytes remain unread; when the source ends, any
		// leftover bytes are still returned, and -1 comes only once the buffer is fully consumed.
		while(checkAvailable(len) != 0){
			if (readChunk()<0){
				if (this.buffer.position() < this.buffer.length()){
					break;    
				}else{
					return -1;
				}
			}
		}
		// With len 0 the loop never runs, so a buffer that is still empty yields 0 here.
		if (this.buffer.length()<1) return 0;
		int readCount = 0;
		if (len >0) {
			try {
				int offset_current = this.buffer.position();
				// The count is the distance the position moved during readBytes rather than len
				// itself.
				readCount = offset_current;
				this.buffer.readBytes(buff, offset, len);
				 int offset_next = this.buffer.position();
				 readCount = offset_next - offset_current;
			}catch(java.lang.Error e){
			}
		}
		return readCount;
	}
	public void close(){
	}
	@Override
	public int available() throws IOException {
		if(this.buffer.length()>this.buffer.position()){
			return 1;
		}
		return super.available();
	}

	/**
	 * Returns 1 when fewer than len decompressed bytes lie between position and length, otherwise
	 * 0; e.g. length 100, position 95, len 10 gives 1.
	 */
	protected int checkAvailable(int len) {
		int pos = this.buffer.position();
		if (this.buffer.length() - pos < len){
			return 1;
		}
		return 0;
	}

	// Each chunk is a 4-byte little-endian compressed length followed by the compressed data
	protected int readChunk() throws IOException{
		// Reaching end of stream before the full 4-byte header is treated as end of stream, as is a
		// zero or negative size.
		byte[] buff = new byte[4];
		// Loops because one read may return fewer than the four header bytes.
		int headerRead = 0;
		while (headerRead < 4) {
			int n = this.in.read(buff, headerRead, 4 - headerRead);
			if (n < 0) return -1;
			headerRead += n;
		}
		// Little-endian, so header bytes 10 00 00 00 give a size of 16.
		int compressedSize  = ByteBuffer.wrap(buff).order(ByteOrder.LITTLE_ENDIAN).getInt();
		if (compressedSize <= 0) return -1;
		int offset = 0;
		int butReadCount = 0;
		// The block is never larger than the chunk, so a 100-byte chunk with a 4096 buffer uses a
		// 100-byte block.
		byte[] block = new byte[Math.min(compressedSize, this.bufferSize > 0 ? this.bufferSize : 4096)];
		ByteArrayOutputStream chunk = new ByteArrayOutputStream(block.length);
		// Reads exactly compressedSize bytes; if the source ends partway, the chunk is abandoned
		// with -1.
		while(offset < compressedSize){
			butReadCount = this.in.read(block, 0, Math.min(block.length, compressedSize -offset));
			if (butReadCount<0) return -1; 
			chunk.write(block, 0, butReadCount);
			offset += butReadCount;
		}
		buff = chunk.toByteArray();
		// decompressed chunk data
		byte[] strings = ByteDecompressor.decompress(buff);
		int flowPos = this.buffer.position();
		int flowLen = this.buffer.length();
		
		// Once more than 10 MiB (10485760 bytes) have been consumed, the unread bytes are copied
		// out, the buffer is reset to empty and they are written back at the start, which drops
		// already-read data before appending.
		if(flowPos > 10485760) { // 10M size...
			
			OZByteArray tmpFlow = null;
			
			if(flowLen - flowPos != 0) {
				tmpFlow = new OZByteArray();
				tmpFlow.length(flowLen- flowPos);
				this.buffer.readBytes(tmpFlow, 0, flowLen - flowPos);
			}
			
			this.buffer.position(0);
			this.buffer.setLength(0);
			if(flowLen - flowPos != 0) {
				this.buffer.writeBytes(tmpFlow, 0, flowLen - flowPos);
				tmpFlow = null;
			}
			flowPos = 0;
		}
		
		// Appends at the end, then restores the read position so the new bytes follow the unread
		// ones; the return value is the decompressed length.
		this.buffer.position(this.buffer.length());
		this.buffer.writeBytes(strings, 0, strings.length);
		this.buffer.position(flowPos);
		butReadCount = strings.length;
		return butReadCount;
	}
}
