/*
 * Pushes the tangent of a DoubleValue argument, which Math.tan treats as radians. Any other
 * argument type, IntValue included, throws an EvalException.
 */
package oz.script.ops;

public class TanFunction extends Operator {
	public TanFunction(FormulaContext parent, int line) {
		super(parent, line);
	}
	public TanFunction(int line) {
		super(line);
	}

	@Override
	public void evaluate() {
		getArg(0).evaluate();
		final Object op1 = interp.stack.pop();
		
		if(op1 instanceof DoubleValue){
			interp.stack.push(new DoubleValue( Math.tan(((DoubleValue)op1).getValue())));
		}else{
			throw new EvalException(line, column, 2, interp.reportName+":tan() must have double argument", op1, null, null);
		}
	}
}
