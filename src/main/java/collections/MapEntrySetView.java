package collections;

import java.util.AbstractSet;
import java.util.Iterator;
import java.util.Map;

/**
 * Live view of a ChainedHashMap's entries (MapEntry), in slot order.
 */
class MapEntrySetView extends AbstractSet {
   final ChainedHashMap map;

   MapEntrySetView(ChainedHashMap map) {
      this.map = map;
   }

   public Iterator iterator() {
      return new EntryIterator(map) {
         public Object next() {
            return map.entries[nextIndex()];
         }
      };
   }

   public int size() {
      return map.size();
   }

   public boolean contains(Object o) {
      if (!(o instanceof Map.Entry))
         return false;
      Map.Entry e = (Map.Entry)o;
      int i = map.indexOf(e.getKey());
      Object v = i >= 0 ? map.entries[i].value : null;
      return i >= 0 && (v == null ? e.getValue() == null : v.equals(e.getValue()));
   }

   public void clear() {
      map.clear();
   }
}
