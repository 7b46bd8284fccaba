/*
 * File-backed input that reads typed values and byte ranges directly from a read-only
 * RandomAccessFile. Checked I/O errors from the DataReader methods are rethrown unchecked, so
 * callers see them without declaring them. The path is kept so duplicate can reopen the same file
 * as a separate reader.
 */
package oz.e.stream;

import common.io.CJDataOutputStream;
import common.io.DataStreamException;
import common.io.fs.SafeRandomAccessFile;

import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;

import collections.OZByteArray;

final public class RandomAccessInput extends InputStream 
implements DataReader{

    private RandomAccessFile file = null;
    private String path = null;

    /**
     * Any failure to open becomes a DataStreamException naming the path.
     */
    public RandomAccessInput(String path){

        this.path = new String(path);

        try{
            file =  new SafeRandomAccessFile(path, "r");
        }catch(Throwable t){
        		this.path = null;
        		throw new DataStreamException(path + " is not found");
        }
    }

    /**
     * Fails without moving when the range passes the file's end. For example, with a file length
     * of 100, p 90 and len 20 it returns false.
     */
    public boolean trySeek(int p, int len){
        try{
            if(p + len > file.length()) return false;
            file.seek(p);
            return true;
        }catch(Throwable t){
            throw sneakyThrow(t);
        }
    }

    public void close() throws IOException{
        file.close();
    }

    /**
     * Returns the whole file length, not the bytes left after the current position.
     */
    public int available() throws IOException{
        return (int)file.length();
    }

    public int read() throws IOException{
        return file.read();
    }

    public int read(byte[] b) throws IOException{
        return file.read(b);
    }

    public int read(byte[] b, int off, int len){
        try{
            return file.read(b, off, len);
        }catch(Throwable t){
            throw sneakyThrow(t);
        }
    }

    public boolean readBoolean(){
        try{
            return file.readBoolean();
        }catch(Throwable t){
            throw sneakyThrow(t);
        }
    }

    public double readDouble(){
        try{
            return file.readDouble();
        }catch(Throwable t){
            throw sneakyThrow(t);
        }
    }

    public float readFloat(){
        try{
            return file.readFloat();
        }catch(Throwable t){
            throw sneakyThrow(t);
        }
    }

    public int readInt(){
        try{
            return file.readInt();
        }catch(Throwable t){
            throw sneakyThrow(t);
        }
    }

    public long readLong(){
        try{
            return file.readLong();
        }catch(Throwable t){
            throw sneakyThrow(t);
        }
    }

    /**
     * Uses RandomAccessFile.readUTF, so the data must hold a two-byte length followed by modified
     * UTF-8.
     */
    public String readUTF2(){
        try{
            return file.readUTF();
        }catch(Throwable t){
            throw sneakyThrow(t);
        }
    }

    /**
     * Rewinds to the start and reads the whole file, leaving the position at the end.
     */
    public byte[] getBytes() throws IOException{
        file.seek(0);
        byte[] buf = new byte[(int)file.length()];
        file.readFully(buf);
        return buf;
    }

    /**
     * Moves the file pointer to off. readFully throws if the file ends before len bytes.
     */
    public byte[] readBytes(int off, int len) throws IOException{
        file.seek(off);
        byte[] ret = new byte[len];
        file.readFully(ret);
        return ret;
    }

    /**
     * Opens a new handle on the same path, so its position is separate from this reader's.
     */
    public DataReader duplicate(){
        return new DataInputWrapper(new RandomAccessInput(path));
    }

    public void writeTo(CJDataOutputStream o, int start, int len) throws IOException{
        o.write(readBytes(start, len));
    }

    public OZByteArray toOZByteArray(int start, int len) throws IOException{
        byte[] b = readBytes(start, len);
        return new OZByteArray(b,true);
    }

    // 検査例外をそのまま投げ直す
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T{
        throw (T)t;
    }

}
