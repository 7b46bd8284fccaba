/*
 * Iterates an AbstractTree and yields the value of each node, not the node itself; the stepping
 * comes from nextNodeStep, inherited from NodeIterator.
 */
package collections;

class ElementIterator extends NodeIterator
{
    final AbstractTree tree;

    ElementIterator(AbstractTree tree)
    {
        super(tree);
        this.tree = tree;
    }

    @Override
    public Object next()
    {
        return nextNodeStep().value;
    }
}
