/*
 * Maps a table type code to a Table: 16 gives a BlockingResultSet, while 17 and any other code
 * give a FieldList.
 */
package oz.datamodule.field;

public class TableFactory {
   public static Table createFromType(int type, String tableName) {
      switch(type) {
      case 16:
         return new BlockingResultSet(tableName);
      case 17:
         return new FieldList(tableName);
      default:
         return new FieldList(tableName);
      }
   }
}
