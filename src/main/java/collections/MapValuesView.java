/*
 * Live collection of a ChainedHashMap's values: size, contains and clear go straight to the map,
 * and iteration walks the map's live entry slots through ValueIterator.
 */
package collections;

import java.util.AbstractCollection;
import java.util.Iterator;

class MapValuesView extends AbstractCollection {
   final ChainedHashMap map;

   MapValuesView(ChainedHashMap map) {
      this.map = map;
   }

   /**
    * Because this iterator throws on remove, removing through the view fails with
    * UnsupportedOperationException.
    */
   public Iterator iterator() {
      return new ValueIterator(this.map);
   }

   public int size() {
      return this.map.size();
   }

   public boolean contains(Object value) {
      return this.map.containsValue(value);
   }

   /**
    * Empties the whole map, not a copy.
    */
   public void clear() {
      this.map.clear();
   }
}
