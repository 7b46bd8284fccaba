/*
 * Evaluates one argument and pushes its length as an IntValue, counted in UTF-16 chars by
 * String.length. An argument that is not a String raises an EvalException.
 */
package oz.script.ops;

public class StrLenFunction extends Operator {

  public StrLenFunction(FormulaContext parent, int line) {
    super(parent, line);
  }

  public StrLenFunction(int line) {
    super(line);
  }

  @Override
  public void evaluate() {
    getArg(0).evaluate();
    Object aarg = interp.stack.pop();
    if (aarg instanceof String) {
      interp.stack.push(new IntValue(((String)aarg).length()));
    }
    else {
      throw new EvalException(line, column, 1+1,interp.name+":strlen: argument must be string: ", aarg, null, null);
    }
  }
}
