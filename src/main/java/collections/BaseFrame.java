package collections;

/**
 * Fail-fast walk over the keys of a tree, in key order.
 */
abstract class BaseFrame extends LinkedIterator implements Countable {

    BaseFrame(AbstractTree tree) {
        super(tree);
    }

    public int nextKey() {
        return advance().key;
    }

    public int next() {
        return nextKey();
    }
}
