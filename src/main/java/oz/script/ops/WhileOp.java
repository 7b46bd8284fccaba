/*
 * Evaluates the condition child again before each pass and runs the body child while the condition
 * yields TRUE. A non-Boolean condition throws an EvalException.
 */
package oz.script.ops;

/**
 * While loop
 *
 */

public class WhileOp extends Operator {

  public WhileOp( FormulaContext context, int lookahead ) {
    super(context, lookahead);
  }

  public WhileOp(int lookahead) {
    super(lookahead);
  }

  @Override
  public void evaluate() {
    Object result;

    while( true ) {
      getArg(0).evaluate();

      // The condition value is popped on each pass, so only what the body pushes stays on the
      // stack.
      result = interp.stack.pop();

      if ( !(result instanceof Boolean) )
        throw new EvalException( this.line, this.column, 2, interp.name+":whlie(expr) -> 'expr' must be Boolean type" );

      if ( !((Boolean)result).booleanValue() )
        break;

      getArg(1).evaluate();
    }
  }

}
