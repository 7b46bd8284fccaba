package oz.script.ops;

import oz.util.DateFormatter;
import oz.util.DateTime;

public class DateAddFunction extends Operator {

  public DateAddFunction(int line) {
    super(line);
  }
  public DateAddFunction(FormulaContext parent, int line) {
    super(parent, line);
  }

  /**
   * These index fields are not used in this method.
   */
  private int YEAR_INDEX = 0;
  private int MONTH_INDEX = 1;
  private int DAY_INDEX = 2;
  private int HOUR_INDEX = 3;

  @Override
  public void evaluate() {
    getArg(0).evaluate();
    Object value = interp.stack.pop();
    DateTime aDate;
    try {
      aDate = (DateTime)value;
    }
    catch (Throwable t) {
      throw new EvalException(line, column, 1+1,interp.name+": dateAdd: 1th argument must be 'Date' type: '"+value+"'");
    }
    getArg(1).evaluate();
    Object day = interp.stack.pop();
    int dayNum = 0;
    try {
      dayNum = ((IntValue)day).value();
    }
    catch (Throwable t) {
      throw new EvalException(line, column, 1+1,interp.name+": dateAdd: 2th argument must be <day amount> integer: '"+day+"'");
    }
    // Copies the date into a formatter, sets its day of month to the date's day (DateTime field 3)
    // plus the given number, which carries over the month's end, and pushes the resulting state.
    DateFormatter formatter = new DateFormatter();
    formatter.setState(aDate);
    formatter.setDayOfMonth(aDate.get(3) + dayNum);
    interp.stack.push(formatter.getState());
  }
}
