/*
 * Source whose getStore builds a new ChainedFrame over the same tree on each call.
 */
package collections;

class Factory implements Source {

	Factory(final AbstractTree tree) {
		super();
		this.tree = tree;
	}

	public Countable getStore() {
		return new ChainedFrame(tree);
	}

	final AbstractTree tree;
}
