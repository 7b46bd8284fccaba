/*
 * Evaluates a string and an index and pushes the one-character substring at that index. A wrong
 * argument type throws an EvalException, while an out-of-range index is reported and yields an
 * empty string.
 */
package oz.script.ops;

import collections.OZ;

/**
 * BOZScript getchar
 *
 */
public class GetCharOp extends Operator {
  public GetCharOp( FormulaContext context, int lookahead ) {
    super(context, lookahead);
  }

  public GetCharOp(int lookahead) {
    super(lookahead);
  }

  @Override
  public void evaluate() {
    getArg(0).evaluate();
    getArg(1).evaluate();

    // The second argument was evaluated last, so it is popped first.
    Object index = interp.stack.pop();
    Object str = interp.stack.pop();
    int idx = 0;

    if ( str instanceof String ) {
      if( index instanceof IntValue ){
        idx = ((IntValue)index).value();
        // Valid indexes run from 0 to length-1. For "abc", index 2 gives "c", and index 3 takes
        // the error branch.
        if ( !( idx < 0 ||
            idx >= ((String)str).length() ) )
          interp.stack.push(((String)str).substring(idx,idx+1));
        else{
          // An out-of-bound index is reported but does not raise an exception
          OZ.SEND_ERROR(interp.name+"ERROR: getchar: index out of bound.");
          interp.stack.push(""); // 빈값으로 대치
        }
      }
      else
        throw new EvalException( this.line, this.column, 2, interp.name+":getchar: second arguments must be integer", index, null, null );
    }
    else
      throw new EvalException( this.line, this.column, 2, interp.name+":getchar: first arguments must be string", str, null, null );
  }

}
