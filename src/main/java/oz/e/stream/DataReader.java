/*
 * Interface for typed reading plus ranged access to the whole underlying data, by position or by
 * copy.
 */
package oz.e.stream;

import common.io.CJDataOutputStream;

import java.io.IOException;

import collections.OZByteArray;

/*
 * readerStreamインターフェース
 */
public interface DataReader{

    public int available() throws IOException;

    public int read(byte[] buf, int off, int len);

    public boolean readBoolean();

    public double readDouble();

    public float readFloat();

    public int readInt();

    public long readLong();

    public String readUTF2();

    /**
     * In the shown implementations, returns false when start plus len passes the end and otherwise
     * moves the position to start.
     */
    public boolean trySeek(int start, int len);

    /**
     * Gives a separate reader over the same data.
     */
    public DataReader duplicate() throws IOException;

    public OZByteArray toOZByteArray(int start, int len) throws IOException;

    /**
     * Copies len bytes from position start into the output.
     */
    public void writeTo(CJDataOutputStream o, int start, int len) throws IOException;

}
