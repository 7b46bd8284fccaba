/*
 * Evaluates its single argument, pops it from the interpreter stack and pushes its arc tangent as
 * a DoubleValue. An IntValue is widened to double first, and any other type raises an
 * EvalException.
 */
package oz.script.ops;

public class AtanFunction extends Operator {

  public AtanFunction(FormulaContext parent, int line) {
    super(parent, line);
  }

  public AtanFunction(int line) {
    super(line);
  }


  @Override
  public void evaluate() {
    getArg(0).evaluate();
    Object aarg = interp.stack.pop();
    if (aarg instanceof IntValue) {
      interp.stack.push(new DoubleValue(Math.atan(((IntValue)aarg).value())));
    }
    else if (aarg instanceof DoubleValue) {
      interp.stack.push(new DoubleValue(Math.atan(((DoubleValue)aarg).value())));
    }
    else {
      throw new EvalException(line, column, 1+1,interp.name+":atan: arguments type must be double or int", aarg, null, null);
    }
  }
}
