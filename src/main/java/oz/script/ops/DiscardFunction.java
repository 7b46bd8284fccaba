/*
 * Evaluates its single argument only for its effects. Unlike the other operators, it pops nothing
 * and pushes nothing itself.
 */
package oz.script.ops;

public class DiscardFunction extends Operator {

  public DiscardFunction(FormulaContext parent, int line) {
    super(parent, line);
  }

  public DiscardFunction(int line) {
    super(line);
  }

  @Override
  public void evaluate() {
    getArg(0).evaluate();
  }
}
