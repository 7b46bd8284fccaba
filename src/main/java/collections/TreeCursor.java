package collections;

/**
 * Key cursor over a tree that may hold one key several times: each key is handed out once.
 */
class TreeCursor implements Source {
    final AbstractTree tree;

    TreeCursor(AbstractTree tree) {
        this.tree = tree;
    }

    public Countable getStore() {
        return new BaseFrame(tree) {
            public int nextKey() {
                Entry e = advance();
                while (nextNode != null && nextNode.key == e.key)
                    nextNode = list.successor(nextNode);
                return e.key;
            }
        };
    }
}
