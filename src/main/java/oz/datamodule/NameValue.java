/*
 * Pairs an int index with a name and writes the pair to a data stream.
 */
package oz.datamodule;

import common.io.CJDataOutputStream;

import java.io.IOException;

public class NameValue
{
	private int index;
	private String name;

	/**
	 * Index -1 with an empty name is the starting state when no values are given.
	 */
	public NameValue()
	{
		//	Initialise:
		this.index = -1;
		this.name = "";
	}
	
	public NameValue(int index_, String name_)
	{
		this.index = index_;
		this.name = name_;
	}
	
	public NameValue(NameValue value)
	{	//	copy constructor:
		this.index = value.index;
		this.name = value.name;
	}
	
	public void write( CJDataOutputStream dataOutputStream) throws IOException
	{
		// The int goes first, then the name; a reader must take them in this order.
		dataOutputStream.writeInt( this.index );
	    dataOutputStream.writeUTF2( this.name );
	}	
}
