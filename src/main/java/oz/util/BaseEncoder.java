/*
 * Encodes a byte stream as text by reading the input into a buffer of bytesPerAtom() bytes and
 * passing slices of bytesPerLine() bytes from that buffer to the subclass's encodeAtom. The hooks
 * run in a fixed order: encodeStart once, encodeLinePrefix before each buffer that holds data,
 * encodeAtom for each slice, and encodeEnd once at the end. encodeStart stores a PrintStream over
 * the output in the shared field out. The byte[] and OZByteArray overloads run the stream version
 * into memory and return the result as a string.
 */
package oz.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;

import collections.OZByteArray;

public abstract class BaseEncoder {
    protected PrintStream out;
    
    /**
     * Size of each slice that encode passes to encodeAtom; the last slice of a buffer can be
     * shorter.
     */
    protected abstract int bytesPerLine();
    
    /**
     * Size of the read buffer; a read that fills fewer bytes than this ends the encoding loop.
     */
    protected abstract int bytesPerAtom();

    /**
     * Wraps the destination in the field out before any other hook runs, so encodeLinePrefix,
     * encodeAtom and encodeEnd can print through it.
     */
    protected void encodeStart(OutputStream aStream) {
        out = new PrintStream(aStream);
    }

    /**
     * Does nothing by default; called once after the last atom.
     */
    protected void encodeEnd(OutputStream aStream) { 
    }

    /**
     * Does nothing by default; aLength is the number of bytes read into the current buffer, not
     * the number in a slice.
     */
    protected void encodeLinePrefix(OutputStream aStream, int aLength) {
    }

    protected abstract void encodeAtom(OutputStream aStream, byte[] someBytes, int aShift, int aCount) throws IOException;

    /**
     * Reads one byte at a time until the buffer is full or the stream ends, and returns how many
     * bytes were stored, for example 5 when only 5 bytes remain for an 8-byte buffer.
     */
    protected int readBlock(InputStream aStream, byte[] someBytes) throws IOException {
        for (int i = 0; i < someBytes.length; i++) {
            int bt = aStream.read();
            if (bt == -1) return i;
            someBytes[i] = (byte) bt;
        }
        return someBytes.length;
    }

    public void encode(InputStream anIStream, OutputStream out) throws IOException {
        byte buffer[] = new byte[bytesPerAtom()];
        int count;

        encodeStart(out);
        // A full buffer may mean more input follows, so the loop reads again; a short block means
        // the input has ended and the loop stops.
        do {
        	count = readBlock(anIStream, buffer);
            // Empty input, or input whose length is an exact multiple of the buffer size, reaches
            // a read of 0 bytes and leaves without calling encodeLinePrefix for that read.
            if (count == 0) {
                break;
            }
            encodeLinePrefix(out, count);
            // Cuts the buffer into slices, for example 7 bytes with slices of 3 become calls at
            // offsets 0, 3 and 6 with counts 3, 3 and 1.
            for (int i = 0; i < count; i += bytesPerLine()) {
                if (i + bytesPerLine() <= count) {
                    encodeAtom(out, buffer, i, bytesPerLine());
                } else {
                    encodeAtom(out, buffer, i, count - i);
                }
            }
        } while (count >= bytesPerAtom());
        encodeEnd(out);
    }

    public String encode(OZByteArray aData) {
    	return encode(aData.toArray());
    }
    
    public String encode(byte[] aBytes) {
        ByteArrayOutputStream ostream = new ByteArrayOutputStream();
        ByteArrayInputStream istream = new ByteArrayInputStream(aBytes);
        try {
            encode(istream, ostream);
            // ISO-8859-1 maps each byte to exactly one char, so the encoder's byte output turns
            // into a string without any byte being lost.
            return ostream.toString("8859_1");
        } catch (Exception e) {
            // Any I/O or charset failure is rethrown as an Error.
            throw new Error("ChracterEncoder::encodeBuffer internal error");
        }
    }
}
