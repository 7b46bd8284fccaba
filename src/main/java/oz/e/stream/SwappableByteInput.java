/*
 * Byte-array input that reads from a bound ObservableByteOutput's buffer, switching to the
 * output's current array and written count as the output grows. available, and the fallbacks in
 * getBuffer and readBytes, need a bound source; setBuffer is the hook the output calls after each
 * write.
 */
package oz.e.stream;

import java.io.ByteArrayInputStream;

public class SwappableByteInput extends ByteArrayInputStream{

    private ObservableByteOutput source = null;

    public SwappableByteInput(byte[] buf){
        super(buf);
    }

    /**
     * Starts with a zero-filled array of len bytes, all of them counted as readable.
     */
    public SwappableByteInput(int len){
        super(new byte[0]);
        buf = new byte[len];
        this.count = len;
    }

    public boolean trySeek(int p, int len){
        // available refreshes the array and count from the source before the range is checked.
        if(p + len > available()) return false;
        pos = p;
        return true;
    }

    /**
     * Returns the source's total written size, not the bytes left after the current position.
     */
    public int available(){
        buf = source.getBuffer();
        count = source.getCount();
        return count;
    }

    public byte[] getBuffer(){
        // Falls back to the source's array only when none is held yet.
        if(buf == null) buf = source.getBuffer();
        return buf;
    }

    public byte[] readBytes(int off, int len){
        if(buf == null) buf = source.getBuffer();
        byte[] ret = new byte[len];
        System.arraycopy(buf, off, ret, 0, len);
        return ret;
    }

    /**
     * The count becomes the bound source's written size, not the array's spare capacity.
     */
    synchronized public void setBuffer(byte[] b){
        buf = b;
        count = source.getCount();
    }

    /**
     * Takes the source's current array and count at once, so reads can begin before the next
     * write.
     */
    public void bindSource(ObservableByteOutput o){
        source = o;
        buf = source.getBuffer();
        count = source.getCount();
    }
}
