/*
 * Holds one text field value with a null flag. readFrom reads the flag and then a string, while
 * writeTo writes the text plain, or gzip-compressed for SQL type 2005. A null field reads as empty
 * text, and a null flag on read or reset(true) clears the text to empty.
 */
package oz.datamodule.field;

import common.io.CJDataOutputStream;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.GZIPOutputStream;

import collections.OZ;
import oz.e.stream.DataReader;

public class CompressedStringValue extends BaseField {

	private String value;

	public CompressedStringValue() {
	}

	public CompressedStringValue(int sqlType, int def) {
		super(sqlType, def);
	}

	public String getText() {
		return isNull ? "" : value;
	}

	public void setText(String text) {
		value = text;
		isNull = false;
	}

	/**
	 * A null field gives null bytes rather than an empty array.
	 */
	public byte[] getBytes() {
		if (isNull)
			return null;
		else
			return OZ.getBytes(value);
	}

	/**
	 * Unlike setText, this leaves the null flag as it was.
	 */
	public void setTextRaw(String text) {
		value = text;
	}

	public void writeTo(CJDataOutputStream outputStream) throws IOException {
		// SQL type 2005 is written gzip-compressed
		if (sqlType == 2005) {
			// An empty text writes only a zero int, and a non-empty text writes the compressed
			// bytes with no length before them.
			if (value.length() <= 0) {
				outputStream.writeInt(0);
			} else {
				ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
				CJDataOutputStream dataOutputStream = new CJDataOutputStream(
						new BufferedOutputStream(
								new GZIPOutputStream(byteArrayOutputStream)));
				dataOutputStream.writeUTF2(value);
				// Closing finishes the gzip stream, so the byte array holds the full compressed
				// data only after this call.
				dataOutputStream.close();
				byteArrayOutputStream.writeTo(outputStream);
			}
		} else {
			outputStream.writeUTF2(value);
		}
	}

	public void reset(boolean bReset) {
		super.reset(bReset);
		if (bReset)
			value = "";
	}

	public BaseField createSibling(int sqlType, int def) {
		return new CompressedStringValue(sqlType, def);
	}

	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		// A null obj gives false, and an object of another class makes this cast throw.
		CompressedStringValue stringValue = (CompressedStringValue) obj;
		return ((stringValue != null)
				&& (isNull == stringValue.isNull) && (value
				.equals(stringValue.value)));
	}

	public void copyFrom(ValueBase valueBase) {
		((BaseField) valueBase).isNull = isNull;
		((CompressedStringValue) valueBase).value = value;
	}

	public void readFrom(DataReader dataReader) {
		isNull = dataReader.readBoolean();
		if (isNull == false) {
			value = dataReader.readUTF2();
		} else {
			value = "";
		}
	}

}
