/*
 * Data output stream over one of two in-memory byte outputs, with a kind code recording which one
 * it wraps.
 */
package oz.e.stream;

import common.io.CJDataOutputStream;

import collections.OZByteArray;

final public class DataOutputWrapper extends CJDataOutputStream
implements DataWriter{
    /**
     * 1 for ByteArrayOutput and 2 for ObservableByteOutput, set by the constructor.
     */
    private int kind = -1;

    public DataOutputWrapper(ByteArrayOutput o){
        super(o);
        kind = 1;
    }

    public DataOutputWrapper(ObservableByteOutput o){
        super(o);
        kind = 2;
    }

    /**
     * Only kind 1 gives bytes; any other kind gives null.
     */
    public byte[] getBytes(){
        if(kind == 1)return ((ByteArrayOutput)out).getBytes();
        return null;
    }

    public OZByteArray toByteArray(){
        byte[] b = getBytes();
        return new OZByteArray(b,true);
    }

}
