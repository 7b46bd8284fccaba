/*
 * Interface for writing typed values and byte ranges, reporting the size written and returning the
 * data as an array.
 */
package oz.e.stream;

import java.io.IOException;

import collections.OZByteArray;

/*
 * データとサイズを所有するクラス
 * 書き込むだけ！
 */
public interface DataWriter{

    public void flush() throws IOException;

    public void close() throws IOException;

    /**
     * The number of bytes held so far.
     */
    public int size();

    public void write(byte[] buf, int off, int len) throws IOException;

    /**
     * The offset and length index into the array's bytes.
     */
    public void write(OZByteArray b, int off, int len) throws IOException;

    public void writeBoolean(boolean val) throws IOException;

    public void writeDouble(double val) throws IOException;

    public void writeInt(int val) throws IOException;

    public void writeLong(long val) throws IOException;

    public void writeUTF2(String val) throws IOException;

    /**
     * Returns everything written so far.
     */
    public OZByteArray toByteArray() throws IOException;

}
