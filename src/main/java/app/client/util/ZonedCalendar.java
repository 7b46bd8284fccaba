package app.client.util;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.TimeZone;

/**
 * Gregorian calendar over a DaylightRule time zone. Fields are numbered as in java.util.Calendar
 * (1 year, 2 month, 5 day of month, 7 day of week, 11 hour of day, ...). Date axes step through it
 * with setStart, next and advance.
 */
public class ZonedCalendar {
    private DaylightRule rule;
    private final GregorianCalendar cal;

    public ZonedCalendar() {
        this((DaylightRule) null);
    }

    public ZonedCalendar(DaylightRule rule) {
        this.cal = new GregorianCalendar();
        setRule(rule);
    }

    /** A calendar on the same zone and time as another. */
    public ZonedCalendar(ZonedCalendar other) {
        this(other == null ? null : other.rule);
        if (other != null) {
            cal.setFirstDayOfWeek(other.cal.getFirstDayOfWeek());
            cal.setTimeInMillis(other.cal.getTimeInMillis());
        }
    }

    /** The zone rule; null means the default zone of the machine. */
    public DaylightRule getRule() {
        return rule;
    }

    public void setRule(DaylightRule rule) {
        this.rule = rule;
        long t = cal.getTimeInMillis();
        cal.setTimeZone(rule == null ? TimeZone.getDefault() : new RuleZone(rule));
        cal.setTimeInMillis(t);
    }

    // ---- time

    public long getTime() {
        return cal.getTimeInMillis();
    }

    public double getTime2() {
        return cal.getTimeInMillis();
    }

    public long getTimeInMillis() {
        return cal.getTimeInMillis();
    }

    public long getTimeMillis() {
        return cal.getTimeInMillis();
    }

    public double getTimeValue() {
        return cal.getTimeInMillis();
    }

    public long currentTime() {
        return cal.getTimeInMillis();
    }

    /** Sets the time; returns the time it had before. */
    public long setTime(long millis) {
        long old = cal.getTimeInMillis();
        cal.setTimeInMillis(millis);
        return old;
    }

    public void setTimeInMillis(long millis) {
        cal.setTimeInMillis(millis);
    }

    public void setTimeMillis(long millis) {
        cal.setTimeInMillis(millis);
    }

    /** Starts a run of date steps at the given time. */
    public void setStart(long millis) {
        cal.setTimeInMillis(millis);
    }

    /** The current time of a run of date steps; advance moves to the next one. */
    public long next() {
        return cal.getTimeInMillis();
    }

    /** The current time as a number, after the steps taken so far. */
    public double nextValue() {
        return cal.getTimeInMillis();
    }

    // ---- fields

    public int get(int field) {
        return cal.get(field);
    }

    public int getField(int field) {
        return cal.get(field);
    }

    public double getValue(int field) {
        return cal.get(field);
    }

    public void set(int field, int value) {
        cal.set(field, value);
    }

    public void setField(int field, int value) {
        cal.set(field, value);
    }

    /** Sets the field to its least value (for example the first week of the month). */
    public void resetField(int field) {
        cal.set(field, cal.getActualMinimum(field));
    }

    /** Year, month (0-based) and day; the time of day stays. */
    public void setDate(int year, int month, int day) {
        cal.set(year, month, day);
    }

    public void setDateTime(int year, int month, int day, int hour, int minute, int second) {
        cal.set(year, month, day, hour, minute, second);
        cal.set(Calendar.MILLISECOND, 0);
    }

    public void setFirstDayOfWeek(int day) {
        cal.setFirstDayOfWeek(day);
    }

    /** Clears every field, which leaves the start of the epoch. */
    public void clear() {
        cal.clear();
    }

    // ---- arithmetic

    public void add(int field, int amount) {
        cal.add(field, amount);
    }

    /** Moves by amount units of the given field; date axes step with it. */
    public void advance(int field, int amount) {
        cal.add(field, amount);
    }

    public void step(int field, int amount) {
        cal.add(field, amount);
    }

    public void addSteps(int field, int amount) {
        cal.add(field, amount);
    }

    /** One unit of the given field forward. */
    public void addUnit(int field) {
        cal.add(field, 1);
    }

    public void addDays(int days) {
        cal.add(Calendar.DATE, days);
    }

    public void addMonths(int months) {
        cal.add(Calendar.MONTH, months);
    }

    /** Days in the current month. */
    public int getDayCount() {
        return cal.getActualMaximum(Calendar.DAY_OF_MONTH);
    }

    public boolean isLeapYear(int year) {
        return cal.isLeapYear(year);
    }

    // ---- comparisons

    public boolean isAfter(ZonedCalendar other) {
        return getTime() > other.getTime();
    }

    public boolean isOnOrBefore(ZonedCalendar other) {
        return getTime() <= other.getTime();
    }

    /** True when the other calendar has come to or past this one's time. */
    public boolean reachedBy(ZonedCalendar other) {
        return other.getTime() >= getTime();
    }

    /** java.util time zone that takes its offsets from a DaylightRule. */
    private static final class RuleZone extends TimeZone {
        private final DaylightRule rule;

        RuleZone(DaylightRule rule) {
            this.rule = rule;
            setID(rule.getName() == null ? "" : rule.getName());
        }

        @Override
        public int getOffset(int era, int year, int month, int day, int dayOfWeek, int millis) {
            int length = new GregorianCalendar(year, month, 1).getActualMaximum(Calendar.DAY_OF_MONTH);
            int prev = new GregorianCalendar(year, month == 0 ? 11 : month - 1, 1).getActualMaximum(Calendar.DAY_OF_MONTH);
            return rule.getOffset(era, year, month, day, dayOfWeek, millis, length, prev);
        }

        @Override
        public void setRawOffset(int offset) {
            throw new UnsupportedOperationException("the offset comes from the rule");
        }

        @Override
        public int getRawOffset() {
            return rule.getRawOffset();
        }

        @Override
        public boolean useDaylightTime() {
            return rule.isDst();
        }

        @Override
        public boolean inDaylightTime(java.util.Date date) {
            if (!rule.isDst()) {
                return false;
            }
            GregorianCalendar g = new GregorianCalendar(TimeZone.getTimeZone("UTC"));
            g.setTimeInMillis(date.getTime() + getRawOffset());
            int millis = ((g.get(Calendar.HOUR_OF_DAY) * 60 + g.get(Calendar.MINUTE)) * 60
                    + g.get(Calendar.SECOND)) * 1000 + g.get(Calendar.MILLISECOND);
            return getOffset(g.get(Calendar.ERA), g.get(Calendar.YEAR), g.get(Calendar.MONTH),
                    g.get(Calendar.DAY_OF_MONTH), g.get(Calendar.DAY_OF_WEEK), millis) != getRawOffset();
        }
    }
}
