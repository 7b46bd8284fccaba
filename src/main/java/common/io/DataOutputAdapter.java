/*
 * Lets code that needs an OutputStream write into any DataOutput. Each of the three write forms
 * passes its arguments unchanged to the same call on the wrapped target.
 */
package common.io;

import java.io.DataOutput;
import java.io.IOException;
import java.io.OutputStream;

/**
 * OutputStream that forwards all writes to a DataOutput
 */
public class DataOutputAdapter extends OutputStream{
	private DataOutput target;
	public DataOutputAdapter(DataOutput target){ 
		this.target = target;
	}
	public void write(int b)throws IOException{
		this.target.write(b);
	}
	public void write(byte[] data)throws IOException{
		this.target.write(data);
	}
	public void write(byte[] data, int offset, int length)throws IOException{
		this.target.write(data, offset, length);
	}
}
