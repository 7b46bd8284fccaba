/*
 * Evaluates one argument of any type and stores it in interp.result instead of leaving it on the
 * stack.
 */
package oz.script.ops;

public class SetVariableFunction extends Operator {

  public SetVariableFunction(FormulaContext parent, int line) {
    super(parent, line);
  }

  public SetVariableFunction(int line) {
    super(line);
  }

  @Override
  public void evaluate() {
    getArg(0).evaluate();
    Object aarg = interp.stack.pop();
    interp.result = aarg;
  }
}
