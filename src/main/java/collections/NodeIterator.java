/*
 * Base for fail-fast in-order iterators over an AbstractTree: the cursor starts at firstEntry and
 * moves by successor, and the last returned node is kept for remove. The tree's modCount is copied
 * at construction, and any change not made through this iterator's remove makes the next step or
 * removal throw ConcurrentModificationException.
 */
package collections;

import java.util.ConcurrentModificationException;
import java.util.Iterator;
import java.util.NoSuchElementException;

abstract class NodeIterator implements Iterator {
   final AbstractTree list;
   private int expectedMod;
   private Entry lastNode;
   Entry nextNode;

   NodeIterator(AbstractTree tree) {
      this.list = tree;
      this.expectedMod = this.list.modCount;
      this.lastNode = null;
      this.nextNode = tree.firstEntry();
   }

   public boolean hasNext() {
      return this.nextNode != null;
   }

   /**
    * Subclasses build next on this checked step; it throws NoSuchElementException once the cursor
    * has run off the end.
    */
   final Entry nextNodeStep() {
      if (this.nextNode == null) {
         throw new NoSuchElementException();
      } else if (this.list.modCount != this.expectedMod) {
         throw new ConcurrentModificationException();
      } else {
         this.lastNode = this.nextNode;
         this.nextNode = this.list.successor(this.nextNode);
         return this.lastNode;
      }
   }

   public void remove() {
      if (this.lastNode == null) {
         throw new IllegalStateException();
      } else if (this.list.modCount != this.expectedMod) {
         throw new ConcurrentModificationException();
      } else {
         // A node with two children is replaced by its successor's contents, so iteration resumes at it.
         if (this.lastNode.left != null && this.lastNode.right != null) {
            this.nextNode = this.lastNode;
         }

         this.list.deleteEntry(this.lastNode);
         // Keeps the iterator in step with the modCount bump that its own deletion causes.
         ++this.expectedMod;
         // A second remove needs another step first, or IllegalStateException follows.
         this.lastNode = null;
      }
   }
}
