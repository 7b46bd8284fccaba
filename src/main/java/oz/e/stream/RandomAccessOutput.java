/*
 * File-backed writer that writes typed values and byte ranges directly to a RandomAccessFile
 * opened read-write. It can report the file's size and read the whole file back as an array.
 */
package oz.e.stream;

import common.io.DataStreamException;
import common.io.fs.SafeRandomAccessFile;

import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;

import collections.DocumentException;
import collections.OZByteArray;

final public class RandomAccessOutput extends OutputStream
implements DataWriter{

    private RandomAccessFile file = null;
    private String path = null;

    /**
     * Any failure to open becomes a DataStreamException naming the path.
     */
    public RandomAccessOutput(String path){

        this.path = new String(path);

        try{
            file =  new SafeRandomAccessFile(path, "rw");
        }catch(Throwable t){
        		this.path = null;
        		throw new DataStreamException(path + " is not found");
        }
    }

    public void close() throws IOException{
        file.close();
    }

    /**
     * Does nothing because each write goes straight to the file.
     */
    public void flush(){}

    public void write(byte[] b) throws IOException{
        file.write(b);
    }

    public void write(byte[] b, int off, int len) throws IOException{
        file.write(b, off, len);
    }

    public void write(int val) throws IOException{
        file.write(val);
    }

    public void writeBoolean(boolean val) throws IOException{
        file.writeBoolean(val);
    }

    public void writeDouble(double val) throws IOException{
        file.writeDouble(val);
    }

    public void writeInt(int val) throws IOException{
        file.writeInt(val);
    }

    public void writeLong(long val) throws IOException{
        file.writeLong(val);
    }

    public void writeUTF2(String val) throws IOException{
        file.writeUTF(val);
    }

    /**
     * len is ignored, and this returns true whenever the seek succeeds.
     */
    public boolean trySeek(int p, int len) throws IOException{
        file.seek(p);
        return true;
    }

    /**
     * Reports the file length as an int, or -1 after logging if the length cannot be read.
     */
    public int size(){
        long l;
        try{
            l = file.length();
        }catch(IOException ie){
            DocumentException.printStackTrace_Debug(ie);
            l = -1;
        }
        return (int)l;
    }

    /**
     * Reads the whole file from the start in one read call, and throws with both sizes if that
     * call returns fewer bytes. It leaves the position where the read stopped.
     */
    public byte[] getBytes() throws IOException{
        long l = file.length();
        byte[] b = new byte[(int)l];
        trySeek(0,(int)l);
        int n = file.read(b);
        if(n != l){
        	StringBuffer buf = new StringBuffer("Failt to read data from file");
        	buf.append(":");
        	buf.append("[original size: ");buf.append(l);buf.append("],");
        	buf.append("[read size: ");buf.append(n);buf.append("]");
        	throw new IOException(buf.toString());
        }
        return b;
    }

    public OZByteArray toByteArray() throws IOException{
        byte[] b = getBytes();
        return new OZByteArray(b,true);
    }

    public void write(OZByteArray b, int off, int len) throws IOException{
        file.write(b.array(), off, len);
    }

}
