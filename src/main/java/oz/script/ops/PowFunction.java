/*
 * Evaluates a base and an exponent, each an IntValue or a DoubleValue. Both are widened to double
 * and Math.pow of them is pushed as a DoubleValue, so even 2 ^ 3 yields the double 8.0.
 */
package oz.script.ops;

public class PowFunction extends Operator {

  public PowFunction(FormulaContext parent, int line) {
    super(parent, line);
  }
  public PowFunction(int line) {
    super(line);
  }


  @Override
  public void evaluate() {
    getArg(0).evaluate();
    getArg(1).evaluate();
    Object p2 = interp.stack.pop();
    Object p1 = interp.stack.pop();
    double first = 0;
    if (p1 instanceof IntValue) {
      first = ((IntValue)p1).value();
    }
    else if (p1 instanceof DoubleValue) {
      first = ((DoubleValue)p1).value();
    }
    else {
      // The base is checked before the exponent, so a bad base is the one reported even when the
      // exponent is also bad.
      throw new EvalException(line, column, 1+1,interp.name+":pow: arguments type must be double or int", p1, " ^ ", p2);
    }
    double second = 0;
    if (p2 instanceof IntValue) {
      second = ((IntValue)p2).value();
    }
    else if (p2 instanceof DoubleValue) {
      second = ((DoubleValue)p2).value();
    }
    else {
      throw new EvalException(line, column, 1+1,interp.name+":pow: arguments type must be double or int", p1, " ^ ", p2);
    }
    interp.stack.push(new DoubleValue(Math.pow(first, second)));
  }
}
