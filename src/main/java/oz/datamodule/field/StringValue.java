/*
 * Holds a text field whose null state rides on the text itself on the wire. writeTo writes the
 * string alone, and readFrom treats an empty or null string as null. So a non-null empty text that
 * is written out reads back as null.
 */
package oz.datamodule.field;

import common.io.CJDataOutputStream;

import java.io.IOException;

import oz.e.stream.DataReader;

public class StringValue extends BaseField {

	private String value;

	public StringValue() {
	}

	public StringValue(int sqlType, int def) {
		super(sqlType, def);
	}

	public String getText() {
		return isNull ? "" : value;
	}

	/**
	 * Any text, even empty, marks the field non-null in memory.
	 */
	public void setText(String text) {
		value = text;
		isNull = false;
	}

	public void readFrom(DataReader dataReader) {
		value = dataReader.readUTF2();
		if (value == null || value.equals("")) {
			isNull = true;
		} else {
			isNull = false;
		}
	}

	/**
	 * Leaves the null flag unchanged.
	 */
	public void setTextRaw(String text) {
		value = text;
	}

	public void reset(boolean bReset) {
		super.reset(bReset);
		if (bReset)
			value = "";
	}

	public void writeTo(CJDataOutputStream dos)
			throws IOException {
		dos.writeUTF2(value);
	}

	public BaseField createSibling(int sqlType, int def) {
		return new StringValue(sqlType, def);
	}

	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		// Casting throws for an object of another type; value must not be null here.
		StringValue stringValue = (StringValue) obj;
		return ((stringValue != null)
				&& (isNull == stringValue.isNull) && (value
				.equals(stringValue.value)));
	}

	public void copyFrom(ValueBase valueBase) {
		((BaseField) valueBase).isNull = isNull;
		((StringValue) valueBase).value = value;
	}

}
