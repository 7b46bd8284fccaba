/*
 * Set view of an AbstractTree's entries: iteration, lookups, removals, size and clear all go
 * straight to the tree, so changes show on both sides.
 */
package collections;

import java.util.AbstractSet;
import java.util.Iterator;

class EntrySet extends AbstractSet {

	EntrySet(final AbstractTree tree) {
		super();
		this.tree = tree;
	}

	@Override
	public Iterator iterator() {
		return new TreeNodeIterator(tree);
	}

	@Override
	public boolean contains(Object o) {
		// An entry counts as present only when its key is found and the stored value matches by
		// AbstractTree.valuesEqual; a matching key alone is not enough.
		if (!(o instanceof Entry))
			return false;
		Entry entry = (Entry) o;
		Object valInTree = entry.getValue();
		Entry node = tree.getEntry(entry.getKey());

		return node != null && AbstractTree.valuesEqual(node.getValue(), valInTree);
	}

	@Override
	public boolean remove(Object o) {
		if (!(o instanceof Entry))
			return false;
		Entry entry = (Entry) o;

		Object valInTree = entry.getValue();
		Entry node = tree.getEntry(entry.getKey());
		// Removal uses the same key-and-value match as contains, so an entry with a different
		// value leaves the tree untouched and returns false.
		if (node != null && AbstractTree.valuesEqual(node.getValue(), valInTree)) {
			tree.deleteEntry(node);
			return true;
		}

		return false;
	}

	@Override
	public int size() {
		return tree.size();
	}

	@Override
	public void clear() {
		tree.clear();
	}

	final AbstractTree tree;
}
