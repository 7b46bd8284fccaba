/*
 * Leaves TRUE when the given amount does not fit in the parent component of the current target,
 * and FALSE when it fits. The numeric argument is first converted to points by the report. A value
 * of zero or less tests the target's top edge instead.
 */
package oz.script.ops;

/**
 * BOZScript spaceRemained
 *
 */
public class IsSpaceRemainedOp extends Operator {
  public IsSpaceRemainedOp( FormulaContext context, int lookahead ) {
    super(context, lookahead);
  }

  public IsSpaceRemainedOp( int lookahead ) { super(lookahead); }
  
  @Override
  public void evaluate() {
    getArg(0).evaluate();
    // The argument stays on the stack and its slot is overwritten with the result, so the op does
    // not change the stack size.
    int endidx = interp.stack.size()-1;

    // The argument on top of the stack is replaced by the result
    if(interp.stack.peek(endidx) instanceof DoubleValue){
      try{
        double value = ((DoubleValue)interp.stack.peek(endidx)).value() ;
        if(value > 0){
          double result = interp.report.toPoints(value);
          interp.stack.set(endidx, new Boolean(!interp.target.findParentComp().fits(result)));
        }
        else
          interp.stack.set(endidx, new Boolean(!interp.target.findParentComp().fits(interp.target.getTopEdge())));
      }
      catch(collections.DocumentException de){
        throw new EvalException( this.line, this.column, 2, interp.name+":isSpaceRemained: isSpaceRemained can be called only in Bands." );
      }
    }
    else if(interp.stack.peek(endidx) instanceof IntValue){
      try{
        // The int is widened to double, so this branch runs the same steps as the double one. For
        // example, 0 or -3 skip toPoints and use getTopEdge.
        double value = ((IntValue)interp.stack.peek(endidx)).value() ;
        if(value > 0){
          double result = interp.report.toPoints(value);
          interp.stack.set(endidx, new Boolean(!interp.target.findParentComp().fits(result)));
        }
        else
          interp.stack.set(endidx, new Boolean(!interp.target.findParentComp().fits(interp.target.getTopEdge())));
      }
      catch(collections.DocumentException de){
        throw new EvalException( this.line, this.column, 2, interp.name+":isSpaceRemained: isSpaceRemained can be called only in Bands." );
      }
    }
    else
      throw new EvalException( this.line, this.column, 2, interp.name+":isSpaceRemained: argument must be double or int: ",
          interp.stack.peek(endidx), null, null );
  }
}
