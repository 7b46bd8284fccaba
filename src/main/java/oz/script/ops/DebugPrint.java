/*
 * Evaluates each argument in order, pops its result and sends the value's toString() text to
 * OZ.SEND_DEBUG, pushing nothing back.
 */
package oz.script.ops;

import collections.OZ;

public class DebugPrint extends Operator {
    public DebugPrint(FormulaContext functionCode, int col) {
        super(functionCode, col);
    }

    public DebugPrint(int col) { super(col); }

    @Override
    public void evaluate() {
        Object value = null;
        int i;
        // The loop stops one short and the last argument is handled after it, so with no arguments
        // getArg(0) is still evaluated.
        for( i=0; i<args.getCount()-1; i++ ) {
            getArg(i).evaluate();
            value = interp.stack.pop();
            OZ.SEND_DEBUG(value.toString());
        }

        getArg(i).evaluate();
        value = interp.stack.pop();
        OZ.SEND_DEBUG(value.toString());
    }
}
