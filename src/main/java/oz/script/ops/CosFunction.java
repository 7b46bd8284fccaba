/*
 * Evaluates one argument and pushes its cosine as a DoubleValue. Unlike atan, only a DoubleValue
 * is accepted, so an IntValue argument raises an EvalException.
 */
package oz.script.ops;

public class CosFunction extends Operator {

  public CosFunction(FormulaContext parent, int line) {
    super(parent, line);
  }

  public CosFunction(int line) {
    super(line);
  }


  @Override
  public void evaluate() {
    getArg(0).evaluate();
    Object aarg = interp.stack.pop();
    if (aarg instanceof DoubleValue) {
      interp.stack.push(new DoubleValue(Math.cos(((DoubleValue)aarg).value())));
    }
    else {
      throw new EvalException(line, column, 1+1,interp.name+":cos: argument type must be float", aarg, null, null);
    }
  }
}
