/*
 * Evaluates one DoubleValue argument and pushes its natural logarithm through Math.log. Any other
 * type, IntValue included, raises an EvalException. Zero gives negative infinity.
 */
package oz.script.ops;

public class LogFunction extends Operator {

  public LogFunction(FormulaContext parent, int line) {
    super(parent, line);
  }

  public LogFunction(int line) {
    super(line);
  }


  @Override
  public void evaluate() {
    getArg(0).evaluate();
    Object aarg = interp.stack.pop();
    if (aarg instanceof DoubleValue) {
      interp.stack.push(new DoubleValue(Math.log(((DoubleValue)aarg).value())));
    }
    else {
      throw new EvalException(line, column, 1+1,interp.name+":log: argument type must be float", aarg, null, null);
    }
  }
}
