/*
 * Adapts one of three byte inputs to the DataReader interface. Typed reads go through a
 * CJDataInputStream over the input, and array access, ranged copies and seeking are sent to the
 * concrete input class. The class is recorded as a kind code when the wrapper is built.
 */
package oz.e.stream;

import common.io.CJDataInputStream;
import common.io.CJDataOutputStream;

import java.io.IOException;
import java.io.InputStream;

import collections.OZByteArray;
import lombok.SneakyThrows;

final public class DataInputWrapper
implements DataReader{

    /** The wrapped input, and the data reader over it that the read calls go through. */
    private final InputStream in;
    private final CJDataInputStream data;

    /**
     * 1 marks an ArrayByteInput, 2 a SwappableByteInput and 3 a RandomAccessInput; only the
     * constructors set it.
     */
    private int kind = -1;

    public DataInputWrapper(ArrayByteInput in){
        this.in = in; data = new CJDataInputStream(in);
        kind = 1;
    }

    public DataInputWrapper(SwappableByteInput in){
        this.in = in; data = new CJDataInputStream(in);
        kind = 2;
    }

    public DataInputWrapper(RandomAccessInput in){
        this.in = in; data = new CJDataInputStream(in);
        kind = 3;
    }

    public int available() throws IOException{ return data.available(); }

    /**
     * SneakyThrows lets IOExceptions from the underlying read pass out without being declared.
     */
    @SneakyThrows
    public int read(byte[] buf, int off, int len){ return data.read(buf, off, len); }

    @SneakyThrows
    public boolean readBoolean(){ return data.readBoolean(); }

    @SneakyThrows
    public double readDouble(){ return data.readDouble(); }

    @SneakyThrows
    public float readFloat(){ return data.readFloat(); }

    @SneakyThrows
    public int readInt(){ return data.readInt(); }

    @SneakyThrows
    public long readLong(){ return data.readLong(); }

    public String readUTF2(){ return data.readUTF2(); }

    /**
     * For kinds 1 and 2 this is the input's own backing array, not a copy. For kind 3 the whole
     * file is read.
     */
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

    /**
     * Returns false instead of throwing for an unknown kind.
     */
    public boolean trySeek(int start, int len){
        if(kind == 1) return ((ArrayByteInput) in).trySeek(start, len);
        if(kind == 2) return ((SwappableByteInput) in).trySeek(start, len);
        if(kind == 3) return ( (RandomAccessInput) in).trySeek(start, len);
        return false;
    }

    /**
     * Copies the whole backing array into a new array and wraps it in a new input of the same
     * kind, so the copy is independent. Kind 3 gives null; file readers duplicate themselves by
     * reopening their path.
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
     * Copies the range out first, then writes all of it.
     */
    public void writeTo(CJDataOutputStream o, int start, int len) throws IOException{
        byte[] b = readBytes(start,len);
        o.write(b,0,b.length);
    }

    /**
     * Wraps a copied range of the data.
     */
    public OZByteArray toOZByteArray(int start, int len) throws IOException{
        byte[] b = readBytes(start, len);
        return new OZByteArray(b,true);
    }

}
