/*
 * Evaluates two arguments and pushes Boolean.TRUE when the first is numerically greater than the
 * second, and Boolean.FALSE otherwise. Int and double operands may be mixed. A Boolean or String
 * on either side, or any unmatched type, ends in an EvalException whose operands form a "base >
 * cand" message.
 */
package oz.script.ops;

/**
 * BOZScript operator greater-than
 *
 */
public class GreaterThanOp extends Operator {

  public GreaterThanOp( FormulaContext context, int lookahead ) {
    super(context, lookahead);
  }

  public GreaterThanOp(int lookahead) {
    super(lookahead);
  }

  @Override
  public void evaluate() {

    getArg(0).evaluate();
    getArg(1).evaluate();

    // Argument 1 was pushed last, so it pops first as cand; base is argument 0.
    Object cand = interp.stack.pop();
    Object base = interp.stack.pop();

    // A cand of any other type, such as null, matches no inner branch and falls through to the
    // final throw.
    if(base instanceof IntValue){
        if(cand instanceof IntValue){
          interp.stack.push((((IntValue)base).value())
              > (((IntValue)cand).value()) ? Boolean.TRUE : Boolean.FALSE);
          return;
        }
        else if(cand instanceof DoubleValue){
          // The int is widened to double before the comparison: base 3 and cand 2.5 compare as 3.0
          // > 2.5, which pushes TRUE.
          interp.stack.push((((IntValue)base).value())
              > (((DoubleValue)cand).value()) ? Boolean.TRUE : Boolean.FALSE);
          return;
        }
        else if(cand instanceof Boolean){
          throw new EvalException( this.line, this.column, 2, interp.name+":size comarison between " + "int and Boolean: ",
              base, " > ", cand);
        }
        else if(cand instanceof String){
          throw new EvalException( this.line, this.column, 2, interp.name+":size comarison between " + "int and string: ",
              base, " > ", cand);
        }
        
    }
    else if(base instanceof DoubleValue){
        if(cand instanceof IntValue){
          interp.stack.push((((DoubleValue)base).value())
              > (((IntValue)cand).value()) ? Boolean.TRUE : Boolean.FALSE);
          return;
        }
        else if(cand instanceof DoubleValue){
          interp.stack.push((((DoubleValue)base).value())
              > (((DoubleValue)cand).value()) ? Boolean.TRUE : Boolean.FALSE);
          return;
        }
        else if(cand instanceof Boolean){
          throw new EvalException( this.line, this.column, 2, interp.name+":size comarison between " + "double and booean: ",
              base, " > ", cand);
        }
        else if(cand instanceof String){
          throw new EvalException( this.line, this.column, 2, interp.name+":size comarison between " + "double and string: ",
              base, " > ", cand);
        }
    }
    else if (base instanceof Boolean){
      throw new EvalException( this.line, this.column, 2, interp.name+":Boolean is not size comparable: ", base, " > ", cand);
    }
    else if (base instanceof String){
      throw new EvalException( this.line, this.column, 2, interp.name+":string is not size comparable: ", base, " > ", cand);
    }
    
    // Reached when base is not an int, double, Boolean or String, or when an int or double base
    // meets an unmatched cand type.
    throw new EvalException( this.line, this.column, 2, interp.name+": illigal size comparison: ", base, " > ", cand);
  }

}
