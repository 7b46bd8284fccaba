package oz.datamodule.field;

import common.io.CJDataOutputStream;

import java.io.IOException;

import oz.e.stream.DataReader;

public class StringValue extends BaseField {

	private String text6;

	public StringValue() {
	}

	public StringValue(int sqlType, int def) {
		super(sqlType, def);
	}

	public String getText() {
		return isNull ? "" : text6;
	}

	public void setText(String text) {
		text6 = text;
		isNull = false;
	}

	/**
	 * An empty string read from the stream is treated as null, so empty and null cannot be told
	 * apart after reading.
	 */
	public void readFrom(DataReader dataReader) {
		text6 = (String) dataReader.readUTF2();
		if (text6 == null || text6.equals("")) {
			isNull = true;
		} else {
			isNull = false;
		}
	}

	public void setTextRaw(String text) {
		text6 = text;
	}

	public void reset(boolean bReset) {
		super.reset(bReset);
		if (bReset)
			text6 = "";
	}

	public void writeTo(CJDataOutputStream dos)
			throws IOException {
		dos.writeUTF2(text6);
	}

	public BaseField createSibling(int sqlType, int def) {
		return new StringValue(sqlType, def);
	}

	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		// Casting throws for an object of another type; text6 must not be null here.
		StringValue stringValue = (StringValue) obj;
		return ((stringValue != null)
				&& (isNull == stringValue.isNull) && (text6
				.equals(stringValue.text6)));
	}

	/**
	 * Copies from this object into the argument, which must be a StringValue.
	 */
	public void copyFrom(ValueBase valueBase) {
		((BaseField) valueBase).isNull = isNull;
		((StringValue) valueBase).text6 = text6;
	}

}
