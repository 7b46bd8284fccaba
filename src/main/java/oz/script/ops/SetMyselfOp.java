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
  public SetMyselfOp( Context2 context, int lookahead ) {
    super(context, lookahead);
  }

  public SetMyselfOp( int lookahead ) { super(lookahead); }

  @Override
  public void evaluate() {
    // Assumes the target is a ReportShape; a ClassCastException ends up in the Throwable catch.
    try {
      ((ReportShape) interp.host).applyMyself();
    }
    catch(DataSourceException dse)
    {
      throw new EvalException( this.line, this.column, 2, 
        interp.title+":setmyself: "+dse.GetErrorMessageSuper() );
    }
    catch(NullDataException nulde)
    {
      // Missing data inside a suppressed or print-once parent clears the formula text
      if(interp.host.getLinked() != null && 
         (
          (interp.host.getLinked().getType() == 4 && 
           ((Band)interp.host.getLinked()).isSuppressed() ) ||
          (interp.host.getLinked().getType() == 75 &&
           ((Band)interp.host.getLinked()).isSuppressed() ) ||
          (interp.host.getLinked().getType() == 76 &&
           ((Band)interp.host.getLinked()).isSuppressed() ) ||
          (interp.host.getLinked().getType() == 21 &&
           ((Band)interp.host.getLinked()).isSuppressed() ) ||
          (interp.host.getLinked().getType() == 14 &&
           ((BandShape)interp.host.getLinked()).isPrintOnce() ) 
         )
       )
        ((ReportShape) interp.host).setFormulaText("");
    }
    catch(Throwable t) {
      // Any other failure is reported as an unknown exception and the original cause is dropped.
      throw new EvalException( this.line, this.column, 2, 
        interp.title+":setmyself: Unknown Exception." );
    }
  }
}
