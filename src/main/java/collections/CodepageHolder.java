/*
 * Wraps an IntObjectMap and exposes its CodepageInfo; both getters return the same table.getInfo()
 * result, so iterator() yields a CodepageInfo rather than a java.util.Iterator.
 */
package collections;

public class CodepageHolder {
   final IntObjectMap table;

   public CodepageHolder(IntObjectMap table) {
      this.table = table;
   }

   public CodepageInfo getCodepageInfo() {
      return this.table.getInfo();
   }

   public CodepageInfo iterator() {
      return this.getCodepageInfo();
   }
}
