/*
 * Pairs a list with an id; ids below 1 are replaced by the next value of a static counter that
 * starts at 1.
 */
package oz.datamodule.field;

import collections.ObjectArray;

public class NumberedList {
   public ObjectArray list;
   public int id;
   private static int nextId = 0;

   public NumberedList(int nid, ObjectArray list) {
      this.list = list;
      if(nid < 1) {
         ++nextId;
         this.id = nextId;
      } else {
         this.id = nid;
      }

   }
}
