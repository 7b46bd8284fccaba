/*
 * Runs each child node in order and pushes nothing itself, so the stack effect is only that of its
 * children.
 */
package oz.script.ops;

public class Block extends OpNode {
	public Block(int id) {
		super(id);
	}
	public Block(FormulaContext context, int token) {
	  super(context, token);
	}
	@Override
	public void evaluate() {
		for (int i = 0; i < argCount(); i++) {
			getArg(i).evaluate();
		}
	}
}
