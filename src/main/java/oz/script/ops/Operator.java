/*
 * Base node of the script tree. It stores the token kind, source position, the interpreter context
 * and an indexed list of argument nodes. Subclasses override evaluate to run their arguments and
 * push one result onto the context's stack.
 */
package oz.script.ops;

import collections.ObjectArray;

public class Operator implements ScriptNode, TokenNames {
	
	protected ScriptNode next;
	protected ObjectArray args;
	
	
	/**
	 * 이 node 를 만든 token 의 종류.
	 */
	protected int kind;
	
	protected FormulaContext interp;
	
	/**
	 * token 의 line number 를 나타낸다. 
	 */
	public int line;
	public int column;
 	public int depth;
	
	public Operator(FormulaContext interp, int tokenKind){
		this(tokenKind);
		this.interp = interp;
	}
	
	public Operator(int tokenKind) {
		this.kind = tokenKind;
	}

	
	public void reset() {
 	}
	
	/**
	 * 기본 구현은 아무것도 하지 않는다.
	 */
	public void finish() {
	}
	
	public void addChild(ScriptNode node) {
		// Keeps only one link, so each call replaces the previous one.
		this.next= node;
	}
	
	/**
	 * Arguments may arrive in any order; the list grows to index + 1 so the slot exists, and any
	 * gaps stay empty until filled.
	 */
	public void insertChild(ScriptNode node, int index) {
		if(args == null){
			args = new ObjectArray(ScriptNode.class, index + 1);
		} else if(index >= args.sizeOf()) {
			args.resize(index + 1);
		}
		args.set(index, node);
	}
	
	public ScriptNode getArg(int index) {
		return (ScriptNode)args.get(index);
	}
	
	public int argCount() {
		return args == null ? 0 : args.sizeOf(); 
	}
	
	public void evaluate() {
		// Reaching this means a subclass did not override evaluate.
		throw new EvalException(line, column, 1, "code bug... it can't be occur");
	}
}
