package collections;

/**
 * Key view of a DataBuffer2; its iterator walks the keys.
 */
public class CodepageHolder {
   final DataBuffer2 table;

   public CodepageHolder(DataBuffer2 table) {
      this.table = table;
   }

   public CodepageInfo iterator() {
      return new CodepageInfo(this.table);
   }
}
