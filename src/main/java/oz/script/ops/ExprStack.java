package oz.script.ops;

import collections.IntArrayList;
import collections.ObjectArray;

public class ExprStack {

	/**
	 * Only the nodes above base belong to the open scope. Each endScope saves the old base in
	 * marks, and the calls that close a scope pop it back.
	 */
	private ObjectArray stack = new ObjectArray(ScriptNode.class);
	private IntArrayList marks = new IntArrayList();
	private int top = 0;// stack top
	private int base = 0;// stack base
	private boolean matched;

	public ExprStack() {
	}

	/**
	 * @return stack.get(0) 을 의미함.
	 */
	public ScriptNode peek2() {
		return (ScriptNode) stack.get(0);
	}

	public void push2(ScriptNode node) {
		stack.push(node);
		top++;
	}
	
	public ScriptNode pop2() {
		// Popping below base means the scope underneath was left, so the older base is restored
		// from marks.
		if (--top < base) {
			base = marks.pop();
		}
		ScriptNode elm = (ScriptNode) stack.pop();
		return elm;
	}

	/**
	 * 현재 base 위에 쌓인 node 의 개수를 나타낸다.
	 */
	public int depth2() {
		return top - base;
	}

	
	/**
	 * 현재 base 위의 node 들을 모두 pop 하고 base 를 marks 에서 되돌린다.
	 */
	public void rollback2(ScriptNode block) {
		while (top > base)
			pop2();
		base = marks.pop();
	}
	
	/**
	 * counter 가 Integer 이면 그 개수만큼의 node 를, Boolean 이 true 이면 현재 scope 의 node 를 모두
	 * parentNode 의 child 로 옮긴다.
	 */
	public void setMatched(ScriptNode parentNode, Object counter) {
		if (counter instanceof Integer)
			repeatTimes(parentNode, ((Integer)counter).intValue());
		else if (counter instanceof Boolean)
			branchIf(parentNode, ((Boolean)counter).booleanValue());
			
		// else - Nothing to do
	}
	
	/**
	 * toRelease 개의 node 를 pop 하여 parentNode 의 child 로 넣고 parentNode 를 push 한다.
	 */
	private void repeatTimes(ScriptNode parentNode, int toRelease) {
		// The scope is closed before popping, so pop2 counts against the outer base.
		base = marks.pop();
		

		while (--toRelease >= 0) {

 			ScriptNode node = pop2();
 			node.addChild(parentNode);
			// Nodes are popped in reverse order, so inserting at the decreasing index keeps the
			// source order of the arguments.
			parentNode.insertChild(node, toRelease);
		}
		parentNode.finish();
		push2(parentNode);
		
		matched = true;
	}

	/**
	 * b 가 true 이면 현재 scope 의 node 들을 parentNode 의 child 로 옮기고 parentNode 를 push 한다.
	 * false 이면 scope 만 닫는다.
	 */
	private void branchIf(ScriptNode parentNode, boolean b) {
 		if (b) {
			// The depth is read before base is restored, because afterwards it would measure the
			// outer scope.
			int idx = depth2();
			base = marks.pop();
	
			while (--idx >= 0) {
	
	 			ScriptNode node = pop2();
	 			node.addChild(parentNode);
				parentNode.insertChild(node, idx);
			}
			parentNode.finish();
			push2(parentNode);	// block node
			
			matched = true;
		} else {
			base = marks.pop();
			matched = false;
		}
		
	}
	
	/**
	 * 현재 base 를 marks 에 저장하고 top 에서 새 scope 를 시작한다.
	 */
	public void endScope(ScriptNode parentNode) {
		marks.append(base);
		base = top;
		parentNode.reset();
	}	
	
}
