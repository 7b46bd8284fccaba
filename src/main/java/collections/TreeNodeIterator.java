/*
 * Walks the entries of an AbstractTree, handing back each Entry produced by the nextNodeStep
 * method of NodeIterator.
 */
package collections;

class TreeNodeIterator extends NodeIterator{

    final AbstractTree tree;

    TreeNodeIterator(AbstractTree tree){
        super(tree);
        this.tree = tree;
    }

    public Entry next(){
        return nextNodeStep();
    }

}
