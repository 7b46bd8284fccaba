package collections;

/**
 * Hands out the nodes of a FloatMap in key order.
 */
class IntValue extends HashIterator {
   IntValue(FloatMap map) {
      super(map);
   }

   public Object next() {
      return advance();
   }
}
