/*
 * Evaluates one integer argument and, when the interpreter target is a PivotCell, pushes the row
 * text that PivotCell.getRowText returns for it. An argument that is not an integer, or a target
 * of another type, raises an EvalException.
 */
package oz.script.ops;

import app.client.shape.PivotCell;

public class GetRowPivotFunction extends Operator {

  public GetRowPivotFunction(FormulaContext parent, int line) {
    super(parent, line);
  }
  public GetRowPivotFunction(int line) {
    super(line);
  }

  @Override
  public void evaluate() {
    getArg(0).evaluate();
    Object aarg = interp.stack.pop();
    if (aarg instanceof IntValue) {
      int int_arg = ((IntValue)aarg).value();
      if ( interp.target instanceof PivotCell) {
        interp.stack.push( ((PivotCell)interp.target).getRowText(int_arg));
      }
      else {
        throw new EvalException(line, column, 1+1,interp.name+":getRowPivot: this component is not CTValueShape");
      }
    }
    else {
      throw new EvalException(line, column, 1+1,interp.name+":getRowPivot: arguments must be integer");
    }
  }
}
