/*
 * Evaluates the condition child. It then runs child 1 when the condition is TRUE, or child 2 when
 * it is FALSE and a third child exists, and leaves whatever the chosen branch pushes.
 */
package oz.script.ops;

/**
 * BOZScript operator if
 *
 */
public class IfOp extends Operator {

  public IfOp( FormulaContext context, int lookahead ) {
    super(context, lookahead);
  }

  public IfOp(int lookahead) {
    super(lookahead);
  }

  @Override
  public void evaluate() {
    Object cond = null;
    getArg(0).evaluate();

    // An empty stack leaves cond null, which fails the Boolean check and throws. When the
    // condition is FALSE, any child count other than 2 or 3 also throws.
    if(interp.stack.size() > 0)
      cond = interp.stack.pop();

    if ( cond instanceof Boolean ) {
      if ( Boolean.TRUE.equals((Boolean)cond) ) {
        getArg(1).evaluate();
      }
      else if (argCount()==3) {
        getArg(2).evaluate(); // If present, child offset 2 is the else block
      }
      else if (argCount()==2) {
        // Nothing happens
      }
      else
        throw new EvalException( this.line, this.column, 2, interp.name+":if statement ... too many children [" + argCount() + "]" );
    }
    else {
      throw new EvalException( this.line, this.column, 2, interp.name+":if(expr) -> 'expr' must be Boolean type" );
    }
  }
}
