/*
 * Replaces a String argument on the stack with the result of OZ.trim, and throws an EvalException
 * for any other type.
 */
package oz.script.ops;

import collections.OZ;

/**
 * BOZScript explicit trim
 *
 */
public class StrTrimOp extends Operator {

  public StrTrimOp( FormulaContext context, int lookahead ) {
    super(context, lookahead);
  }

  public StrTrimOp(int lookahead) {
    super(lookahead);
  }

  @Override
  public void evaluate() {
    getArg(0).evaluate();
    Object result = interp.stack.pop();

    if ( result instanceof String )
      interp.stack.push(OZ.trim((String)result));
    else
      throw new EvalException( line, column, 2, interp.name+":strtrim: argument must be string: ", result, null, null );
  }

}
