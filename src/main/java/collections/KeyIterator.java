package collections;

/**
 * Hands out the keys of a FloatMap in ascending order.
 */
class KeyIterator extends HashIterator {
   KeyIterator(FloatMap map) {
      super(map);
   }

   public Object next() {
      return advance().key;
   }
}
