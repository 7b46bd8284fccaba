/*
 * Pushes the shared Boolean.TRUE constant onto the interpreter stack and evaluates no arguments.
 */
package oz.script.ops;

/**
 * BOZScript literal true
 *
 */
public class TrueOp extends Operator {
  public TrueOp( FormulaContext context, int lookahead ) {
    super(context, lookahead);
  }

  public TrueOp(int lookahead) {
    super(lookahead);
  }

  @Override
  public void evaluate() {
    interp.stack.push(Boolean.TRUE);
  }
}
