/*
 * Pops one evaluated argument and pushes a Boolean. Booleans pass through unchanged, numbers map
 * to false only when they equal zero, and Strings map to true only when OZ.compareIgnoreCase
 * reports them equal to "true". Any other type throws EvalException.
 */
package oz.script.ops;

import collections.OZ;

public class ToBoolean extends Operator {
    public ToBoolean(FormulaContext functionCode, int col) {
        super(functionCode,col);
    }

    public ToBoolean(int col) { super(col); }

    @Override
    public void evaluate() {
        getArg(0).evaluate();
        Object o = interp.stack.pop();

        if (o instanceof Boolean)
            interp.stack.push(o);
        else if (o instanceof IntValue) {
            // Any nonzero integer, negative ones included, becomes true.
            interp.stack.push(((IntValue)o).getValue() == 0 ? Boolean.valueOf(false) : Boolean.valueOf(true));
        } else if (o instanceof DoubleValue) {
            // Uses ==, so both 0.0 and -0.0 give false, while NaN is not equal to 0.0 and gives
            // true.
            interp.stack.push(((DoubleValue)o).getValue() == 0.0 ? Boolean.valueOf(false) : Boolean.valueOf(true));
        } else if (o instanceof String) {
            // Any string for which the comparison is not 0 gives false rather than an error.
            interp.stack.push(OZ.compareIgnoreCase((String)o, "true") == 0 ? Boolean.valueOf(
                    true) : Boolean.valueOf(false));
        } else {
            // Reached for every other value type, including null.
            throw new EvalException(line, column, 2,
                                    interp.name + ":illegal type conversion 'unknown' to BOOL");
        }
    }
}
