/*
 * Holds an IntDoubleMap and hands out its root as an IntDoubleKeyIterator, the only access it
 * offers.
 */
package collections;

public class DocumentHolder {
   final IntDoubleMap source;

   public DocumentHolder(IntDoubleMap container) {
      this.source = container;
   }

   public IntDoubleKeyIterator getRoot() {
      return this.source.getRoot();
   }
}
