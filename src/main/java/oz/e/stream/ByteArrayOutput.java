/*
 * Byte-array output stream whose getBytes returns a new copy of everything written so far.
 */
package oz.e.stream;

import java.io.ByteArrayOutputStream;

public final class ByteArrayOutput extends ByteArrayOutputStream{

    public ByteArrayOutput(){
        super();
    }

    public ByteArrayOutput(int len){
        super(len);
    }

    public byte[] getBytes(){
        return toByteArray();
    }
}
