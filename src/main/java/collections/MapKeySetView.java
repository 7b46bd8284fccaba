package collections;

import java.util.AbstractSet;
import java.util.Iterator;

/**
 * Live view of a ChainedHashMap's keys, in slot order.
 */
class MapKeySetView extends AbstractSet {
   final ChainedHashMap map;

   MapKeySetView(ChainedHashMap map) {
      this.map = map;
   }

   public Iterator iterator() {
      return new EntryIterator(map) {
         public Object next() {
            return map.entries[nextIndex()].key;
         }
      };
   }

   public int size() {
      return map.size();
   }

   public boolean contains(Object key) {
      return map.containsKey(key);
   }

   public boolean remove(Object key) {
      return map.remove(key) != null;
   }

   public void clear() {
      map.clear();
   }
}
