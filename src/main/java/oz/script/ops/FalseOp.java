/*
 * Pushes the shared Boolean.FALSE constant onto the interpreter stack and evaluates no arguments.
 */
package oz.script.ops;

/**
 * BOZScript literal false
 *
 */
public class FalseOp extends Operator {
  public FalseOp(int lookahead) {
    super(lookahead);
  }

  public FalseOp( FormulaContext context, int lookahead ) {
    super(context, lookahead);
  }

  
  @Override
  public void evaluate() {
    interp.stack.push(Boolean.FALSE);
  }
}
