/*
 * Holds a time-of-day field as a millisecond long, with Long.MIN_VALUE as the null marker, and
 * reads and writes it as a raw long. setText applies "hour:minute:second" to the current instant
 * through java.util.Date, so the stored long also carries today's date. getText joins DateTime's
 * hour, minute and second with colons.
 */
package oz.datamodule.field;

import common.io.CJDataOutputStream;

import java.io.IOException;
import java.util.Calendar;
import java.util.Date;

import collections.OZ;
import oz.e.stream.DataReader;
import oz.util.DateTime;

public class TimeValue extends BaseField {

	private long timeValue;

	public TimeValue(int sqlType, int def) {
		super(sqlType, def);
	}

	public String getText() {
		if (isNull) {
			return "";
		}
		DateTime dateTime = new DateTime(timeValue);
		int hour = dateTime.get(5);
		int minute = dateTime.get(6);
		int second = dateTime.get(7);
		// For 9, 5 and 7 this joins to "9:5:7".
		String timestamp = hour + ":" + minute + ":" + second;
		timestamp = timestamp.replace("^(\\d{1}):", "0$1:");
		timestamp = timestamp.replace(":(\\d{1}):", ":0$1:");
		timestamp = timestamp.replace(":(\\d{1})$", ":0$1");
		return timestamp;
	}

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

	public void readFrom(DataReader dataReader) {
		timeValue = dataReader.readLong();
		if (timeValue == Long.MIN_VALUE) {
			isNull = true;
		} else {
			isNull = false;
		}
	}

	public void setText(String text) {
		// Unlike DateValue, a null text throws here rather than giving null.
		if (text.length() <= 0) {
			timeValue = Long.MIN_VALUE;
			isNull = true;
			return;
		}
		// The base is the current instant, so calls on different days store different longs for
		// the same text.
		Date date = Calendar.getInstance().getTime();
		if (date == null) {
			timeValue = Long.MIN_VALUE;
			isNull = true;
		} else {
			// The hour lies before the first ':', the minute between the two, and the second after
			// the last. For "10:20:30", sep1 is 2 and sep2 is 5, so the minute length is 5 - 3 =
			// 2.
			int sep1 = text.indexOf(':');
			int sep2 = text.lastIndexOf(':');
			if (sep1 != -1 && sep2 != -1) {
				date.setHours(OZ.toInt(OZ.substring(
						text, 0, sep1)));
				date.setMinutes(OZ.toInt(OZ.substring(
						text, sep1 + 1, sep2 - (sep1 + 1))));
				date.setSeconds(OZ.toInt(OZ.substringFrom(text,
						sep2 + 1)));
				// Date.getTime is already milliseconds.
				timeValue = date.getTime();
				isNull = false;
				return;
			}
			timeValue = Long.MIN_VALUE;
			isNull = true;
			return;
		}
	}

	/**
	 * Leaves the null flag unchanged.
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
		dos.writeLong(timeValue);
	}

	public BaseField createSibling(int sqlType, int def) {
		return new TimeValue(sqlType, def);
	}

	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		TimeValue timeValue = (TimeValue) obj;
		return ((timeValue != null)
				&& (isNull == timeValue.isNull) && (this.timeValue == timeValue.timeValue));
	}

	public void copyFrom(ValueBase valueBase) {
		((BaseField) valueBase).isNull = isNull;
		((TimeValue) valueBase).timeValue = timeValue;
	}

}
