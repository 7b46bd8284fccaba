package oz.script.ops;

import oz.util.DateFormatter;
import oz.util.DateTime;
import collections.ResultHolder;

/**
 * BOZScript parseDate
 *
 */
public class ParseDateOp extends Operator {
  public ParseDateOp( FormulaContext context, int lookahead ) {
    super(context, lookahead);
  }

  public ParseDateOp(int lookahead) {
    super(lookahead);
  }

  public String dateFormat = "";
  public String dateFormatAlt = "";

  @Override
  public void evaluate() {
    Object result = null;
    DateTime date = new DateTime(); 
    ResultHolder holder = new ResultHolder(date);
    
    getArg(0).evaluate();
    result = interp.stack.pop();
      
    // A non-String argument is an error unless the interpreter continues on errors, in which case
    // a fresh DateTime is pushed instead.
    if(result instanceof String){
      result = (String) result;
      DateFormatter dp = new DateFormatter();
      dp.parse(holder, (String) result, dateFormat);
  
      // When parsing leaves the holder empty, the freshly constructed DateTime is pushed in its
      // place.
      if(holder.value != null)
        date = (DateTime) holder.value;
      interp.stack.push(date);
    }
    else {
      // The exception is built before the continueOnError check but is only thrown when that flag
      // is off.
      EvalException ee = new EvalException( this.line, this.column, 2, interp.name+": parseDate: 1th argument must be String: '"+result+"'");
      
      if(interp.continueOnError){
        interp.stack.push(new DateTime());
      }
      else
      {
        throw ee;
      }
    }
  }
}
