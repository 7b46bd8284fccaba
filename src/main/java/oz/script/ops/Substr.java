/*
 * Pushes part of a string, taking the string, a start index and a count from its three arguments.
 * Wrong argument types are reported, then pushed as an empty string under suppressErrors or thrown
 * otherwise. A range that runs past the end is also reported.
 */
package oz.script.ops;

import collections.OZ;

public class Substr extends Operator {

	@Override
	public void evaluate() {
		getArg(0).evaluate();
		getArg(1).evaluate();
		getArg(2).evaluate();

		// Arguments come off the stack in reverse order, so the count is popped first.
		Object o3 = interp.stack.pop();
		Object o2 = interp.stack.pop();
		Object o1 = interp.stack.pop();

		// o1 - source string, o2 - start index , o3 - string count
		if (o1 instanceof String) {
			if (o2 instanceof IntValue) {
				if (o3 instanceof IntValue) {
					int n2 = ((IntValue) o2).getValue();
					int n3 = ((IntValue) o3).getValue();
					String s1 = (String) o1;

					// For example, with "abc", start 1 and count 5, the sum 6 is greater than 3
					// and the range is reported.
					if ((n2 + n3) > s1.length()) {
						EvalException e = new EvalException(
								line, column, 2,
								interp.scriptName
										+ ":substr: out of string region, "
										+ "check start & length arguemnt");
						OZ.SEND_ERROR(e.getMessage());
						// Unlike the type checks, this report pushes nothing when errors are
						// suppressed; it falls through unless the start itself lies past the end.
						if (!interp.suppressErrors)
							throw e;
						// A start greater than the length yields "", but a start equal to the
						// length still goes to OZ.substring.
						if (n2 > s1.length()) {
							interp.stack.push("");
							return;
						}
					}

					interp.stack.push(OZ.substring(s1, n2, n3));

				} else {
					EvalException e = new EvalException(line, column, 2, interp.scriptName + ":substr: third argument must be integer", o3, null, null);
					OZ.SEND_ERROR(e.getMessage());
					if (interp.suppressErrors)
						interp.stack.push("");
					else
						throw e;
				}
			} else {
				EvalException e = new EvalException(line, column, 2, interp.scriptName + ":substr: second arguement must be integer", o2, null, null);
				OZ.SEND_ERROR(e.getMessage());
				if (interp.suppressErrors)
					interp.stack.push("");
				else
					throw e;
			}

		} else {
			EvalException e = new EvalException(line, column,
					2, interp.scriptName
							+ ":substr: first arguement must be string", o1,
					null, null);
			OZ.SEND_ERROR(e.getMessage());
			if (interp.suppressErrors)
				interp.stack.push("");
			else
				throw e;
		}

	}

	public Substr(int tokenKind) {
		super(tokenKind);
	}
	
	public Substr(FormulaContext interp, int tokenKind) {
		super(interp, tokenKind);
 	}

}
