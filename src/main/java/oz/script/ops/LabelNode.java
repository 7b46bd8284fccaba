/*
 * Carries title, label and tooltip strings for other code to read; evaluating it pushes nothing
 * and leaves the stack unchanged.
 */
package oz.script.ops;

public class LabelNode extends Operator {
	
	public LabelNode(FormulaContext interp, int tokenKind) {
		super(interp, tokenKind);
 	}
	
	public LabelNode(int tokenKind) {
		super(tokenKind);
	}

	public String title = "";
	public String label = "";
	public String tooltip = "";

	/**
	 * Does nothing.
	 */
	public void evaluate() {
	}

}
