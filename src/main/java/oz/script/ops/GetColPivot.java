/*
 * Pops an integer index and, when the interpreter's current component is a PivotCell, pushes that
 * cell's getRowTextOffset result for the index. A non-integer argument or a non-PivotCell
 * component throws EvalException.
 */
package oz.script.ops;

import app.client.shape.PivotCell;

public class GetColPivot extends Operator {
    public GetColPivot(int col) { super(col); }
    public GetColPivot(FormulaContext functionCode, int col) { super(functionCode, col); }

    @Override
    public void evaluate() {
        getArg(0).evaluate();
        Object o = interp.stack.pop();

        // Only IntValue is accepted, so a DoubleValue index such as 2.0 is rejected.
        if( o instanceof IntValue) {
            int ix = ((IntValue)o).getValue();
            // The component type is checked only after the argument has been evaluated and popped.
            if( interp.component instanceof PivotCell )
            {
                PivotCell vs = (PivotCell)interp.component;
                interp.stack.push( vs.getRowTextOffset( ix ) );
            }
            else throw new EvalException(line, column, 2,
                                         interp.name + ":getColPivot: this component is not CTValueShape");
        }
        else
            throw new EvalException(line, column, 2,
                                    interp.name + ":getColPivot: arguments must be integer");
    }
}
