/*
 * Evaluates one DateTime argument and pushes, as an IntValue, the field that DateTime.get returns
 * for dateField. Both constructors set dateField to -1.
 */
package oz.script.ops;

import oz.util.DateTime;

public class GetDateFunction extends Operator {
  public int dateField;

  public GetDateFunction(int line) {
    super(line);
    dateField = -1;
  }
  public GetDateFunction(FormulaContext parent, int line) {
    super(parent, line);
    dateField = -1;
  }

  @Override
  public void evaluate() {
    getArg(0).evaluate();
    Object arg = null;
    Object value = interp.stack.pop();
    DateTime c;
    try {
      // A value that is not a DateTime fails this cast and is reported as an EvalException.
      c = (DateTime)value;
    }
    catch (Throwable t) {
      throw new EvalException(line, column, 1+1,interp.name+": getDate: 1th argument must be 'Date' type: '"+value+"'");
    }
    interp.stack.push(new IntValue(c.get(dateField)));
  }
}
