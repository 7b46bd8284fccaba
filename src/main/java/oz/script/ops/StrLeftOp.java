/*
 * Evaluates a string and an int, and pushes part of the string through OZ.substring, with bounds
 * taken from the int; a wrong type for either argument throws an EvalException.
 */
package oz.script.ops;

import collections.OZ;

/**
 * BOZScript cull the last N chars for left align
 *
 */
public class StrLeftOp extends Operator {
  public StrLeftOp( FormulaContext context, int lookahead ) {
    super(context, lookahead);
  }

  public StrLeftOp(int lookahead) {
    super(lookahead);
  }

  @Override
  public void evaluate() {
    getArg(0).evaluate();
    getArg(1).evaluate();

    Object value = interp.stack.pop();
    Object str = interp.stack.pop();

    if ( str instanceof String ) {
      if( value instanceof IntValue ){
        String text = (String)str;
        int padding = ((IntValue)value).value();
        // For "abcde" and 2 the call is OZ.substring(text, 0, 3). For -2 it is OZ.substring(text,
        // 2, 3), since -padding is 2 and length+padding is 3.
        if( padding > 0 )
          interp.stack.push( OZ.substring(text, 0, text.length()-padding) );
        else
          interp.stack.push( OZ.substring(text, -padding, text.length()+padding) );


      }
      else
        throw new EvalException( this.line, this.column, 2, interp.name+":strleft: second arguement must be integer", value, null, null );
    }
    else
      throw new EvalException( this.line, this.column, 2, interp.name+":strleft: first arguement must be string", str, null, null );
  }

}
