/*
 * Base for fail-fast in-order iterators over a FloatMap tree: it starts at firstEntry, steps with
 * successor, and remembers the last returned node so that remove can delete it. A copy of modCount
 * taken at construction is checked on each step and on each removal, so any change made outside
 * this iterator throws ConcurrentModificationException.
 */
package collections;

import java.util.ConcurrentModificationException;
import java.util.Iterator;
import java.util.NoSuchElementException;

abstract class HashIterator implements Iterator {
   final FloatMap table;
   int expectedMod;
   HashNode lastEntry;
   HashNode nextEntry;

   HashIterator(FloatMap map) {
      this.table = map;
      this.expectedMod = this.table.modCount;
      this.lastEntry = null;
      this.nextEntry = map.firstEntry();
   }

   public boolean hasNext() {
      return this.nextEntry != null;
   }

   HashNode advance() {
      if (this.nextEntry == null) {
         throw new NoSuchElementException();
      } else if (this.table.modCount != this.expectedMod) {
         throw new ConcurrentModificationException();
      } else {
         this.lastEntry = this.nextEntry;
         this.nextEntry = this.table.successor(this.nextEntry);
         return this.lastEntry;
      }
   }

   public void remove() {
      if (this.lastEntry == null) {
         throw new IllegalStateException();
      } else if (this.table.modCount != this.expectedMod) {
         throw new ConcurrentModificationException();
      } else {
         // For a node with both children, the cursor is pointed back at the removed node itself,
         // so the next advance resumes from that node object after deleteEntry.
         if (this.lastEntry.left != null && this.lastEntry.right != null) {
            this.nextEntry = this.lastEntry;
         }

         this.table.deleteEntry(this.lastEntry);
         // Absorbs the modCount change caused by this iterator's own deletion, so the next call
         // does not fail.
         ++this.expectedMod;
         // Clearing it makes a second remove without a new advance throw IllegalStateException.
         this.lastEntry = null;
      }
   }
}
