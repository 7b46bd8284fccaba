/*
 * A set view of a FloatMap's keys that hands every operation to the map.
 */
package collections;

import java.util.AbstractSet;
import java.util.Iterator;

class KeySetView extends AbstractSet {
	final FloatMap map;

	KeySetView(FloatMap map) {
		this.map = map;
	}

	public Iterator iterator() {
		return new KeyIterator(map);
	}

	public int size() {
		return map.entryCount();
	}

	public boolean contains(Object k) {
		return map.hasKey(k);
	}

	public boolean remove(Object k) {
		// A change in the map's modCount is taken to mean a key was removed.
		int n = map.modCount;
		map.removeKey(k);
		return map.modCount != n;
	}

	public void clear() {
		map.clearAll();
	}
}
