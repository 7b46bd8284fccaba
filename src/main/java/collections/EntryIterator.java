/*
 * Base iterator over a ChainedHashMap's entries array that walks slots 0 to used-1 in order and
 * skips any slot whose hash is negative, which is the mark MapEntry.clear leaves. Subclasses call
 * nextIndex to get the next live slot and read what they need from it; removal is not supported.
 */
package collections;

import java.util.Iterator;

abstract class EntryIterator implements Iterator {
   final ChainedHashMap table;
   protected int index;

   EntryIterator(ChainedHashMap map) {
      this.table = map;
      this.index = 0;
      // Moves to the first live slot at once, so hasNext is already correct before the first call
      // to next.
      this.advance();
   }

   public boolean hasNext() {
      // This holds because, after advance, index always rests on a live slot or at or past used.
      return this.index < this.table.used;
   }

   // Skips slots whose hash marks them as unused.
   private void advance() {
      while(this.index < this.table.used && this.table.entries[this.index].hash < 0) {
         ++this.index;
      }

   }

   protected int nextIndex() {
      while(this.index < this.table.used) {
         if (this.table.entries[this.index].hash >= 0) {
            int current = this.index++;
            // Skips dead slots after the returned one so that hasNext stays exact.
            this.advance();
            return current;
         }

         ++this.index;
      }

      // When no live slot is left, index moves past used and the method returns used, which is one
      // past the last slot in use.
      this.index = this.table.used + 1;
      return this.index - 1;
   }

   public void remove() {
      throw new UnsupportedOperationException();
   }
}
