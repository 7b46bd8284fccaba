/*
 * Extracts a substring by bytes rather than characters. The string is converted to bytes with
 * OZ.getBytes, up to a given count of bytes is taken from a start offset, and the string is
 * rebuilt with OZ.newString. The arguments are a string, an integer start and an integer count,
 * and type errors throw an EvalException naming the bad argument.
 */
package oz.script.ops;

import collections.OZ;

public class SubstrFunction extends Operator {
	public SubstrFunction(FormulaContext parent, int line) {
		super(parent, line);
	}
	public SubstrFunction(int line) {
		super(line);
	}

	@Override
	public void evaluate() {
		getArg(0).evaluate();
		getArg(1).evaluate();
		getArg(2).evaluate();
		// The pops run in reverse order: op3 is the count (argument 2), op2 the start (argument 1)
		// and op1 the string (argument 0).
		final Object op3 = interp.stack.pop();
		final Object op2 = interp.stack.pop();
		final Object op1 = interp.stack.pop();

		if(op1 instanceof String){
			if(op2 instanceof IntValue){
				if(op3 instanceof IntValue){
					try{
						final String arg1 = (String)op1;
						final int arg2 = ((IntValue)op2).getValue();
						final int arg3 = ((IntValue)op3).getValue();
						final byte[] bytes = OZ.getBytes(arg1);
						// The count is capped at the bytes remaining: with 10 bytes, a start of 7
						// and a count of 5, len is 3. A start of 10, or a count of zero or less,
						// gives "".
						final int len = Math.min(bytes.length - arg2, arg3);
						if(len > 0){						
							final String result = OZ.newString(bytes, arg2, len); 
							interp.stack.push(result);						
						}else{
							interp.stack.push("");
						}
					}catch(Throwable e){
						throw new EvalException(line, column, 2, interp.reportName+":substr: out of string region, check start & length arguemnt");
					}
				}else{
					throw new EvalException(line, column, 2, interp.reportName+":substr: third argument must be integer", op3, null, null);
				}
			}else{
				throw new EvalException(line, column, 2, interp.reportName+":substr: second arguement must be integer", op2, null, null);
			}
		}else{
			throw new EvalException(line, column, 2, interp.reportName+":substr: first arguement must be string", op1, null, null);
		}
	}
}
