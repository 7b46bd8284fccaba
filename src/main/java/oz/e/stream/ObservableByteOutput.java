package oz.e.stream;

import java.io.ByteArrayOutputStream;

/**
 * Byte output that pushes its current array to a bound input after each write, so the input sees
 * data as it grows.
 */
public class ObservableByteOutput extends ByteArrayOutputStream{

    private SwappableByteInput sink = null;

    public ObservableByteOutput(){
        super();
    }

    public ObservableByteOutput(int size){
        super(size);
    }

    /**
     * The sink is bound both ways; the no-argument constructors leave sink null, and writes then
     * only fill the output.
     */
    public ObservableByteOutput(SwappableByteInput sink){
        super();
        this.sink = sink;
        sink.bindSource(this);
    }

    /**
     * Returns the live internal array, which may hold spare bytes past getCount.
     */
    public byte[] getBuffer(){
        return buf;
    }

    public int getCount(){
        return count;
    }

    public void write(byte[] src, int off, int len){
        super.write(src, off, len);
        if(sink != null) sink.setBuffer(buf);
    }

    public void write(int b){
        super.write(b);
        if(sink != null) sink.setBuffer(buf);
    }
}
