/*
 * Pops one evaluated argument and stores it as interp.queryString when it is a String, pushing
 * nothing back. Any other type throws EvalException.
 */
package oz.script.ops;

public class SetQueryString extends Operator {
    public SetQueryString(FormulaContext functionCode, int col) {
        super(functionCode, col);
    }

    public SetQueryString(int col) { super(col); }

    @Override
    public void evaluate() {
        getArg(0).evaluate();
        Object o = interp.stack.pop();
        // On success nothing is pushed, so the stack is one value shorter than after the
        // argument's own evaluation.
        if (o instanceof String)
            interp.queryString = (String) o;
        else
            throw new EvalException(line, column, 2,
                                    interp.name + ":setQueryString: argument must be string.");
    }
}
