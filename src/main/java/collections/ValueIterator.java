/*
 * Iterator that yields the value of each live ChainedHashMap entry in slot order.
 */
package collections;

class ValueIterator extends EntryIterator {
   final ChainedHashMap map;

   ValueIterator(ChainedHashMap map) {
      super(map);
      this.map = map;
   }

   public Object next() {
      return this.map.entries[this.nextIndex()].value;
   }
}
