/*
 * Base for readers that run on their own thread. It holds the input, cache, value stream, callback
 * and tag that subclasses set in open and use in run. It adds an exact-length read helper and a
 * one-time dispose that drops all references.
 */
package oz.e.receiver;

import common.io.CJDataInputStream;
import common.io.DataStreamException;

import java.io.IOException;

import collections.Disposable;
import oz.storage.cache.Cache;
import oz.datamodule.field.ValueStream;

public abstract class ReaderThread
extends Thread
implements Disposable{

    protected boolean disposed = false;

    /**
     * The disposed flag makes repeat calls, including the one from finalize, do nothing.
     */
    public void dispose(){
        if(! disposed){
            connection = null;
            attachment = null;

            input = null;
            context = null;
            callback = null;
            disposed = true;
        }
    }

    protected void finalize() throws Throwable{
        dispose();
        super.finalize();
    }

    protected ValueStream connection;
    protected Cache context       = null;//ハンドラ
    protected CJDataInputStream input = null;
    protected boolean ownsInput = false;
    protected Object attachment;
    /**
     * Set from the protocol argument and passed to the callback as its id.
     */
    protected int tag;
    protected Callback callback   = null;
    public boolean persistent     = false;

    public ReaderThread(int port, int protocol){
        tag = protocol;
    }

    /**
     * Loops until length bytes are in buf or the stream ends, and returns how many were read. The
     * result is less than length only at end of stream; for example, reads of 60 and then 40 fill
     * length 100. An IOException is rethrown unchecked as a DataStreamException.
     */
    protected int readFully(byte[] buf, int length){
        try{
            int acc = 0;
            for(; acc < length; ){
                int total = input.read(buf, acc, length - acc);
                if(total < 0) return acc;
                acc += total;
            }
            return acc;
        }catch(IOException e){
            throw new DataStreamException(e);
        }
    }

    public void setCallback(Callback cb){
        callback = cb;
    }

    public abstract void open(Object[] opt, CJDataInputStream in,
                              Cache oc, ValueStream ov);

    public void setAttachment(Object o){
        attachment = o;
    }

}
