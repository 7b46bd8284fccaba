/*
 * Iteration frame over an AbstractTree that also keeps the tree as its owner and caches, in
 * nextIndex, the key of the node it starts from.
 */
package collections;

class ChainedFrame extends BaseFrame implements Countable {
   final AbstractTree owner;
   int nextIndex;

   ChainedFrame(AbstractTree tree) {
      super(tree);
      this.owner = tree;
      // When there is no starting node, as for an empty tree, nextIndex stays 0.
      if (this.nextNode != null) {
         this.nextIndex = this.nextNode.key;
      }

   }

   @Override
   public int nextKey() {
      return super.nextKey();
   }
}
