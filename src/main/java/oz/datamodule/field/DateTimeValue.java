/*
 * Holds a date-time field as a millisecond long, with Long.MIN_VALUE as the null marker in memory
 * and on the wire. readFrom and writeTo move the raw long, setText parses "year-month-day
 * hour:min:sec[.ms]" through ZonedCalendar, and getText builds text back from DateTime fields. The
 * numeric getters all give that same long, or 0 when the field is null.
 */
package oz.datamodule.field;

import common.io.CJDataOutputStream;

import java.io.IOException;

import collections.OZ;
import app.client.util.ZonedCalendar;
import oz.e.stream.DataReader;
import oz.util.DateTime;

public class DateTimeValue extends BaseField {

	private long timeValue;

	public DateTimeValue(int sqlType, int def) {
		super(sqlType, def);
	}

	public String getText() {
		if (isNull) {
			return "";
		}
		// The parts come from DateTime.get with the indexes used here and are joined as they are,
		// so year 2024, month 3, day 5, 10, 20, 30 and 250 join to "2024-3-5 10:20:30.250".
		DateTime dateTime = new DateTime(timeValue);
		int year = dateTime.get(1);
		int month = dateTime.get(2);
		int day = dateTime.get(3);
		int hour = dateTime.get(5);
		int minute = dateTime.get(6);
		int second = dateTime.get(7);
		int millisecond = dateTime.get(8);
		String timestamp = year + "-" + month + "-" + day + " " + hour + ":"
				+ minute + ":" + second + "." + millisecond;
		timestamp = timestamp.replace("-(\\d{1})-", "-0$1-");
		timestamp = timestamp.replace("-(\\d{1} )", "-0$1 ");
		timestamp = timestamp.replace(" (\\d{1}):", " 0$1:");
		timestamp = timestamp.replace(":(\\d{1}):", ":0$1:");
		timestamp = timestamp.replace(":(\\d{1})\\.", ":0$1.");
		timestamp = timestamp.replace("\\.d{1}$", ".00$1");
		timestamp = timestamp.replace("\\.d{2}$", ".0$1");
		return timestamp;
	}

	/**
	 * getTimestamp, getEpoch and getRawTime all return the stored long unchanged, and 0 for a null
	 * field.
	 */
	public long getTimestamp() {
		return (isNull ? 0 : timeValue);
	}

	public long getEpoch() {
		return (isNull ? 0 : timeValue);
	}

	public long getRawTime() {
		return (isNull ? 0 : timeValue);
	}

	public double getDouble() {
		return (isNull ? 0 : (double) timeValue);
	}

	/**
	 * A Long.MIN_VALUE read from the stream is the null marker, and any other long is a real
	 * value.
	 */
	public void readFrom(DataReader dataReader) {
		timeValue = dataReader.readLong();
		if (timeValue == Long.MIN_VALUE) {
			isNull = true;
		} else {
			isNull = false;
		}
	}

	/**
	 * Expects "date time" split at the first space. Milliseconds follow the last '.', if any.
	 * For "2024-03-05 10:20:30.250" the result is 10:20:30 and 250 ms. A null text throws
	 * here.
	 */
	public void setText(String text) {
		// Empty text stores the Long.MIN_VALUE null marker.
		if (text.length() <= 0) {
			timeValue = Long.MIN_VALUE;
			isNull = true;
			return;
		}
		int dateTimeSeperator = text.indexOf(' ');
		// With no '.' the whole time is kept and the millisecond part is zero.
		int millisecondSeperator = text.lastIndexOf('.');
		if (millisecondSeperator == -1) {
			millisecondSeperator = text.length();
		}
		if (dateTimeSeperator != -1 && millisecondSeperator != -1) {
			String dt = OZ.substring(text, 0, dateTimeSeperator);
			// The third argument is a count of characters, not an end index: for "2024-03-05
			// 10:20:30.250" it is 19 - 11 = 8, which gives "10:20:30".
			String time = OZ.substring(text, dateTimeSeperator + 1,
					millisecondSeperator - (dateTimeSeperator + 1));
			String millisecond = millisecondSeperator < text.length() ? OZ
					.substringFrom(text, millisecondSeperator + 1) : "0";
			int sep1 = time.indexOf(':');
			int sep2 = time.lastIndexOf(':');
			if (sep1 != -1 && sep2 != -1) {
				// The hour lies before the first ':', the minute between the two, and the second
				// after the last.
				int hourOfDay = OZ.toInt(OZ.substring(time, 0, sep1));
				int min = OZ.toInt(OZ.substring(time, sep1 + 1, sep2
						- (sep1 + 1)));
				int sec = OZ.toInt(OZ.substringFrom(time, sep2 + 1));
				int mSec = OZ.toInt(millisecond);
				int dash = dt.indexOf('-');
				int dash2 = dt.lastIndexOf('-');
				if (dash != -1 && dash2 != -1) {
					int year = OZ.toInt(OZ.substring(
							dt, 0, dash));
					// The month is lowered by one, so "03" reaches setDateTime as 2.
					int month = OZ.toInt(OZ.substring(
							dt, dash + 1, dash2 - (dash + 1))) - 1;
					int day = OZ.toInt(OZ.substringFrom(dt,
							dash2 + 1));
					ZonedCalendar calendar = new ZonedCalendar();
					calendar.setDateTime(year, month, day, hourOfDay, min, sec);
					// mSec is applied separately through setField, after the date and time are
					// set.
					calendar.setField(14, mSec);
					timeValue = calendar.getTimeMillis();
					isNull = false;
				} else {
					// No '-' in the date part gives null here, as does no ':' in the time part or
					// no space in the text.
					timeValue = Long.MIN_VALUE;
					isNull = true;
				}
			} else {
				timeValue = Long.MIN_VALUE;
				isNull = true;
			}
		} else {
			timeValue = Long.MIN_VALUE;
			isNull = true;
		}

	}

	/**
	 * Sets the stored long only, so a field that is null stays null.
	 */
	public void setEpoch(long epoch) {
		timeValue = epoch;
	}

	public void reset(boolean bReset) {
		super.reset(bReset);
		if (bReset)
			timeValue = Long.MIN_VALUE;
	}

	public void writeTo(CJDataOutputStream dos)
			throws IOException {
		// A field after reset(true) or an empty setText writes Long.MIN_VALUE, which readFrom
		// reads back as null.
		dos.writeLong(timeValue);
	}

	public BaseField createSibling(int sqlType, int def) {
		return new DateTimeValue(sqlType, def);
	}

	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		// A null obj gives false, and an object of another class makes the cast throw.
		DateTimeValue dateTimeValue = (DateTimeValue) obj;
		return ((dateTimeValue != null) && (isNull == dateTimeValue.isNull) && (timeValue == dateTimeValue.timeValue));
	}

	/**
	 * Copies into valueBase, which must be a DateTimeValue or the cast throws.
	 */
	public void copyFrom(ValueBase valueBase) {
		((BaseField) valueBase).isNull = isNull;
		((DateTimeValue) valueBase).timeValue = timeValue;
	}

}
