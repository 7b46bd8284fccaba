/*
 * Computes a UTC offset in milliseconds for a local date from a fixed raw offset and an optional
 * yearly daylight rule. The constructors store the start and end transition fields. validate then
 * range-checks them, throwing DocumentException, and turns each weekday/day pair into a day mode
 * from 1 to 4. getOffsetAt checks its arguments, asks compareTransition where the date lies
 * against the start and end transitions, and adds dstSavings inside the daylight period. Daylight
 * applies only when both the start and end day of month are non-zero.
 */
package app.client.util;

import collections.DocumentException;

public class DaylightRule {

  private int startMonth;
  private int startDayOfMonth;
  private int startDayOfWeek;
  private int startTime;
  private int startTimeMode;
  private int endMonth;
  private int endDayOfMonth;
  private int endDayOfWeek;
  private int endTime;
  private int endTimeMode;
  private int firstYear;
  private int rawOffset;
  private int startDayMode;
  private int endDayMode;
  private int dstSavings;
  private String name;
  private boolean useDst;
  /**
   * Days per month indexed by 0-based month, with 28 for month 1; validation bounds a fixed
   * transition day with it.
   */
  private static int[] DAYS_IN_MONTH = new int[]{31, 28, 31, 30, 31, 30, 31, 31, 30, 31, 30, 31};
  private static int[] DAYS_IN_LEAP_MONTH = new int[]{31, 29, 31, 30, 31, 30, 31, 31, 30, 31, 30, 31};
  private static final ZonedCalendar defaultZone = null;

  /**
   * Both transition days are 0, so useDst stays false and the 3600000 ms (one hour) savings is
   * never added.
   */
  public DaylightRule(int offset, String name) {
    this(
      offset,
      name,
      0,
      0,
      0,
      0,
      0,
      0,
      0,
      0,
      3600000,
      0,
      0);
  }

  public DaylightRule(
    int offset,
    String name,
    int startMonth,
    int startDay,
    int startDayOfWeek,
    int startTime,
    int endMonth,
    int endDay,
    int endDayOfWeek,
    int endTime,
    int savings) {
    this(
      offset,
      name,
      startMonth,
      startDay,
      startDayOfWeek,
      startTime,
      endMonth,
      endDay,
      endDayOfWeek,
      endTime,
      savings,
      0);
  }

  public DaylightRule(
    int offset,
    String name,
    int startMonth,
    int startDay,
    int startDayOfWeek,
    int startTime,
    int endMonth,
    int endDay,
    int endDayOfWeek,
    int endTime,
    int savings,
    int startMode) {
    this(
      offset,
      name,
      startMonth,
      startDay,
      startDayOfWeek,
      startTime,
      endMonth,
      endDay,
      endDayOfWeek,
      endTime,
      savings,
      startMode,
      0);
  }

  /**
   * Fields are stored as given; validate may then negate the day fields, set the day modes and
   * useDst, or throw. firstYear is 0, so every non-negative year passes the year test in
   * getOffsetAt.
   */
  public DaylightRule(
    int offset,
    String name,
    int startMonth,
    int startDay,
    int startDayOfWeek,
    int startTime,
    int endMonth,
    int endDay,
    int endDayOfWeek,
    int endTime,
    int savings,
    int startMode,
    int endMode) {
    this.name = name;
    this.rawOffset = offset;
    this.startMonth = startMonth;
    this.startDayOfMonth = startDay;
    this.startDayOfWeek = startDayOfWeek;
    this.startTime = startTime;
    this.endMonth = endMonth;
    this.endDayOfMonth = endDay;
    this.endDayOfWeek = endDayOfWeek;
    this.endTime = endTime;
    this.startTimeMode = startMode;
    this.endTimeMode = endMode;
    this.firstYear = 0;
    this.startDayMode = 0;
    this.endDayMode = 0;
    this.useDst = false;
    this.dstSavings = savings;
    this.validate();
  }

  private void validateEnd() {
    this.useDst = this.startDayOfMonth != 0 && this.endDayOfMonth != 0;

    if (this.endDayOfMonth != 0) {
      if (this.endMonth < 0 || this.endMonth > 11) {
        throw new DocumentException("Illegal end month " + this.endMonth);
      }

      if (this.endTime < 0 || this.endTime >= 86400000) {
        throw new DocumentException("Illegal end time " + this.endTime);
      }

      if (this.endDayOfWeek == 0) {
        this.endDayMode = 1;
      } else {
        if (this.endDayOfWeek > 0) {
          this.endDayMode = 2;
        } else {
          this.endDayOfWeek = -this.endDayOfWeek;

          if (this.endDayOfMonth > 0) {
            this.endDayMode = 3;
          } else {
            this.endDayOfMonth = -this.endDayOfMonth;
            this.endDayMode = 4;
          }
        }

        if (this.endDayOfWeek > 7) {
          throw new DocumentException("Illegal end day of week " + this.endDayOfWeek);
        }
      }

      if (2 == this.endDayMode) {
        if (this.endDayOfMonth < -5 || this.endDayOfMonth > 5) {
          throw new DocumentException("Illegal end day of week in month " + this.endDayOfMonth);
        }
      } else if (this.endDayOfMonth < 1 || this.endDayOfMonth > DAYS_IN_MONTH[this.endMonth]) {
        throw new DocumentException("Illegal end day " + this.endDayOfMonth);
      }
    }
  }

  /**
   * Runs only when startDayOfMonth is non-zero. A weekday of 0 gives mode 1 (that exact day). A
   * positive weekday gives mode 2 (the n-th such weekday, with negative n counting from month
   * end). A negative weekday with a positive day gives mode 3 (first such weekday on or after the
   * day). Both negative gives mode 4 (last such weekday on or before the day). Negative inputs are
   * stored negated. validateEnd applies the same rules to the end fields.
   */
  private void validateStart() {
    this.useDst = 0 != this.startDayOfMonth && 0 != this.endDayOfMonth;

    if (0 != this.startDayOfMonth) {
      if (this.startMonth < 0 || this.startMonth > 11) {
        throw new DocumentException("Illegal start month " + this.startMonth);
      }

      if (0 > this.startTime || 86400000 <= this.startTime) {
        throw new DocumentException("Illegal start time " + this.startTime);
      }

      if (0 == this.startDayOfWeek) {
        this.startDayMode = 1;
      } else {
        if (0 < this.startDayOfWeek) {
          this.startDayMode = 2;
        } else {
          this.startDayOfWeek = -this.startDayOfWeek;

          if (0 < this.startDayOfMonth) {
            this.startDayMode = 3;
          } else {
            this.startDayOfMonth = -this.startDayOfMonth;
            this.startDayMode = 4;
          }
        }

        if (7 < this.startDayOfWeek) {
          throw new DocumentException("Illegal start day of week " + this.startDayOfWeek);
        }
      }

      // Mode 2 takes an ordinal from -5 to 5, and 0 cannot reach here. The other modes take a real
      // day from 1 up to the month's length in DAYS_IN_MONTH.
      if (2 == this.startDayMode) {
        if (-5 > this.startDayOfMonth || 5 < this.startDayOfMonth) {
          throw new DocumentException("Illegal start day of week in month " + this.startDayOfMonth);
        }
      } else if (1 > this.startDayOfMonth || DAYS_IN_MONTH[this.startMonth] < this.startDayOfMonth) {
        throw new DocumentException("Illegal start day " + this.startDayOfMonth);
      }
    }
  }

  private void validate() {
    this.validateStart();
    this.validateEnd();
  }

  // Compares the given date and time, shifted by delta, with a transition rule; returns -1, 0 or 1.
  private int compareTransition(
    int month,
    int monthLength,
    int previousMonthLength,
    int dayOfMonth,
    int dayOfWeek,
    int millis,
    int delta,
    int mode,
    int transitionMonth,
    int transitionDayOfWeek,
    int transitionDayOfMonth,
    int transitionMillis) {
    // Applying delta can push millis across midnight either way; the loops roll the day, the
    // weekday (1..7, 7 wraps to 1) and the month. Month can leave 0..11: shifting past the last
    // day of month 11 gives 12, which compares later than any transition month.
    millis += delta;

    while (86400000 <= millis) {
      millis -= 86400000;
      dayOfMonth += 1;
      dayOfWeek = 1 + dayOfWeek % 7;

      if (dayOfMonth > monthLength) {
        dayOfMonth = 1;
        month += 1;
      }
    }

    while (0 > millis) {
      millis += 86400000;
      dayOfMonth -= 1;
      dayOfWeek = 1 + (dayOfWeek + 5) % 7;

      if (1 > dayOfMonth) {
        dayOfMonth = previousMonthLength;
        month -= 1;
      }
    }

    if (month < transitionMonth) {
      return -1;
    } else if (month > transitionMonth) {
      return 1;
    }

    int transitionDayOfMonthAdjusted = 0;

    // The transition day is resolved in the current month, using the given date and its weekday to
    // fix the weekday of day 1. Example, mode 2, second (2) occurrence of weekday 1, on day 10
    // with weekday 3: day 1 has weekday 3-10+1 = -6, (7+1+6)%7 = 0, so the target is 1+7+0 = day
    // 8. Mode 0 leaves the target at 0, so every date in the month compares later.
    switch (mode) {
      case 1:
        transitionDayOfMonthAdjusted = transitionDayOfMonth;
        break;
      case 2:
        if (0 < transitionDayOfMonth) {
          transitionDayOfMonthAdjusted = 1
            + (transitionDayOfMonth - 1) * 7
            + (7 + transitionDayOfWeek - (dayOfWeek - dayOfMonth + 1)) % 7;
        } else {
          transitionDayOfMonthAdjusted = monthLength
            + (transitionDayOfMonth + 1) * 7
            - (7 + (dayOfWeek + monthLength - dayOfMonth) - transitionDayOfWeek) % 7;
        }

        break;
      // Mode 3 moves forward from the given day to the wanted weekday, and mode 4 moves backward;
      // adding 49 keeps each dividend non-negative over every valid input.
      case 3:
        transitionDayOfMonthAdjusted = transitionDayOfMonth
          + (49 + transitionDayOfWeek - transitionDayOfMonth - dayOfWeek + dayOfMonth) % 7;
        break;
      case 4:
        transitionDayOfMonthAdjusted = transitionDayOfMonth
          - (49 - transitionDayOfWeek + transitionDayOfMonth + dayOfWeek - dayOfMonth) % 7;
        break;
      default:
        break;
    }

    if (dayOfMonth < transitionDayOfMonthAdjusted) {
      return -1;
    } else if (dayOfMonth > transitionDayOfMonthAdjusted) {
      return 1;
    }

    if (millis < transitionMillis) {
      return -1;
    } else if (millis > transitionMillis) {
      return 1;
    }

    return 0;
  }

  public boolean isDst() {
    return this.useDst;
  }

  public boolean isDaylight() {
    return isDst();
  }

  public int getRawOffset() {
    return this.rawOffset;
  }

  public int getOffset(
    int era,
    int year,
    int month,
    int dayOfMonth,
    int dayOfWeek,
    int millis,
    int monthLength,
    int previousMonthLength) {
    return this.getOffsetAt(
      era, year, month, dayOfMonth, dayOfWeek, millis, monthLength, previousMonthLength);
  }

  /**
   * Throws DocumentException without a message on any out-of-range argument: weekday must be 1..7
   * and both month lengths 28..31. Only era 1 can get daylight.
   */
  public int getOffsetAt(
    int era,
    int year,
    int month,
    int dayOfMonth,
    int dayOfWeek,
    int millis,
    int monthLength,
    int previousMonthLength) {
    if (era != 1 && era != 0
      || month < 0 || month > 11
      || 1 > dayOfMonth || monthLength < dayOfMonth
      || 1 > dayOfWeek || 7 < dayOfWeek
      || 0 > millis || 86400000 <= millis
      || 28 > monthLength || 31 < monthLength
      || 28 > previousMonthLength || 31 < previousMonthLength) {
      throw new DocumentException();
    }

    int result = this.rawOffset;

    if (this.useDst && year >= this.firstYear && era == 1) {
      int startCompare = 0;
      int endCompare = 0;
      // A start month later than the end month means the daylight period wraps over the year end;
      // equal months count as not wrapped.
      boolean southernHemisphere = this.startMonth > this.endMonth;

      // Start time mode 2 subtracts rawOffset, so the start time is matched against UTC rather
      // than local standard time; the other modes compare unshifted.
      startCompare = this.compareTransition(
        month,
        monthLength,
        previousMonthLength,
        dayOfMonth,
        dayOfWeek,
        millis,
        this.startTimeMode == 2 ? -this.rawOffset : 0,
        this.startDayMode,
        this.startMonth,
        this.startDayOfWeek,
        this.startDayOfMonth,
        this.startTime);

      // The end is compared only when the start result does not already decide: after the start
      // when not wrapped, before it when wrapped. Otherwise endCompare stays 0, which the test
      // below never reads.
      if (southernHemisphere != startCompare >= 0) {
        // End time mode 0 adds dstSavings, so the end is matched against clock time that already
        // includes daylight; mode 2 subtracts rawOffset.
        endCompare = this.compareTransition(
          month,
          monthLength,
          previousMonthLength,
          dayOfMonth,
          dayOfWeek,
          millis,
          this.endTimeMode == 0
            ? this.dstSavings
            : (this.endTimeMode == 2
              ? -this.rawOffset
                : 0),
          this.endDayMode,
          this.endMonth,
          this.endDayOfWeek,
          this.endDayOfMonth,
          this.endTime);
      }

      // Example with start month 2 and end month 9: a date in month 5 gives startCompare 1 and
      // endCompare -1, so dstSavings is added. When wrapped, either side alone suffices.
      if (!southernHemisphere && startCompare >= 0 && endCompare < 0
        || southernHemisphere && (0 <= startCompare || 0 > endCompare)) {
        result += this.dstSavings;
      }
    }

    return result;
  }

  public String getName() {
    return this.name;
  }
}
