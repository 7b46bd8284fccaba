package app.client.shape;

import collections.OZ;

/**
 * Byte payload kept as its own copy of the first len bytes, tagged with a format version that
 * defaults to 3006.
 */
public class BinaryData {
    private byte[] data;
    private int version;
    public boolean dirty;
    /** Set by the viewer's loader on the page blocks it cuts out of a single report file. */
    public boolean standalone;


    public BinaryData(byte[] data) {
        this(data, data.length, 3006);
    }


    public BinaryData(byte[] data, int len) {
        this(data, len, 3006);
    }


    public BinaryData(byte[] data, int len, int version) {
        this.version = version;
        this.data = OZ.copyOf(data, len);
        dirty = false;
    }


    public byte[] getData() {
        return data;
    }


    public int getLength() {
        // Returns -1 when there is no data.
        return data != null ? data.length : -1;
    }


    public int getVersion() {
        return version;
    }
}
