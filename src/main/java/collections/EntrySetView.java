/*
 * A set view of a FloatMap's entries that stores nothing itself: size, clear and iteration go to
 * the map, while contains and remove look up an entry by its key and then compare values with
 * FloatMap.valuesEqual.
 */
package collections;

import java.util.AbstractSet;
import java.util.Iterator;

class EntrySetView extends AbstractSet {
	final FloatMap map;

	EntrySetView(FloatMap map) {
		this.map = map;
	}

	public Iterator iterator() {
		return new IntValue(map);
	}

	public boolean contains(Object o) {
		if (!(o instanceof HashNode))
			return false;

		HashNode e = (HashNode) o;
		Object v = e.getValue();
		HashNode nodeValue= map.getEntry(e.getKey());
		return (nodeValue != null && FloatMap.valuesEqual(nodeValue.getValue(), v));
	}

	public boolean remove(Object o) {
        if (!(o instanceof HashNode)){
            return false;
        }else{
            HashNode entry = (HashNode) o;
            Object key = entry.getKey();
            Object value = entry.getValue();
            
            HashNode _nodeFromMap = map
                    .getEntry(key);
            if(_nodeFromMap != null){

                // A matching key alone is not enough; the map's entry is removed only when its
                // value matches too.
                if (FloatMap.valuesEqual(_nodeFromMap.getValue(), value)) {
                    map.removeEntry(_nodeFromMap);
                    return true;
                }
            }
        }
        return false;

	}

	public int size() {
		return map.entryCount();
	}

	public void clear() {
		map.clearAll();
	}
}
