/*
 * Evaluating this node always pushes the shared NullValue.INSTANCE, whatever token kind it was
 * built with.
 */
package oz.script.ops;

public class PushConstant extends Operator {

	@Override
	public void evaluate() {
		interp.stack.push(NullValue.INSTANCE);
	}
	
	public PushConstant(int tokenKind) {
		super(tokenKind);
	}

	public PushConstant(FormulaContext interp, int tokenKind) {
		super(interp, tokenKind);
	}
}
