/*
 * Wraps a ZonedCalendar that holds a millisecond timestamp and reads and writes the time through
 * it. equals, isAfter and isBefore compare that timestamp through getTime2. get and set select a
 * calendar field by a code from 0 to 8, running from era to millisecond. An unknown code makes
 * either method throw DocumentException. toString formats the time through a DateFormatter.
 */
package oz.util;

import java.util.Calendar;
import java.util.Date;
import java.util.Hashtable;

import app.client.util.ZonedCalendar;
import collections.ThreadContext;
import collections.DocumentException;

public class DateTime {
	
	public DateTime() {
		long now = new Date().getTime();
		setTime(now);
	}
	
	public DateTime(long time) {
		setTime(time);
	}
	
	/**
	 * Returns the cache of the current ThreadContext; it has nothing to do with this instance's
	 * calendar.
	 */
	public static Hashtable getTable() {
		return ThreadContext.current().cache;
	}

	public void setTime(long aTime) {
		// Skips the calendar update when the timestamp is unchanged.
		if (calendar.getTimeMillis() == aTime) return;
		calendar.setTimeMillis(aTime);
	}

	@Override
	public boolean equals(Object other) {
		if (other instanceof DateTime) {
			DateTime time = (DateTime) other;
			return getTime2() == time.getTime2();
		}
		return false;
	}

	public boolean isAfter(DateTime aDate) {
		return getTime2() > aDate.getTime2();
	}

	public boolean isBefore(DateTime aDate) {
		return getTime2() < aDate.getTime2();
	}

	/**
	 * Codes: 0 era, 1 year, 2 month, 3 date, 4 day of week, 5 hour of day, 6 minute, 7 second, 8
	 * millisecond. The month value goes to Calendar.MONTH unchanged, while get adds 1 to it, so
	 * set(2, 0) is read back by get(2) as 1.
	 */
	public void set(int aType, int aValue) {
		switch (aType) {
		case 0:
			calendar.set(Calendar.ERA, aValue);
			break;

		case 1:
			calendar.set(Calendar.YEAR, aValue);
			break;

		case 2:
			calendar.set(Calendar.MONTH, aValue);
			break;

		case 3:
			calendar.set(Calendar.DATE, aValue);
			break;

		case 4:
			calendar.set(Calendar.DAY_OF_WEEK, aValue);
			break;

		case 5:
			calendar.set(Calendar.HOUR_OF_DAY, aValue);
			break;

		case 6:
			calendar.set(Calendar.MINUTE, aValue);
			break;

		case 7:
			calendar.set(Calendar.SECOND, aValue);
			break;

		case 8:
			calendar.set(Calendar.MILLISECOND, aValue);
			break;

		default:
			throw new DocumentException("OZDate.set: Unknonw field index");

		}
	}

	public int get(int aType) {
		int value = 0;
		switch (aType) {
		case 0:
			value = calendar.get(Calendar.ERA);
			break;

		case 1:
			value = calendar.get(Calendar.YEAR);
			break;

		case 2:
			value = calendar.get(Calendar.MONTH);
			value += 1; // months are returned 1-based
			break;

		case 3:
			value = calendar.get(Calendar.DATE);
			break;

		case 4:
			value = calendar.get(Calendar.DAY_OF_WEEK);
			break;

		case 5:
			value = calendar.get(Calendar.HOUR_OF_DAY);
			break;

		case 6:
			value = calendar.get(Calendar.MINUTE);
			break;

		case 7:
			value = calendar.get(Calendar.SECOND);
			break;

		case 8:
			value = calendar.get(Calendar.MILLISECOND);
			break;

		default:
			throw new DocumentException("OZDate:get: Unknonw field index");
		}
		return value;
	}

	/**
	 * Epoch milliseconds; equals, isAfter, isBefore and getValue are all built on it.
	 */
	public long getTime2() {
		return calendar.getTimeMillis();
	}

	@Override
	public String toString() {
		DateFormatter formatter = new DateFormatter();
		formatter.setState(this);
		return formatter.formatPattern("EEE MMM dd HH:mm:ss zzz yyyy", 2);
	}

	/**
	 * Field initializers run before constructor bodies, so the calendar already exists when the
	 * constructors call setTime.
	 */
	public ZonedCalendar calendar = new ZonedCalendar();

	/** The time as a number: milliseconds since 1970-01-01 UTC. */
	public double getValue() {
		return getTime2();
	}
}
