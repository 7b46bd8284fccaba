/*
 * Holds an IntObjectMap; getNode and iterator both return its getElementNode().
 */
package collections;

public class FrameProxy {
	final IntObjectMap owner;

	public FrameProxy(IntObjectMap p) {
		this.owner = p;
	}

	public ElementNode getNode() {
		return this.owner.getElementNode();
	}

	public ElementNode iterator() {
		return this.getNode();
	}
}
