/*
 * Holds a date field as a millisecond long with the time set to 0:0:0, using Long.MIN_VALUE as the
 * null marker, and reads and writes it as a raw long. setText parses "year-month-day" through
 * ZonedCalendar, and getText joins DateTime's year, month and day with dashes.
 */
package oz.datamodule.field;

import common.io.CJDataOutputStream;

import java.io.IOException;
import java.util.Calendar;

import collections.OZ;
import app.client.util.ZonedCalendar;
import oz.e.stream.DataReader;
import oz.util.DateTime;

public class DateValue extends BaseField {

	private long epochValue;

	public DateValue(int sqlType, int def) {
		super(sqlType, def);
	}

	public String getText() {
		if (isNull) {
			return "";
		}
		DateTime dateTime = new DateTime(epochValue);
		int year = dateTime.get(1);
		int month = dateTime.get(2);
		int day = dateTime.get(3);
		// With year 2024, month 3 and day 5 this gives "2024-3-5".
		String dateValue = year + "-" + month + "-" + day;
		dateValue = dateValue.replace("-(\\d{1})-", "-0$1-");
		dateValue = dateValue.replace("-(\\d{1}$)", "-0$1");
		return dateValue;
	}

	public long getTimestamp() {
		return (isNull ? 0 : epochValue);
	}

	public long getEpoch() {
		return (isNull ? 0 : epochValue);
	}

	public long getRawTime() {
		return (isNull ? 0 : epochValue);
	}

	public double getDouble() {
		return (isNull ? 0 : (double)epochValue);
	}

	public void readFrom(DataReader dataReader) {
		epochValue = dataReader.readLong();
		if (epochValue == Long.MIN_VALUE) {
			isNull = true;
		} else {
			isNull = false;
		}
	}

	public void setText(String text) {
		// Unlike TimeValue and DateTimeValue, a null text is accepted here and stored as null.
		if (text==null || text.equals("")){
			epochValue = Long.MIN_VALUE;
			isNull = true;
			return;
		}
		if (Calendar.getInstance().getTime()==null){
			epochValue = Long.MIN_VALUE;
			isNull = true;
			return;
		}
		// For "2024-03-05", dash is 4 and dash2 is 7, so the month length is 7 - 5 = 2. That gives
		// "03", which becomes 2 after the minus one.
		int dash = text.indexOf('-');
		int dash2 = text.lastIndexOf('-');
		if (dash != -1 && dash2 != -1) {
			int year = OZ.toInt(OZ.substring(
					text, 0, dash));
			int month = OZ.toInt(OZ.substring(
					text, dash + 1, dash2 - (dash + 1))) - 1;
			int day = OZ.toInt(OZ.substringFrom(text, dash2 + 1));
			ZonedCalendar calendar = new ZonedCalendar();
			calendar.setDateTime(year, month, day, 0, 0, 0);
			epochValue = calendar.getTimeMillis();
			isNull = false;
		} else {
			epochValue = Long.MIN_VALUE;
			isNull = true;
		}
	}

	public void reset(boolean bReset) {
		super.reset(bReset);
		if (bReset)
			epochValue = Long.MIN_VALUE;
	}

	/**
	 * Leaves the null flag unchanged.
	 */
	public void setEpoch(long epoch) {
		epochValue = epoch;
	}

	/**
	 * A field after reset(true) or an empty setText carries Long.MIN_VALUE here.
	 */
	public void writeTo(CJDataOutputStream dos)
			throws IOException {
		dos.writeLong(epochValue);
	}

	public BaseField createSibling(int sqlType, int def) {
		return new DateValue(sqlType, def);
	}

	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		DateValue dateValue = (DateValue) obj;
		return ((dateValue != null)
				&& (isNull == dateValue.isNull) && (epochValue == dateValue.epochValue));
	}

	/**
	 * Copies into valueBase, which must be a DateValue.
	 */
	public void copyFrom(ValueBase valueBase) {
		((BaseField) valueBase).isNull = isNull;
		((DateValue) valueBase).epochValue = epochValue;
	}

}
