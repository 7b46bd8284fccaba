/*
 * Converts its argument to an IntValue. A Boolean becomes 1 or 0, an IntValue passes through
 * unchanged, a DoubleValue goes through toInt, and a String is parsed. Any other type throws an
 * EvalException.
 */
package oz.script.ops;

import collections.OZ;

/**
 * BOZScript explicit cast to integer
 *
 */
public class ToIntOp extends Operator {
  public ToIntOp(int lookahead) {
    super(lookahead);
  }

  public ToIntOp( FormulaContext context, int lookahead ) {
    super(context, lookahead);
  }

  @Override
  public void evaluate() {
    getArg(0).evaluate();

    Object value = interp.stack.pop();

    if ( value instanceof Boolean ) {
      interp.stack.push(new IntValue(
        (((Boolean)value).booleanValue()) ? 1 : 0));
    }
    else if ( value instanceof IntValue ) {
      interp.stack.push(value);
    }
    else if ( value instanceof DoubleValue ) {
      interp.stack.push(new IntValue(((DoubleValue)value).toInt()));
    }
    else if (value instanceof String) {
      try{
        interp.stack.push(new IntValue(OZ.parseInt((String)value)));
      } catch(java.lang.NumberFormatException e){
        // Strings that OZ.parseInt rejects with a NumberFormatException are parsed as a double,
        // then 0.5 is added and intValue truncates toward zero. So "2.6" gives 3.1 and then 3,
        // while "-2.6" gives -2.1 and then -2.
        try{
          // Try as double, rounded by adding 0.5
          Double result = new Double((Double.valueOf((String)value).doubleValue()) + 0.5);
          
          IntValue number = new IntValue(result.intValue());
          interp.stack.push(number);
        }
        catch(java.lang.NumberFormatException ee){
          throw new EvalException( this.line, this.column, 2, interp.name+":illegal type conversion not a number representation: "+value );
        }
      }
    }
    else {
      throw new EvalException( this.line, this.column, 2, interp.name+":illegal type conversion 'unknown' to INT" );
    }
  }
}
