/*
 * Pops one evaluated argument and pushes e raised to it as a DoubleValue. Only a DoubleValue is
 * accepted, so an IntValue argument throws EvalException.
 */
package oz.script.ops;

public class Exp extends Operator {
    public Exp(FormulaContext functionCode, int col) {
        super(functionCode, col);
    }
    public Exp(int col) { super(col); }

    @Override
    public void evaluate() {
        getArg(0).evaluate();
        Object data = interp.stack.pop();
        if( data instanceof DoubleValue )
            interp.stack.push(new DoubleValue( Math.exp(((DoubleValue)data).getValue()) ));
        else
            throw new EvalException(line, column, 2,
                                    interp.name + ":exp: argument type must be float",
                                    data, null, null);
    }

}
