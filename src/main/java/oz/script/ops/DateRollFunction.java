/*
 * Evaluates four integer arguments (year, a 1-based month, day, and a fourth value) and builds a
 * ZonedCalendar from them. It then pushes as an IntValue one field of that calendar, picked by the
 * public format string. A three-character format gives the day of month. Otherwise the fourth
 * character picks the field: 'r' gives the year, 't' the month as 1 to 12, and 'o' the day of
 * week.
 */
package oz.script.ops;

import java.util.Calendar;
import app.client.util.ZonedCalendar;

public class DateRollFunction extends Operator {

  public DateRollFunction(int line) {
    super(line);
  }
  public DateRollFunction(FormulaContext parent, int line) {
    super(parent, line);
  }

  int YEAR_INDEX = 0;
  int MONTH_INDEX = 1;
  int DAY_INDEX = 2;
  int HOUR_INDEX = 3;
  public String format;

  @Override
  public void evaluate() {
    // Holds year, month, day and the fourth value in that order, indexed by the *_INDEX fields.
    int[] values = new int[4];
    for (int i = 0; i < 4; ++i) {
      getArg(i).evaluate();
      Object aarg = interp.stack.pop();
      try {
        values[i] = ((IntValue)aarg).value();
      }
      catch (Throwable th) {
        throw new EvalException(line, column, 1+1,interp.name+": dateRollAndGet: "+i+"th argument must be integer: '"+aarg+"'");
      }
    }
    ZonedCalendar c = new ZonedCalendar();
    // Maps a 1-based month to the Calendar constant, e.g. 3 becomes 2 (Calendar.MARCH). Values
    // outside 1 to 12 pass through unchanged.
    switch (values[MONTH_INDEX]) {
      case 1:
        values[MONTH_INDEX] = 0;
        break;
      case 2:
        values[MONTH_INDEX] = 1;
        break;
      case 3:
        values[MONTH_INDEX] = 2;
        break;
      case 4:
        values[MONTH_INDEX] = 3;
        break;
      case 5:
        values[MONTH_INDEX] = 4;
        break;
      case 6:
        values[MONTH_INDEX] = 5;
        break;
      case 7:
        values[MONTH_INDEX] = 6;
        break;
      case 8:
        values[MONTH_INDEX] = 7;
        break;
      case 9:
        values[MONTH_INDEX] = 8;
        break;
      case 10:
        values[MONTH_INDEX] = 9;
        break;
      case 11:
        values[MONTH_INDEX] = 10;
        break;
      case 12:
        values[MONTH_INDEX] = 11;
        break;
      default:
        break;
    }
    c.setDate(values[YEAR_INDEX], values[MONTH_INDEX], values[DAY_INDEX]);
    // The value at HOUR_INDEX overwrites the day of month just set, so the third argument's day
    // does not survive.
    c.setField(Calendar.DAY_OF_MONTH, values[HOUR_INDEX]);
    int index = 0;
    // format must be set before evaluate is called. Any fourth character other than 'r', 't' or
    // 'o' leaves the pushed result at 0.
    if (format.length() == 3) {
      index = c.getField(Calendar.DAY_OF_MONTH);
    }
    else {
      char chr = format.charAt(3);
      switch(chr) {
        case 'r':
          index = c.getField(Calendar.YEAR);
          break;
        case 't':
          // Converts Calendar's 0-based month back to 1 to 12, e.g. Calendar.MARCH gives 3.
          switch (c.getField(Calendar.MONTH)) {
            case Calendar.JANUARY:
              index = 1;
              break;
            case Calendar.FEBRUARY:
              index = 2;
              break;
            case Calendar.MARCH:
              index = 3;
              break;
            case Calendar.APRIL:
              index = 4;
              break;
            case Calendar.MAY:
              index = 5;
              break;
            case Calendar.JUNE:
              index = 6;
              break;
            case Calendar.JULY:
              index = 7;
              break;
            case Calendar.AUGUST:
              index = 8;
              break;
            case Calendar.SEPTEMBER:
              index = 9;
              break;
            case Calendar.OCTOBER:
              index = 10;
              break;
            case Calendar.NOVEMBER:
              index = 11;
              break;
            case Calendar.DECEMBER:
              index = 12;
              break;
          }
          break;
        case 'o':
          index = c.getField(Calendar.DAY_OF_WEEK);
          break;
      }
    }
    interp.stack.push(new IntValue(index));
   }
}
