/*
 * Asks the current target, cast to ReportShape, to apply itself, and turns failures into
 * EvalExceptions. A DataSourceException keeps its message in the new error. A NullDataException is
 * absorbed, and clears the formula text only when the linked parent has one of the listed type
 * codes and is suppressed or print-once. Any other Throwable becomes a generic error.
 */
package oz.script.ops;

import app.client.shape.Band;
import app.client.shape.BandShape;
import app.client.shape.ReportShape;
import oz.client.data.DataSourceException;
import oz.client.data.NullDataException;

/**
 * BOZScript applyMyself
 *
 */
public class SetMyselfOp extends Operator {
  public SetMyselfOp( FormulaContext context, int lookahead ) {
    super(context, lookahead);
  }

  public SetMyselfOp( int lookahead ) { super(lookahead); }

  @Override
  public void evaluate() {
    // A ClassCastException from this cast is caught by the last handler and reported as an unknown
    // exception.
    try {
      ((ReportShape) interp.target).applyMyself();
    }
    catch(DataSourceException dse)
    {
      throw new EvalException( this.line, this.column, 2, 
        interp.name+":setmyself: "+dse.GetErrorMessageSuper() );
    }
    catch(NullDataException nulde)
    {
      // Missing data inside a suppressed or print-once parent clears the formula text
      if(interp.target.getLinked() != null && 
         (
          (interp.target.getLinked().getType() == 4 && 
           ((Band)interp.target.getLinked()).isSuppressed() ) ||
          (interp.target.getLinked().getType() == 75 &&
           ((Band)interp.target.getLinked()).isSuppressed() ) ||
          (interp.target.getLinked().getType() == 76 &&
           ((Band)interp.target.getLinked()).isSuppressed() ) ||
          (interp.target.getLinked().getType() == 21 &&
           ((Band)interp.target.getLinked()).isSuppressed() ) ||
          (interp.target.getLinked().getType() == 14 &&
           ((BandShape)interp.target.getLinked()).isPrintOnce() ) 
         )
       )
        ((ReportShape) interp.target).setFormulaText("");
    }
    catch(Throwable t) {
      throw new EvalException( this.line, this.column, 2, 
        interp.name+":setmyself: Unknown Exception." );
    }
  }
}
