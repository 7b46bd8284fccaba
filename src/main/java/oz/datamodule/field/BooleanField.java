/*
 * Holds one boolean with a null flag and converts it to and from text and a data stream. Unlike
 * DoubleField and LongField, readFrom reads only the boolean with no null marker before it, and
 * writeTo writes only the boolean.
 */
package oz.datamodule.field;

import common.io.CJDataOutputStream;

import java.io.IOException;

import oz.e.stream.DataReader;

//	Store for field values:
public class BooleanField extends BaseField
{
	/**
	 * Non-null from construction; readFrom sets the value and clears the null flag.
	 */
	private	boolean	value;
	
	public BooleanField(int kind,int type)
	{
		super(kind,type);
		this.isNull = false;
	}

	public BooleanField()
	{
		isNull = false;
	}

	@Override
	public String getText()
	{
		// A null field still holds false, so it reads as FALSE.
		if ( this.value )
			return "TRUE";
		else
			return "FALSE";
	}
	
	@Override
	public boolean isValid()
	{
		return this.value;
	}
	
	@Override
	public void readFrom(DataReader dataStream)
	{
		this.value = dataStream.readBoolean();
		isNull = false;
	}

	@Override
	public void setText(String value)
	{
		// Null or empty text makes the field null. true, TRUE and 1 give true; any other text,
		// such as True or yes, gives false with the field not null.
		if( value == null || value.equals("") )
		{
			this.value = false;
			isNull = true;
		}
		else
		{
			if( value.equals("true") || value.equals("TRUE") )
			{
				this.value = true;
			}else
			{
				if( value.equals("1") )
				{
					this.value = true;
				}else
				{
					this.value = false;
				}
			}
			isNull = false;
		}
	}

	@Override
	public void setNullable(boolean value)
	{		
		this.value = value;
	}

	@Override
	public void reset(boolean free)
	{
		super.reset(free);
		if(free)
			this.value = false;
	}

    @Override
    public void writeTo(CJDataOutputStream out) throws IOException
    {

	    out.writeBoolean(this.value);
    }

	@Override
	public BaseField createSibling(int kind, int type)
	{
		BooleanField sibling =new BooleanField(kind,type);
		return sibling;
	}

    @Override
    public boolean equals(Object o)
    {
        if (this == o)
            return true;
        BooleanField other = (BooleanField)o;
        if (other == null)
            return false;
        return isNull == other.isNull && value == other.value;
     }
	/**
	 * Copies from this field into the argument, which must be a BooleanField or the cast throws
	 * ClassCastException.
	 */
	@Override
	public void copyFrom(ValueBase value)
	{
		((BaseField)value).isNull = this.isNull;
		((BooleanField)value).value = this.value;

	}

}
