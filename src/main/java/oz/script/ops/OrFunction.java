/*
 * Implements || with short-circuiting. When the left operand is true, true is pushed and the right
 * operand is never evaluated, so its effects and type errors are skipped.
 */
package oz.script.ops;

public class OrFunction extends Operator {

  public OrFunction(FormulaContext parent, int line) {
    super(parent, line);
  }

  @Override
  public void evaluate() {
    getArg(0).evaluate();
    Object arg1 = interp.stack.pop();
    if (arg1 instanceof Boolean) {
      if (((Boolean) arg1).booleanValue()) {
        interp.stack.push(new Boolean(true));
      }
      else {
        getArg(1).evaluate();
        Object arg2 = interp.stack.pop();
        if (arg2 instanceof Boolean) {
          // arg1 is known to be false here, so the result equals arg2.
          boolean value = ((Boolean) arg1).booleanValue() || ((Boolean) arg2).booleanValue();
          interp.stack.push(Boolean.valueOf(value));
        }
        else {
          throw new EvalException(line, column, 1+1,interp.name+":operand must be Boolean type for '||': ", arg1, " || ", arg2);
        }
      }
    }
    else {
      // The right side has not been evaluated yet, so the message shows '...' in its place.
      throw new EvalException(line, column, 1+1,interp.name+":operand must be Boolean type for '||': ", arg1, " || ", "...");
    }
  }

  public OrFunction(int line) {
    super(line);
  }
}
