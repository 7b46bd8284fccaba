/*
 * Copies a fixed number of bytes from the input into the cache, then closes both and runs the
 * callback. open must come before run, because run uses the input, cache and connection that open
 * sets. run first lets the cache load table data from the input, then copies raw bytes in chunks
 * of up to 4096. A read failure marks the connection failed, and the callback still runs with that
 * connection.
 */
package oz.e.receiver;

import common.io.CJDataInputStream;
import common.io.DataStreamException;

import app.error.AppError;
import oz.storage.cache.Cache;
import oz.datamodule.field.ValueStream;

/*
 * 指定バイト数だけ読み込み、キャッシュへ書き込む
 */
public class FixedLengthReader extends ReaderThread{

    private int length = 0;

    public FixedLengthReader(int port, int protocol){
        super(port, protocol);
    }

    public void open(Object[] opt, CJDataInputStream in, Cache oc,
                     ValueStream ov){
        this.input = in;
        this.context = oc;
        this.connection = ov;
        // The byte count to copy is the cache's size at open time, not a value read from the
        // stream.
        this.length = oc.size();
        ownsInput = true;
    }

    public void release(){
        if(input != null){
            try{
                input.close();
            }catch(Throwable t){
                new AppError(t);
            }
            // open always sets ownsInput, so the input reference is dropped here after it is
            // closed.
            if(ownsInput) input = null;

            if(context != null){
                try{
                    context.close();
                }catch(Throwable t){
                    new AppError(t);
                }
                context = null;
            }
        }

        // The connection is marked closed even when input was already null and nothing else was
        // released.
        if(connection != null) connection.setClosed(true);
    }

    public void run(){
        try{
            // Table data is loaded before the raw copy, so the fixed-length bytes are taken from
            // whatever input follows it.
            context.loadTableData(input, 1);
            int total = 0;
            int left  = length;
            byte[] buf = new byte[4096];
            // left is recomputed from the running total, so a short read just causes another pass.
            // For example, length 10000 with full reads gives chunks of 4096, 4096 and 1808.
            while(left > 0){
                int read;
                if(left >= 4096) read = input.read(buf, 0, 4096);
                else read = input.read(buf, 0, left);
                // A negative read means the stream ended before the expected number of bytes
                // arrived.
                if(read < 0) throw new DataStreamException("read error\n");
                total += read;
                left = length - total;
                context.write(buf, read);//直接書き込む
            }
        }catch(DataStreamException de){
            connection.setError(de);
            connection.fail();
        }catch(Throwable th){
            connection.fail();
        }
        ValueStream ret = connection;
        try{
            // Release runs after both success and failure, and any error from it escapes as an
            // AppError before the callback can run.
            release();
        }catch(Throwable th){
            throw new AppError(th);
        }
        if(callback != null)
            try{
                // tag is the protocol value given to the constructor.
                callback.execute(ret, tag);
            }catch(Throwable th){
                throw new AppError(th);
            }
    }
}
