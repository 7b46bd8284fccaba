/*
 * Holds one long with a null flag. It is read from a stream as a flag and then a value, or set
 * from text or directly through setEpoch.
 */
package oz.datamodule.field;

import common.io.CJDataOutputStream;

import java.io.IOException;

import collections.OZ;
import oz.e.stream.DataReader;

//	Store for field values:
public class LongField extends BaseField
{
	private	long  value;
	
	public LongField(int kind, int type)
	{
		super(kind,type);
	}

	public LongField()
	{

	}

	@Override
	public String getText()
	{
		return ( String.valueOf(this.value));
	}
	
	@Override
	public int getInt()
	{
		// Narrowing keeps the low 32 bits, so 4294967297 gives 1.
		return (int)value;
	}
	
	@Override
	public double getDouble()
	{
		return  (double)value;
	}

    @Override
    public void readFrom(DataReader dataReader)
    {
        // A true leading flag means null; then no long is read and the value becomes 0.
        isNull = dataReader.readBoolean();
	    if( isNull == false )
	    {
	    	this.value = dataReader.readLong();
	    }else
	    {
		    this.value = 0 ;
	    }
	}


	@Override
	public void setText(String newValue)
	{
		try
		{
			this.value = OZ.parseLong(newValue);
			isNull = false;
		}catch(NumberFormatException e)
		{
			// Unparsable text marks the field null but leaves the previous value in place, whereas
			// DoubleField sets it to 0.
			isNull = true;
		}
	}

	@Override
	public void reset(boolean free)
	{
		super.reset(free);
		if(free)
			this.value = 0;
	}

	/**
	 * The null flag is left as it was.
	 */
	@Override
	public void setEpoch(long value)
	{		
		this.value = value;		
	}

	@Override
	public void writeTo(CJDataOutputStream out) throws IOException
	{

		// Only the long is written, not the null flag.
		out.writeLong(this.value);
    }

	@Override
	public BaseField createSibling(int kind, int type)
	{
		LongField sibling = new LongField(kind, type);
		return sibling;
	}

    @Override
    public boolean equals(Object o)
    {
        if (this == o)
            return true;
        LongField other = (LongField)o;
        if (other == null)
            return false;
        return isNull == other.isNull && value == other.value;
    }
	@Override
	public void copyFrom(ValueBase value)
	{
		((BaseField)value).isNull = this.isNull;
		((LongField)value).value = this.value;

	}

}
