package oz.script.ops;

/**
 * Base of the formula nodes that name their parent so; the node itself is an Operator.
 */
public class OpNode extends Operator {

	public OpNode(FormulaContext interp, int tokenKind) {
		super(interp, tokenKind);
	}

	public OpNode(int tokenKind) {
		super(tokenKind);
	}
}
