/*
 * Reads a typed message protocol from the input until a flush, an error or, in persistent mode, an
 * end-of-data message arrives. Each one-byte type picks a handler that opens or closes tables,
 * copies data payloads into the connection, or records an error. Data handlers keep one
 * BufferedRows per stream id in a map. Each payload's length and start offset is recorded there,
 * with the offset taken from a running byte total shared across all streams. When the loop ends, a
 * non-persistent reader drains the rest of the input, closes everything and runs the callback with
 * the connection.
 */
package oz.e.receiver;

import common.io.CJDataInputStream;
import common.io.DataStreamException;

import java.io.IOException;
import java.io.InputStream;
import java.net.Socket;

import app.error.AppError;
import collections.ChainedHashMap;
import collections.DocumentException;
import collections.OZ;
import oz.datamodule.VersionTable;
import oz.storage.cache.Cache;
import oz.datamodule.field.BlockingResultSet;
import oz.datamodule.field.BufferedRows;
import oz.datamodule.field.FieldFactory;
import oz.datamodule.field.Table;
import oz.datamodule.field.ValueStream;

public class StreamReader extends ReaderThread{
    private int bufferSize           = 1024;
    /**
     * Running count of payload bytes written to the connection; each new payload's offset is its
     * value before that payload is added.
     */
    private int totalBytes           = 0;
    /**
     * Keyed by the decimal string of the stream id.
     */
    private ChainedHashMap streams;
    /**
     * handleData reads chunks of up to bufferCapacity into this array, so both must stay at the
     * same size.
     */
    private byte[] buffer            = new byte[4096];
    private boolean ready            = false;
    private int bufferCapacity       = 4096;
    /**
     * Taken from opt[0]; it is closed only when it is a Socket.
     */
    private Object source;
    private InputStream stream;

    public StreamReader(int port, int protocol){
        super(port, protocol);
        streams = new ChainedHashMap();
    }

    /**
     * Streams are closed first, and the finally clause still clears the references if closing
     * fails.
     */
    public void dispose(){
        if(! disposed){
            try{
                closeStreams();
            }catch(Throwable th){
                throw new AppError(th);
            }finally{
                super.dispose();
            }
        }
    }

    /**
     * When opt is given it must hold at least two elements, the second an InputStream. The
     * connection is reset, and an IOException from that is rethrown unchecked.
     */
    public void open(Object[] opt, CJDataInputStream in, Cache oc,
                     ValueStream ov){
        if(opt != null){
            source = opt[0];
            stream = (InputStream)opt[1];
        }
        this.input = in;
        this.context = oc;
        this.connection = ov;
        try{
            connection.reset();
        }catch(IOException ie){
            throw new DataStreamException(ie);
        }
        ownsInput = true;
    }

    /**
     * Errors closing the extra stream or socket are ignored. Nulling the buffer and the connection
     * means the reader cannot handle more messages after this.
     */
    public void closeStreams(){
        if(input != null){
            try{
                input.close();
            }catch(IOException ie){
                throw new DataStreamException(ie);
            }
            if(ownsInput) input = null;
        }
        if(stream != null)
            try{
                stream.close();
            }catch(Exception e){ }
        if(source != null)
            try{
                if(source instanceof Socket) ((Socket)source).close();
            }catch(Exception e){ }
        buffer = null;
        if(connection != null){
            connection.setClosed(true);
            connection = null;
        }
    }

    /**
     * A missing entry is created, registered under the decimal id and attached to the table picked
     * by the id's top byte. For example, id 0x01000005 selects table 0x01000000.
     */
    public BufferedRows getOrCreateMessage(BufferedRows stream, int id){
        if(stream == null){
            stream = (BufferedRows)FieldFactory.create(
                connection.getSize() + 0x10);
            String streamName = Integer.toString(id);
            streams.put(streamName, stream);
            Table table = connection.getTable(id & 0xff000000);
            table.addBuffer(stream);
            stream.setCursor(table.getSchema());
            stream.setConverter(connection.getBase());
            stream.setEnabled(true);
        }
        return stream;
    }

    /**
     * The ack carries a further payload only when the connection's metadata matches the second
     * known version.
     */
    public void handleAck() throws IOException{
        if(connection.getMetadata().matchesVersion(VersionTable.VERSIONS[1]))
            connection.readFrom(input);
    }

    /**
     * The table named in the message must be a BlockingResultSet, because its contents are read
     * straight from the input.
     */
    public void handleOpen() throws IOException{
        String name  = input.readUTF2();
        Table table = connection.getTable(name);
        BlockingResultSet remoteData = (BlockingResultSet)table;
        remoteData.readFrom(input);
        table.setMode(2);
    }

    /**
     * Message layout is an int stream id, an int length, then that many bytes. For example, length
     * 10000 with totalBytes at 5000 writes chunks of 4096, 4096 and 1808, then records entry
     * (10000, 5000), leaving totalBytes at 15000.
     */
    public void handleData() throws IOException{
        int code             = input.readInt();
        String streamName    = Integer.toString(code);
        BufferedRows message =(BufferedRows)streams.get(streamName);
        message              = getOrCreateMessage(message, code);
        int bufLen           = input.readInt();
        // A zero or negative length records no entry, but the stream's rows are still created.
        if(bufLen > 0){
            totalBytes += bufLen;
            int left = bufLen;
            while(left > 0){
                int chunk = left < bufferCapacity ? left : bufferCapacity;
                // A short read means the input ended partway through a payload.
                if(readFully(buffer, chunk) < chunk)
                    throw new DataStreamException("read error\n");
                connection.write(buffer, 0, chunk);
                left -= chunk;
            }
            message.addEntry(bufLen, totalBytes - bufLen);
        }
    }

    /**
     * Creates the rows if no data arrived for this id, so an empty stream is still flushed and
     * closed.
     */
    public void handleEnd() throws IOException{
        int code             = input.readInt();
        String streamName    = Integer.toString(code);
        BufferedRows message =(BufferedRows)streams.get(streamName);
        message              = getOrCreateMessage(message, code);
        message.flushWriter();
        message.setClosed(true);
    }

    public void handleClose(){
        String name  = input.readUTF2();
        Table table = connection.getTable(name);
        // Both modes are set in order, so the table passes through mode 2 on its way to mode 3.
        table.setMode(2);
        table.setMode(3);
    }

    public void handleFlush(){
        // Publishes the total payload byte count gathered so far.
        connection.setTotal(totalBytes);
    }

    public void handleError() throws IOException{
        // The first int and string pair is read and discarded; only the second pair becomes the
        // error.
        input.readInt();
        input.readUTF2();

        int code = input.readInt();
        String msg = input.readUTF2();

        OZ.SEND_DEBUG(String.format("code: %d, msg: %s\n",code, msg));
        connection.setError(new AppError( msg,code));
    }

    public void run(){
        boolean finished = false;
        byte type;

        try{
            while(! finished){
                type = input.readByte();

                // Masking gives an unsigned type code from 0 to 255.
                switch(type & 0xff){
                case 16:
                    handleAck();
                break;

                case 17:
                    handleOpen();
                break;

                case 18:
                    // In persistent mode, type 18 is an end-of-data marker carrying only a stream
                    // id. It closes that stream and its table, publishes the total, signals the
                    // end and stops the loop, without reading any payload. The break here leaves
                    // the switch, so handleData is skipped.
                    if(persistent){
                        int enc              = input.readInt();
                        String streamName    = Integer.toString(enc);
                        BufferedRows message =(BufferedRows)streams.get(streamName);
                        message              = getOrCreateMessage(message, enc);
                        message.flushWriter();
                        message.setClosed(true);
                        Table table = connection.getTable(enc & 0xff000000);
                        table.setMode(2);
                        table.setMode(3);
                        connection.setTotal(totalBytes);
                        connection.signalEnd();
                        finished = true;
                        break;
                    }
                    handleData();
                break;

                case 19:
                    handleEnd();
                break;

                case 20:
                    handleClose();
                break;

                case 21:
                    handleFlush();
                    finished = true;
                break;

                case 26:
                    finished = true;
                    handleError();
                    connection.fail();
                break;

                default:
                    // An unknown type ends the loop through the generic catch below and fails the
                    // connection.
                    throw new DataStreamException("protocol error");
                }
            }

        }catch(IOException ie){
            connection.setError(new DataStreamException(ie));
            connection.fail();
        }
        catch(Throwable th){
        	DocumentException.printStackTrace_Debug(th);
            connection.setError(new AppError(th));
            connection.fail();
        }

        
        // A non-persistent reader reads and discards input until a read returns zero or less;
        // errors here are only logged.
        if(!persistent)
	        try{
	        	byte[] b = new byte[1024];
	        	while(true){
	        		int len = 0;
	        		if((len = input.read(b, 0, 1024)) > 0)
	        			continue;
	        		break;
	        	}
	        }catch(Throwable t){
	        	DocumentException.printStackTrace_Debug(t);
	        }
        // Captured first because closeStreams sets connection to null.
        ValueStream result = connection;
        try{
            closeStreams();
        }catch(Throwable th){ }
        // Only non-persistent readers run the callback, and an AppError it throws is swallowed.
        if(!persistent && callback != null){
            try{
                callback.execute(result, tag);
            }catch(AppError ae){}
        }
    }

}//Class
