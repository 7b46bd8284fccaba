package oz.datamodule.field;

import common.io.CJDataOutputStream;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.GZIPOutputStream;

import collections.OZ;
import oz.e.stream.DataReader;

public class CompressedStringValue extends BaseField {

	private String text5;

	public CompressedStringValue() {
	}

	public CompressedStringValue(int sqlType, int def) {
		super(sqlType, def);
	}

	public String getText() {
		return isNull ? "" : text5;
	}

	public void setText(String text) {
		text5 = text;
		isNull = false;
	}

	public byte[] getBytes() {
		if (isNull)
			return null;
		else
			return OZ.getBytes(text5);
	}

	public void setTextRaw(String text) {
		text5 = text;
	}

	/**
	 * For SQL type 2005 the text is gzip-compressed into a buffer and the buffer bytes are
	 * written; an empty text writes a single int 0 instead. Other types write the text directly.
	 */
	public void writeTo(CJDataOutputStream outputStream) throws IOException {
		// SQL type 2005 is written gzip-compressed
		if (sqlType == 2005) {
			if (text5.length() <= 0) {
				outputStream.writeInt(0);
			} else {
				ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
				CJDataOutputStream dataOutputStream = new CJDataOutputStream(
						new BufferedOutputStream(
								new GZIPOutputStream(byteArrayOutputStream)));
				dataOutputStream.writeUTF2(text5);
				// Closing flushes the buffered and gzip streams into the byte buffer; copying
				// before close would write a truncated stream.
				dataOutputStream.close();
				byteArrayOutputStream.writeTo(outputStream);
			}
		} else {
			outputStream.writeUTF2(text5);
		}
	}

	public void reset(boolean bReset) {
		super.reset(bReset);
		if (bReset)
			text5 = "";
	}

	public BaseField createSibling(int sqlType, int def) {
		return new CompressedStringValue(sqlType, def);
	}

	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		// The cast throws ClassCastException for an object of another type rather than returning
		// false.
		CompressedStringValue stringValue = (CompressedStringValue) obj;
		return ((stringValue != null)
				&& (isNull == stringValue.isNull) && (text5
				.equals(stringValue.text5)));
	}

	/**
	 * Copies from this object into the argument, not the other way round; the argument must be a
	 * CompressedStringValue.
	 */
	public void copyFrom(ValueBase valueBase) {
		((BaseField) valueBase).isNull = isNull;
		((CompressedStringValue) valueBase).text5 = text5;
	}

	/**
	 * A boolean null flag precedes the text on input, but writeTo never writes that flag.
	 */
	public void readFrom(DataReader dataReader) {
		isNull = dataReader.readBoolean();
		if (isNull == false) {
			text5 = (String) dataReader.readUTF2();
		} else {
			text5 = "";
		}
	}

}
