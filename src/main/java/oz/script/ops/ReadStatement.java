package oz.script.ops;

import collections.OZ;

/**
* A read statement callNode; not supported in the client.
*/
public class ReadStatement extends OpNode {
	public String variableName;
	public ReadStatement(FormulaContext context, int token) {
	  super(context, token);
	}
	public ReadStatement(int token) {
		super(token);
	}
	@Override
	public void evaluate() {
		// Reports an error instead of reading; nothing is pushed.
		OZ.SEND_ERROR("ASTReadStatement: Can't interpret in Client.");
	}
}
