/*
 * Byte-array input stream that can reposition within its data, expose its backing array and copy
 * out ranges.
 */
package oz.e.stream;

import java.io.ByteArrayInputStream;

final public class ArrayByteInput extends ByteArrayInputStream {

    public ArrayByteInput(byte[] buf){
        super(buf);
    }

    /**
     * Fails without moving when the range passes the data's end. For example, with count 50, p 40
     * and len 20 it returns false.
     */
    public boolean trySeek(int p, int len){
        if(p + len > count) return false;
        pos = p;
        return true;
    }

    public byte[] getBuffer(){
        return buf;
    }

    public byte[] readBytes(int off, int len){
        byte[] ret = new byte[len];
        // An empty backing array skips the copy and returns len zero bytes.
        if(buf.length != 0)
            System.arraycopy(buf, off, ret, 0, len);
        return ret;
    }

}
