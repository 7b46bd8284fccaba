/*
 * Evaluates one Boolean argument and pushes its negation. Any other type raises an EvalException
 * that shows the value after '!'.
 */
package oz.script.ops;

public class NotFunction extends Operator {

  public NotFunction(FormulaContext parent, int line) {
    super(parent, line);
  }

  @Override
  public void evaluate() {
    getArg(0).evaluate();
    Object value = interp.stack.pop();
    if (value instanceof Boolean) {
      interp.stack.push(Boolean.valueOf(!((Boolean) value).booleanValue()));
    }
    else {
      throw new EvalException(line, column, 1+1,interp.name+":operand must be Boolean type for '!': ", null, " ! ", value);
    }
  }

  public NotFunction(int line) {
    super(line);
  }

}
