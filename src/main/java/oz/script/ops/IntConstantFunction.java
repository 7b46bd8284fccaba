/*
 * Pushes the integer held in value as a new IntValue on each evaluation, without evaluating any
 * arguments.
 */
package oz.script.ops;

/**
 * This represents integer constants.
 */
public class IntConstantFunction extends Operator {
  public int value;

  public IntConstantFunction(FormulaContext parent, int line) {
    super(parent, line);
  }
  public IntConstantFunction(int line) {
    super(line);
  }

  @Override
  public void evaluate() {
    interp.stack.push(new IntValue(value));
  }
}
