/*
 * Fail-fast cursor that walks an AbstractTree from firstEntry along successor links, like
 * NodeIterator but with no remove and without implementing Iterator. advance returns the current
 * node and moves on; it throws NoSuchElementException at the end and
 * ConcurrentModificationException if the tree's modCount has changed since construction.
 */
package collections;

import java.util.ConcurrentModificationException;
import java.util.NoSuchElementException;

abstract class LinkedIterator {
   final AbstractTree list;
   int expectedModCount;
   Entry lastReturned;
   Entry nextNode;

   LinkedIterator(AbstractTree tree) {
      this.list = tree;
      this.expectedModCount = this.list.modCount;
      this.lastReturned = null;
      this.nextNode = tree.firstEntry();
   }

   public boolean hasNext() {
      return this.nextNode != null;
   }

   Entry advance() {
      if (this.nextNode == null) {
         throw new NoSuchElementException();
      } else if (this.list.modCount != this.expectedModCount) {
         throw new ConcurrentModificationException();
      } else {
         this.lastReturned = this.nextNode;
         this.nextNode = this.list.successor(this.nextNode);
         return this.lastReturned;
      }
   }
}
