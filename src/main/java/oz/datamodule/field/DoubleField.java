/*
 * Holds one double with a null flag. It is read from a stream as a flag and then a value, or set
 * from text, and both NaN and unparsable text are stored as a null 0.
 */
package oz.datamodule.field;

import common.io.CJDataOutputStream;

import java.io.IOException;

import collections.OZ;
import oz.e.stream.DataReader;

//	Store for field values:
public class  DoubleField extends BaseField
{

	private	double  value;
	
	public DoubleField(int kind, int type)
	{
		super(kind,type);
	}

	public DoubleField()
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
		// The cast truncates toward zero, so 2.9 gives 2 and -2.9 gives -2.
		return (int)value;
	}
	
	@Override
	public double getDouble()
	{
		return  value;
	}
	
    @Override
    public void readFrom(DataReader dataReader)
    {
	    // The leading boolean is the null flag; when it is true, no double follows and the value
	    // becomes 0.
	    isNull = dataReader.readBoolean();
	    if( isNull == false )
	    {
	    	this.value = dataReader.readDouble();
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


			this.value = OZ.parseDouble(newValue);
			if(Double.isNaN(this.value))
			{
				this.value = 0;
				isNull = true;
			}else
			{
				isNull = false;
			}
		}catch(NumberFormatException e)
		{
			this.value = 0;
		   isNull = true;
		}
	}

	@Override
	public void reset(boolean free)
	{
		super.reset(free);
		// reset(false) keeps the value; only reset(true) clears it to 0.
		if(free)
			this.value = 0;
	}

    /**
     * Sets the value without touching the null flag.
     */
    @Override
    public void setDoubleRaw(double value)
	{
		this.value = value;
	}
	
	@Override
	public void writeTo(CJDataOutputStream out) throws IOException
    {

	    // Only the double is written, with no null flag before it.
	    out.writeDouble(this.value);
    }

	@Override
	public BaseField createSibling(int kind, int type)
	{
		DoubleField sibling = new DoubleField(kind,type);
		return sibling;
	}

    @Override
    public boolean equals(Object o)
    {
        if (this == o)
            return true;
        DoubleField other = (DoubleField)o;
        if (other == null)
            return false;
        return isNull == other.isNull && value == other.value;
     }
	@Override
	public void copyFrom(ValueBase value)
	{
		((BaseField)value).isNull = this.isNull;
		((DoubleField)value).value = this.value;

	}

}
