/*
 * Converts a Boolean, IntValue, DoubleValue, DateTime or String argument to a String on the stack,
 * and throws an EvalException for any other type. interp.plainDouble controls how doubles are
 * shaped, and interp.continueOnError decides how an empty date is handled.
 */
package oz.script.ops;

import collections.OZ;
import oz.util.DateTime;

/**
 * BOZScript explicit cast to string
 *
 */
public class ToStringOp extends Operator {
  public ToStringOp( int lookahead ) {
    super(lookahead);
  }

  public ToStringOp( FormulaContext context, int lookahead ) {
    super(context, lookahead);
  }

  @Override
  public void evaluate() {
    getArg(0).evaluate();

    Object value = interp.stack.pop();

    if ( value instanceof Boolean ) {
      interp.stack.push((((Boolean)value).booleanValue()) ? 
        new String("true") : new String("false"));
    }
    else if ( value instanceof IntValue ) {
      interp.stack.push(new String(String.valueOf(((IntValue)value).value())));
    }
    else if ( value instanceof DoubleValue ) {
      // With plainDouble false, 3.0 stays "3.0", and "1.0E10" already has a point. With it true,
      // "3.0" becomes "3", while "2.5" and "1.0E10" are unchanged.
      String str = Double.toString(((DoubleValue)value).value());
      
      if( interp.plainDouble == false ) // Always keep a decimal point
      {
        if( str.indexOf(".") == -1 )
          str += "." + 0;
      }
      else
      {
        // Drop the trailing".0"
        if( str.length() > 2
         && str.substring(str.length()-2).equals(".0") )
          str = str.substring( 0, str.length()-2 );
      }
      
      interp.stack.push(str);
    }
    else if ( value instanceof DateTime ) {      
      // A DateTime with time 0 is treated as an empty date; it is reported through SEND_ERROR and
      // then either becomes "" or is thrown.
      if(((DateTime) value).getTime2() == 0){
        EvalException ee = new EvalException( this.line, this.column, 2, interp.name+": cast to String: Date argument must be not null.");
        // The error is sent even when continueOnError then turns the value into an empty string.
        OZ.SEND_ERROR(ee.GetErrorMessageSuper());
        if(interp.continueOnError){
          interp.stack.push("");
        }
        else
        {
          throw ee;
        }
      }
      else{
        interp.stack.push((((DateTime)value).toString()));
      }
    }
    else if ( value instanceof String ) {
      interp.stack.push(value);
    }

    else {
      throw new EvalException( this.line, this.column, 2, interp.name+":illegal type conversion 'unknown' to STRING" );
    }
  }
}
