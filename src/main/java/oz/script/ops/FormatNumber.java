/*
 * Formats a numeric argument as a String with java.text.DecimalFormat using the pattern field, and
 * pushes that String. A non-numeric argument or a null pattern raises EvalException. When
 * interp.continueOnError is set, an empty String is pushed instead of throwing, so the stack still
 * gets one result.
 */
package oz.script.ops;

import java.text.DecimalFormat;

import collections.OZ;

public class FormatNumber extends Operator {
    /**
     * DecimalFormat pattern, assigned from outside evaluate; while it is null every call takes the
     * error branch.
     */
    public String pattern = null;

    public FormatNumber(int col) {
        super(col);
    }

    public FormatNumber(FormulaContext functionCode, int col) {
        super(functionCode, col);
    }

    @Override
    public void evaluate() {
        getArg(0).evaluate();
        Object o = interp.stack.pop();
        if( o instanceof DoubleValue || o instanceof IntValue ){
        }
        else
        {
            EvalException e = new EvalException(line, column, 2,
                                    interp.name + ": formatNumber: 1th argument must be 'double' or 'int' type: '"
                                    + o + "'");
            // The type error is reported through OZ.SEND_ERROR before the continue-or-throw
            // choice, so it is logged in both modes.
            OZ.SEND_ERROR(e.getMessage());

            // Pushing "" keeps the one-pushed-value contract that callers popping the result rely
            // on.
            if( interp.continueOnError ) interp.stack.push("");
            else throw e;
            return;
        }
        if( pattern != null )
        {
            // A new DecimalFormat is built on each call. For example, pattern "#,##0.00" formats
            // DoubleValue 1234.5 as "1,234.50".
            DecimalFormat df = new DecimalFormat(pattern);
            if( o instanceof DoubleValue )
                interp.stack.push(df.format( ((DoubleValue)o).getValue() )  );
            else
                interp.stack.push(df.format( ((IntValue)o).getValue() )  );
        }
        else
        {
            // Runs when no pattern has been set. Unlike the type error, this one is not sent
            // through OZ.SEND_ERROR.
            EvalException e = new EvalException(line, column, 2,
                                                interp.name + ": formatNumber: 2nd argument must be 'string' type: '"
                                                + o + "'");
            if( interp.continueOnError ) interp.stack.push("");
            else throw e;
            return;
        }
    }
}
