package collections;

/**
 * Exposes the table's codepage info.
 */
public class CodepageHolder {
   final DataBuffer2 table;

   public CodepageHolder(DataBuffer2 table) {
      this.table = table;
   }

   public CodepageInfo getCodepageInfo() {
      return this.table.getInfo();
   }

   public CodepageInfo iterator() {
      return this.getCodepageInfo();
   }
}
