/*
 * Holds an int field with a null flag. readFrom reads a boolean flag before the int, but writeTo
 * writes the int alone. A null field keeps 0, and getText, getInt and getDouble do not check the
 * flag.
 */
package oz.datamodule.field;

import common.io.CJDataOutputStream;

import java.io.IOException;

import collections.OZ;
import oz.e.stream.DataReader;

public class IntValue extends BaseField {

	private int intValue;

	public IntValue() {
	}

	public IntValue(int sqlType, int def) {
		super(sqlType, def);
	}

	/**
	 * A null field reads as "0", not as empty text like the string and date fields.
	 */
	public String getText() {
		return String.valueOf(intValue);
	}

	public int getInt() {
		return intValue;
	}

	public double getDouble() {
		return (double) intValue;
	}

	public void readFrom(DataReader dataReader) {
		isNull = dataReader.readBoolean();
		if (isNull == false) {
			intValue = dataReader.readInt();
		} else {
			intValue = 0;
		}
	}

	/**
	 * Text that OZ.parseInt rejects with NumberFormatException gives 0 and null; any other
	 * exception passes through.
	 */
	public void setText(String text) {
		try {
			intValue = OZ.parseInt(text);
			isNull = false;
		} catch (NumberFormatException e) {
			intValue = 0;
			isNull = true;
		}
	}

	public void reset(boolean bReset) {
		super.reset(bReset);
		if (bReset)
			intValue = 0;
	}

	/**
	 * Sets the number without touching the null flag.
	 */
	public void setIntRaw(int value) {
		intValue = value;
	}

	public void writeTo(CJDataOutputStream output) throws IOException

	{
		output.writeInt(intValue);
	}

	public BaseField createSibling(int sqlType, int def) {
		return new IntValue(sqlType, def);
	}

	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		IntValue intValue = (IntValue) obj;
		return ((intValue != null) && (isNull == intValue.isNull) && (this.intValue == intValue.intValue));
	}

	public void copyFrom(ValueBase valueBase) {
		((BaseField) valueBase).isNull = isNull;
		((IntValue) valueBase).intValue = intValue;
	}

}
