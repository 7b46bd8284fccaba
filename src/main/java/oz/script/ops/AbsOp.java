/*
 * Evaluates its single argument and replaces it on the interpreter stack with its absolute value,
 * keeping the int or double type; any other type throws an EvalException with severity 2.
 */
package oz.script.ops;

/**
 * BOZScript absolute value
 *
 */
public class AbsOp extends Operator {
  public AbsOp( FormulaContext context, int lookahead ) {
    super(context, lookahead);
  }

  public AbsOp(int lookahead) {
    super(lookahead);
  }

  @Override
  public void evaluate() {
    getArg(0).evaluate();

    Object result = interp.stack.pop();
    
    // Math.abs leaves Integer.MIN_VALUE negative, because its positive value does not fit in an
    // int.
    if ( result instanceof IntValue )
      interp.stack.push(new IntValue(Math.abs(((IntValue)result).value())));
    
    else if ( result instanceof DoubleValue )
      interp.stack.push(new DoubleValue(Math.abs(((DoubleValue)result).value())));
    
    else
      throw new EvalException( this.line, this.column, 2, interp.name+":abs: arguments type must be double or int", result, null, null );
  }
}
