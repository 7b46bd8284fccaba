package app.container;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import collections.OZ;

/**
 * Writes an "OZ" header followed by the transformed payload (the input byte
 * data).
 */
public class ContainerWriter extends BaseTransform
{
	private OutputStream outputStream;

	private byte[] input = null;
	private int inputLength = 0;
	private ByteArrayOutputStream outputBuffer;
	
	/**
	 * Create container writer. A mode above 2 keeps the default reversed
	 * negation.
	 */
	public ContainerWriter(int mode)
	{
		this.config = new TransformConfig(1, 1, 1, 1); // written to the
												// header, v1.1.1.1
		this.setMode(mode);
	}

	private void setMode(int mode)
	{
		// Negative values are stored as given and written to the header.
		if (mode > 2) return;
		this.mode = mode;
	}


	/**
	 * Encodes to a byte array in memory.
	 */
	public byte[] encode(byte[] inputBytes)
	{
		this.input = inputBytes;
		this.inputLength = inputBytes.length;
		
		// re-initialized each time
		outputBuffer = new ByteArrayOutputStream();

		writeHeaderToBuffer();	// 12-byte header
		writeEncoded();  // transformed by mode

		return outputBuffer.toByteArray();
	}
	
	/**
	 * The stream is neither flushed nor closed here.
	 */
	public void encodeToStream(byte[] input, int inputLen, OutputStream outputStream) throws IOException
	{
		this.outputStream = outputStream;
		// inputLen only fills the header's length field. The whole input array is transformed and
		// written.
		this.inputLength = inputLen;
		this.input = input;
		
		writeHeader(true);  // to stream
		writeEncodedToStream(true); // to stream
	}
	
	private void writeHeader(boolean toStream) throws IOException
	{
		if (!toStream)
		{
			writeHeaderToBuffer();  // memory
		}
		else
		{
			byte[] magic_OZ = OZ.toBytes("OZ");
			outputStream.write(magic_OZ, 0, magic_OZ.length);
	
			// 10 counts this byte, four version bytes, the mode byte and four length bytes. With
			// "OZ" the header is 12 bytes, and the parser starts the payload at 10 + 2.
			outputStream.write((byte) 0x0a); // header length, read back by the parser
			int versionMajor = this.config.versionMajor;
			outputStream.write((byte) versionMajor);
			
			int versionMinor = this.config.versionMinor;
			outputStream.write((byte) versionMinor);
			
			int versionPatch = this.config.versionPatch;
			outputStream.write((byte) versionPatch);
			
			int versionBuild = this.config.versionBuild;
			outputStream.write((byte) versionBuild);
			
			int t = this.mode;
			outputStream.write((byte) t);   // transform mode
			
			// Big-endian 32-bit length: 300 (0x12C) is written as 00 00 01 2C.
			int shiftLen = inputLength; // incoming data length
			int shifted;
	
			shifted = (shiftLen >>> 24) & 0xFF;
			outputStream.write((byte) shifted);
			
			shifted = (shiftLen >>> 16) & 0xFF;
			outputStream.write((byte) shifted);
	
			shifted = (shiftLen >>> 8) & 0xFF;
			outputStream.write((byte) shifted);
	
	
			shifted = (shiftLen >>> 0) & 0xFF;
			outputStream.write((byte) shifted);
        }
    }
	
	/**
	 * Must stay byte for byte equal to the stream branch of writeHeader.
	 */
	private void writeHeaderToBuffer()
	{
		byte[] magic_OZ = OZ.toBytes("OZ");
		outputBuffer.write(magic_OZ, 0, magic_OZ.length);  // OZ

		outputBuffer.write((byte) 0x0a); // header length, read back by the parser
		int versionMajor = this.config.versionMajor;
		outputBuffer.write((byte) versionMajor);
		
		int versionMinor = this.config.versionMinor;
		outputBuffer.write((byte) versionMinor);
		
		int versionPatch = this.config.versionPatch;
		outputBuffer.write((byte) versionPatch);
		
		int versionBuild = this.config.versionBuild;
		outputBuffer.write((byte) versionBuild);
		
		int t = this.mode;
		outputBuffer.write((byte) t);   // transform mode
		
		int shiftLen = inputLength;
		int shifted;

		shifted = (shiftLen >>> 24) & 0xFF;
		outputBuffer.write((byte) shifted);
		
		shifted = (shiftLen >>> 16) & 0xFF;
		outputBuffer.write((byte) shifted);
		
		shifted = (shiftLen >>> 8) & 0xFF;
		outputBuffer.write((byte) shifted);
		
		shifted = (shiftLen >>> 0) & 0xFF;
		outputBuffer.write((byte) shifted);
	}
	
	private void writeEncoded()
	{
		byte[] output = new byte[input.length];
		applyTransform(output, input, input.length);
		// negated and reversed, by default
		outputBuffer.write(output, 0, output.length);
	}
	
	private void writeEncodedToStream(boolean toStream) throws IOException
	{
		if (!toStream)
		{
			writeEncoded();  // to memory
		}
		else
		{
			byte[] output = new byte[input.length];
			applyTransform(output, input, input.length);
			// negated and reversed, by default

			outputStream.write(output, 0, output.length);
		}
	}
	
	/**
	 * Uses the same mode numbers as the parser's switch. Each transform undoes itself, so the
	 * parser applies the same operation to decode.
	 */
	private void applyTransform(byte[] output, byte[] input, int len)
	{
		switch (this.mode)
		{
		case 0: // reversed copy
			applyCopy(output, input, len);
			break;
		case 1: // negate
			applyNegate(output, input, len);
			break;
		case 2: // reversed negation
			negateReversed(output, input, len);
			break;
			
		default:   // unrecognized: reversed negation
			negateReversed(output, input, len);
			break;
		}
	}

}
