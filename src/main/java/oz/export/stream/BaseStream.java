/*
 * Defines a byte stream base whose positioning, length, raw read and raw write methods do nothing
 * and return zero here. The string, hex, copy and fixed-width integer helpers are built only on
 * those methods. Subclasses override getPosition, setPosition, getLength, setLength, write and
 * read, and every helper then works against that storage. The integer readers share one four-byte
 * scratch array and the writers share two four-byte ByteBuffers, so one instance must not be used
 * from several threads at once. dispose only sets the disposed flag, which subclasses check so
 * their own release runs once.
 */
package oz.export.stream;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import app.error.AppError;
import collections.Disposable;
import collections.OZ;

public class BaseStream implements Disposable {

    public BaseStream() {

    }

    public int getPosition() {
        return 0;
    }

    public void setPosition(int pos) {

    }

    public int getLength() {
        return 0;
    }

    public void setLength(int newLength) {

    }

    public void flush() {

    }

    public int write(byte[] src, int offset, int count) {
        return 0;
    }

    public int read(byte[] dst, int offset, int count) {
        return 0;
    }

    /**
     * Encodes with the platform default charset, so the number of bytes written depends on the
     * runtime settings; the return value is whatever write reports.
     */
    public int writeString(String s) {
        byte[] bytes = s.getBytes();
        return write(bytes, 0, bytes.length);
    }

    /**
     * Copies count bytes, starting at offset in src, into this stream in 4096-byte chunks. The
     * position of src is restored afterward, so the caller's read position there is unaffected,
     * while this stream's position advances by the bytes written.
     */
    public int copyFrom(BaseStream src, int offset, int count) {
        int savedPos = src.getPosition();
        src.setPosition(offset);
        int copied = 0;
        int remaining = count;
        byte[] chunk = new byte[4096];
        while (remaining > 0) {
            // A source that returns 0 or less before count is reached ends the copy early, so
            // copied may be less than count.
            int n = src.read(chunk, 0, Math.min(remaining, 4096));
            if (n <= 0)
                break;
            write(chunk, 0, n);
            remaining -= n;
            copied += n;
        }
        src.setPosition(savedPos);
        return copied;
    }

    /**
     * Reads up to count bytes and returns them as uppercase hex, two characters per byte; a short
     * read trims the array so only the bytes actually read are encoded, e.g. bytes 0x0A, 0xFF give
     * "0AFF".
     */
    public String readHex(int count) {
        byte[] bytes = new byte[count];
        int n = read(bytes, 0, count);
        if (n != bytes.length) {
            byte[] trimmed = new byte[n];
            System.arraycopy(bytes, 0, trimmed, 0, n);
            bytes = trimmed;
        }
        StringBuffer sb = new StringBuffer();
        for (int idx = 0; idx < bytes.length; idx++) {
            // Masking with 0xff turns the signed byte into 0..255, so the high nibble from >>> 4
            // stays within 0..15.
            int value = bytes[idx] & 0xff;
            sb.append(String.valueOf("0123456789ABCDEF".charAt(value >>> 4)));
            sb.append(String.valueOf("0123456789ABCDEF".charAt(value & 0x0f)));
        }
        return sb.toString();
    }

    /**
     * Only the low 8 bits of value are written; e.g. 0x1FF writes 0xFF.
     */
    public int writeByte(int value) {
        byte[] one = new byte[1];
        one[0] = (byte) value;
        return write(one, 0, one.length);
    }

    /**
     * Throws AppError when no byte can be read, rather than returning a sentinel value.
     */
    public byte readByte() {
        if (read(scratch, 0, 1) < 1)
            throw new AppError("ReadByte");
        return scratch[0];
    }

    /**
     * Reused by every fixed-width reader to avoid allocating on each call; its contents are valid
     * only until the next read.
     */
    byte[] scratch = new byte[4];

    /**
     * Byte 0 is the low byte, e.g. bytes 0x34, 0x12 give 0x1234. The short cast makes values at or
     * above 0x8000 negative.
     */
    public short readInt16LE() {
        if (read(scratch, 0, 2) < 2)
            throw new AppError("ReadInt16_L");
        return (short) (((scratch[1] & 0xFF) << 8) |
                ((scratch[0] & 0xFF) << 0));
    }

    public int readInt32LE() {
        if (read(scratch, 0, 4) < 4)
            throw new AppError("ReadInt32_L");
        return (((scratch[3] & 0xFF) << 24) |
                ((scratch[2] & 0xFF) << 16) |
                ((scratch[1] & 0xFF) << 8) |
                ((scratch[0] & 0xFF) << 0));
    }

    /**
     * Despite the unsigned name the result is a Java int, so values with the top bit set come back
     * negative, e.g. FF 00 00 01 gives -16777215.
     */
    public int readUInt32BE() {
        if (read(scratch, 0, 4) < 4)
            throw new AppError("ReadUInt32_B");
        return (((scratch[0] & 0xFF) << 24) |
                ((scratch[1] & 0xFF) << 16) |
                ((scratch[2] & 0xFF) << 8) |
                ((scratch[3] & 0xFF) << 0));
    }

    // Reads count bytes into the high-order end of a zero-filled big-endian int.
    public int readUInt32N(int count) {
        if (count > 4 && count < 0)
            throw new AppError("ReadUInt32_B2");
        // Clearing all four bytes first makes the unread low-order bytes zero, e.g. count 2 with
        // bytes 12 34 yields 0x12340000.
        OZ.fill(scratch, (byte) 0, 0, 4);
        if (read(scratch, 0, count) < count)
            throw new AppError("ReadUInt32_B2");
        return (((scratch[0] & 0xFF) << 24) |
                ((scratch[1] & 0xFF) << 16) |
                ((scratch[2] & 0xFF) << 8) |
                ((scratch[3] & 0xFF) << 0));
    }

    /**
     * Returns 0..65535 because the result is not cast to short, unlike readInt16BE.
     */
    public int readUInt16BE() {
        if (read(scratch, 0, 2) < 2)
            throw new AppError("ReadUInt16_B");
        return ((scratch[0] & 0xFF) << 8) |
                ((scratch[1] & 0xFF) << 0);
    }


    public int readInt32BE() {
        if (read(scratch, 0, 4) < 4)
            throw new AppError("ReadInt32_B");
        return ((scratch[0] & 0xFF) << 24) |
                ((scratch[1] & 0xFF) << 16) |
                ((scratch[2] & 0xFF) << 8) |
                ((scratch[3] & 0xFF) << 0);
    }

    public short readInt16BE() {
        if (read(scratch, 0, 2) < 2)
            throw new AppError("ReadInt16_B");
        return (short) (((scratch[0] & 0xFF) << 8) |
                ((scratch[1] & 0xFF) << 0));
    }

    /**
     * Every writer reuses these with absolute puts at index 0, so the buffers' own positions never
     * move and only the first 2 or 4 bytes of the backing array are passed to write.
     */
    ByteBuffer leBuffer = ByteBuffer.allocate(4).order(ByteOrder.LITTLE_ENDIAN);
    ByteBuffer beBuffer = ByteBuffer.allocate(4).order(ByteOrder.BIG_ENDIAN);

    public void writeInt16LE(int value) {
        leBuffer.putShort(0, (short) value);
        write(leBuffer.array(), 0, 2);
    }

    public void writeInt32LE(int value) {
        leBuffer.putInt(0, value);
        write(leBuffer.array(), 0, 4);
    }

    public void writeInt32BE(int value) {
        beBuffer.putInt(0, value);
        write(beBuffer.array(), 0, 4);
    }

    public void writeInt16BE(int value) {
        beBuffer.putShort(0, (short) value);
        write(beBuffer.array(), 0, 2);
    }

    public void writeShortBE(short s) {
        beBuffer.putShort(0, s);
        write(beBuffer.array(), 0, 2);
    }

    public void writeUInt32LE(int value) {
        leBuffer.putInt(0, value);
        write(leBuffer.array(), 0, 4);
    }

    public void writeShortLE(short s) {
        leBuffer.putShort(0, s);
        write(leBuffer.array(), 0, 2);
    }

    /**
     * Lets subclasses make dispose idempotent by skipping their release work once this is set.
     */
    protected boolean disposed = false;

    public void dispose() {
        disposed = true;
    }


}
