/*
 * Base type for a single field value. Every getter returns a fixed empty result (0, "", null,
 * false, or -1 for the time getters), and every setter, reader and writer does nothing, so
 * subclasses override only what their kind uses. equals is identity here, and the methods at the
 * end forward to the ones above.
 */
package oz.datamodule.field;

import common.io.CJDataOutputStream;

import java.io.IOException;

import collections.OZByteArray;
import oz.e.stream.DataReader;

public class ValueBase {
	public int getKind() {
		return 0;
	}

	public int getCount() {
		return 0;
	}

	public String getLabel() {
		return "";
	}

	public String getText() {
		return "";
	}

	public byte[] getBytes() {
		return null;
	}

	/**
	 * The time getters give -1 here, while the date and time subclasses give 0 for a null value.
	 */
	public long getEpoch() {
		return -1l;
	}

	public long getTimestamp() {
		return -1l;
	}

	public long getRawTime() {
		return -1l;
	}

	public int getInt() {
		return 0;
	}

	public double getDouble() {
		return 0.0;
	}

	public boolean isValid() {
		return false;
	}

	public boolean isNull() {
		return false;
	}

	public void setText(String text) {
	}

	public void readFrom(DataReader dataReader) {
	}

	public boolean isDefault() {
		return false;
	}

	public void reset(boolean bReset) {
	}

	public void setBytes(OZByteArray bytes, int length) {
	}

	public void setNullable(boolean nullable) {
	}

	public void setEpoch(long epoch) {
	}

	public void setTextRaw(String text) {
	}

	public void setInt(int value) {
	}

	public void setIntRaw(int value) {
	}

	public void setDouble(double value) {
	}

	public void setDoubleRaw(double value) {
	}

	public void setLocked(boolean locked) {
	}

	public boolean equals(Object obj) {
		return (this == obj);
	}

	public void writeTo(CJDataOutputStream dataOutput) throws IOException {
	}

	public void copyFrom(ValueBase valueBase) {
	}

	// The callers name some of the methods above otherwise; these hand on to them.
	public void setNull(boolean isNull) {
		// In the subclasses shown, reset(true) also clears the stored value to its empty state.
		reset(isNull);
	}

	public String getValueString() {
		return getText();
	}

	public void setValueString(String text) {
		setText(text);
	}

	/** Takes the value of source (copyFrom copies into its argument). */
	public void setValue(ValueBase source) {
		source.copyFrom(this);
	}
}
