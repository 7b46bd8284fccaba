/*
 * Collection view of an AbstractTree's values; with no lookup by value, contains and remove walk
 * entries in tree order from the first via successor.
 */
package collections;

import java.util.AbstractCollection;
import java.util.Iterator;

class ValueCollection extends AbstractCollection {

	ValueCollection(AbstractTree tree) {

		super();
		this.tree = tree;
	}

	@Override
	public Iterator iterator() {
		return new ElementIterator(tree);
	}

	@Override
	public int size() {
		return tree.size();
	}

	@Override
	public boolean contains(Object o) {
		for (Entry e = tree.getFirstEntry(); e != null; e = tree.successor(e))
			if (AbstractTree.valuesEqual(e.getValue(), o))
				return true;

		return false;
	}

	@Override
	public boolean remove(Object o) {
		for (Entry e = tree.getFirstEntry(); e != null; e = tree.successor(e))
			if (AbstractTree.valuesEqual(e.getValue(), o)) {
				// Only the first match in that order is deleted, even when several entries hold
				// equal values.
				tree.deleteEntry(e);
				return true;
			}

		return false;
	}

	@Override
	public void clear() {
		tree.clear();
	}

	final AbstractTree tree;
}
