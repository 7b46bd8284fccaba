package common.io.http;

import java.io.EOFException;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Input stream whose reads fill the requested length unless the end of the stream is reached
 */
public class FullReadInputStream extends FilterInputStream{
	private InputStream source = null;
	
	public FullReadInputStream(InputStream input){
		super(input);
		source = input;
	}
	
	/**
	 * Drains the remaining data before closing
	 */
	public void close()throws IOException{
		try{
			int n =0;
			byte[] data = new byte[1024];
			while((n = source.read(data))>0);
		}catch(Exception e){}
		super.close();
	}
	
	/**
	 * Read fully, expects num bytes or till end of stream
	 */
	public int read(byte[] data)throws IOException{
		return read(data,0,data.length);
	}
	
	/**
	 * Read fully, expects num bytes or till end of stream
	 */
	public int read(byte[] data, int start, int maxLength)throws IOException{
		int n=0;
		int totalread=0;
		do{
			try{
				n= super.read(data, start + totalread, maxLength-totalread);
			}catch (EOFException e){
				n=-1;
			}
			// if EOF reached and no byte was read => return -1
			if (n<0) {
				return (totalread>0) ? totalread : -1;
			}
			totalread = totalread + n;
		}while(totalread < maxLength);
		return totalread;
	}
}
