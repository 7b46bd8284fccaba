package collections;

/**
 * Entry view of a DataBuffer2; its iterator walks the entries.
 */
public class FrameProxy {
	final DataBuffer2 owner;

	public FrameProxy(DataBuffer2 p) {
		this.owner = p;
	}

	public ElementNode iterator() {
		return new ElementNode(this.owner);
	}
}
