package oz.e.stream;

import common.io.CJDataInputStream;
import common.io.CJDataOutputStream;

import java.io.IOException;

import collections.OZByteArray;

/**
 * Wraps one of three input kinds and forwards positioned access to it by kind.
 */
final public class DataInputWrapper extends CJDataInputStream
implements DataReader{

    /**
     * 1 is an array input, 2 a swappable input, 3 a file input.
     */
    private int kind = -1;

    public DataInputWrapper(ArrayByteInput in){
        super(in);
        kind = 1;
    }

    public DataInputWrapper(SwappableByteInput in){
        super(in);
        kind = 2;
    }

    public DataInputWrapper(RandomAccessInput in){
        super(in);
        kind = 3;
    }

    public byte[] getBytes() throws IOException{
        if(kind == 1) return ((ArrayByteInput) in).getBuffer();
        if(kind == 2) return ((SwappableByteInput)in).getBuffer();
        if(kind == 3) return ((RandomAccessInput)in).getBytes();
        throw new IOException("not supported type.");
    }

    public byte[] readBytes(int off, int len) throws IOException{
        if(kind == 1) return ( (ArrayByteInput) in).readBytes(off, len);
        if(kind == 2) return ( (SwappableByteInput) in).readBytes(off, len);
        if(kind == 3) return ( (RandomAccessInput) in).readBytes(off, len);
        throw new IOException("not supported type.");
    }

    public boolean trySeek(int start, int len){
        if(kind == 1) return ((ArrayByteInput) in).trySeek(start, len);
        if(kind == 2) return ((SwappableByteInput) in).trySeek(start, len);
        if(kind == 3) return ( (RandomAccessInput) in).trySeek(start, len);
        return false;
    }

    /**
     * Copies the whole buffer so the duplicate shares no bytes with this reader; a file input
     * gives null here.
     */
    public DataReader duplicate() throws IOException{
        byte[] buf = getBytes();
        byte[] b = new byte[buf.length];
        System.arraycopy(buf, 0, b, 0, buf.length);
        if(kind == 1) return new DataInputWrapper(new ArrayByteInput(b));
        if(kind == 2) return new DataInputWrapper(new SwappableByteInput(b));
        return null;
    }

    /**
     * Writes len bytes from start without moving the read position for kinds 1 and 2.
     */
    public void writeTo(CJDataOutputStream o, int start, int len) throws IOException{
        byte[] b = readBytes(start,len);
        o.write(b,0,b.length);
    }

    public OZByteArray toOZByteArray(int start, int len) throws IOException{
        byte[] b = readBytes(start, len);
        return new OZByteArray(b,true);
    }

}
