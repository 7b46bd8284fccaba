package collections;

import java.util.Collection;
import java.util.Set;

/**
 * Sorted map from int keys to values, kept as a red-black tree. put replaces the value of an
 * existing key; subclasses may allow one key several times.
 */
public class AbstractTree {
    transient Entry root;
    transient int size;
    transient int modCount;

    private transient Set entrySetView;
    private transient Collection valuesView;

    public AbstractTree() {
    }

    public int size() {
        return size;
    }

    public boolean isEmpty() {
        return size == 0;
    }

    /** Notes a structural change, so the iterators that are open fail fast. */
    void modified() {
        modCount++;
    }

    static int compareKeys(int k1, int k2) {
        return k1 < k2 ? -1 : (k1 == k2 ? 0 : 1);
    }

    static boolean valuesEqual(Object o1, Object o2) {
        return o1 == null ? o2 == null : o1.equals(o2);
    }

    public boolean contains(int key) {
        return findNode(key) != null;
    }

    public boolean containsKey(int key) {
        return findNode(key) != null;
    }

    public Object get(int key) {
        Entry e = getEntry(key);
        return e == null ? null : e.value;
    }

    public Entry getEntry(int key) {
        return findNode(key);
    }

    /** The node holding key, or null. */
    Entry findNode(int key) {
        Entry p = root;
        while (p != null) {
            int cmp = compareKeys(key, p.key);
            if (cmp < 0)
                p = p.left;
            else if (cmp > 0)
                p = p.right;
            else
                return p;
        }
        return null;
    }

    Entry findMatch(int key) {
        return findNode(key);
    }

    /** The entry with the greatest key not above key, or null when every key is above it. */
    public Entry find(int key) {
        Entry p = root;
        Entry best = null;
        while (p != null) {
            int cmp = compareKeys(key, p.key);
            if (cmp < 0) {
                p = p.left;
            } else if (cmp > 0) {
                best = p;
                p = p.right;
            } else {
                return p;
            }
        }
        return best;
    }

    public Object put(int key, Object value) {
        Entry t = root;
        if (t == null) {
            modified();
            root = new Entry(key, value, null);
            rebalance(root);
            return null;
        }
        Entry parent;
        int cmp;
        do {
            parent = t;
            cmp = compareKeys(key, t.key);
            if (cmp < 0)
                t = t.left;
            else if (cmp > 0)
                t = t.right;
            else
                return t.setValue(value);
        } while (t != null);
        modified();
        Entry e = new Entry(key, value, parent);
        if (cmp < 0)
            parent.left = e;
        else
            parent.right = e;
        rebalance(e);
        return null;
    }

    public Object remove(int key) {
        return removeKey(key);
    }

    public void remove(Entry entry) {
        deleteEntry(entry);
    }

    public Object removeKey(int key) {
        Entry p = findNode(key);
        if (p == null)
            return null;
        Object oldValue = p.value;
        deleteEntry(p);
        return oldValue;
    }

    void removeNode(Entry p) {
        deleteEntry(p);
    }

    public void clear() {
        modified();
        size = 0;
        root = null;
    }

    public Entry first() {
        return firstEntry();
    }

    public Entry firstEntry() {
        Entry p = root;
        if (p != null)
            while (p.left != null)
                p = p.left;
        return p;
    }

    public Entry getFirstEntry() {
        return firstEntry();
    }

    public Entry lastEntry() {
        Entry p = root;
        if (p != null)
            while (p.right != null)
                p = p.right;
        return p;
    }

    public Entry last() {
        return lastEntry();
    }

    /** The highest key; the tree must not be empty. */
    public int lastKey() {
        Entry p = lastEntry();
        if (p == null)
            throw new java.util.NoSuchElementException();
        return p.key;
    }

    public Entry next(Entry e) {
        return successor(e);
    }

    public Entry previous(Entry e) {
        return predecessor(e);
    }

    Entry successor(Entry t) {
        if (t == null)
            return null;
        if (t.right != null) {
            Entry p = t.right;
            while (p.left != null)
                p = p.left;
            return p;
        }
        Entry p = t.parent;
        Entry ch = t;
        while (p != null && ch == p.right) {
            ch = p;
            p = p.parent;
        }
        return p;
    }

    Entry predecessor(Entry t) {
        if (t == null)
            return null;
        if (t.left != null) {
            Entry p = t.left;
            while (p.right != null)
                p = p.right;
            return p;
        }
        Entry p = t.parent;
        Entry ch = t;
        while (p != null && ch == p.left) {
            ch = p;
            p = p.parent;
        }
        return p;
    }

    public Set entrySet() {
        Set es = entrySetView;
        return es != null ? es : (entrySetView = new EntrySet(this));
    }

    public Collection values() {
        Collection vs = valuesView;
        return vs != null ? vs : (valuesView = new ValueCollection(this));
    }

    /** The keys in order, walked through their iterator. */
    public Keys keys() {
        return new Keys(this);
    }

    public Source cursor() {
        return new Factory(this);
    }

    /** Key view of a tree; each iterator walks the keys in order. */
    public static final class Keys {
        final AbstractTree tree;

        Keys(AbstractTree tree) {
            this.tree = tree;
        }

        public Countable iterator() {
            return tree.cursor().getStore();
        }
    }

    // Red-black balancing, as in the textbook algorithm.

    private static boolean colorOf(Entry p) {
        return p == null ? true : p.black;
    }

    private static Entry parentOf(Entry p) {
        return p == null ? null : p.parent;
    }

    private static void setColor(Entry p, boolean black) {
        if (p != null)
            p.black = black;
    }

    private static Entry leftOf(Entry p) {
        return p == null ? null : p.left;
    }

    private static Entry rightOf(Entry p) {
        return p == null ? null : p.right;
    }

    private void rotateLeft(Entry p) {
        if (p == null)
            return;
        Entry r = p.right;
        p.right = r.left;
        if (r.left != null)
            r.left.parent = p;
        r.parent = p.parent;
        if (p.parent == null)
            root = r;
        else if (p.parent.left == p)
            p.parent.left = r;
        else
            p.parent.right = r;
        r.left = p;
        p.parent = r;
    }

    private void rotateRight(Entry p) {
        if (p == null)
            return;
        Entry l = p.left;
        p.left = l.right;
        if (l.right != null)
            l.right.parent = p;
        l.parent = p.parent;
        if (p.parent == null)
            root = l;
        else if (p.parent.right == p)
            p.parent.right = l;
        else
            p.parent.left = l;
        l.right = p;
        p.parent = l;
    }

    /** Counts the node just linked in and restores the red-black rules above it. */
    void rebalance(Entry x) {
        size++;
        x.black = false;
        while (x != null && x != root && !x.parent.black) {
            if (parentOf(x) == leftOf(parentOf(parentOf(x)))) {
                Entry y = rightOf(parentOf(parentOf(x)));
                if (!colorOf(y)) {
                    setColor(parentOf(x), true);
                    setColor(y, true);
                    setColor(parentOf(parentOf(x)), false);
                    x = parentOf(parentOf(x));
                } else {
                    if (x == rightOf(parentOf(x))) {
                        x = parentOf(x);
                        rotateLeft(x);
                    }
                    setColor(parentOf(x), true);
                    setColor(parentOf(parentOf(x)), false);
                    rotateRight(parentOf(parentOf(x)));
                }
            } else {
                Entry y = leftOf(parentOf(parentOf(x)));
                if (!colorOf(y)) {
                    setColor(parentOf(x), true);
                    setColor(y, true);
                    setColor(parentOf(parentOf(x)), false);
                    x = parentOf(parentOf(x));
                } else {
                    if (x == leftOf(parentOf(x))) {
                        x = parentOf(x);
                        rotateRight(x);
                    }
                    setColor(parentOf(x), true);
                    setColor(parentOf(parentOf(x)), false);
                    rotateLeft(parentOf(parentOf(x)));
                }
            }
        }
        root.black = true;
    }

    /**
     * Unlinks p. A node with two children takes over its successor's key and value, and the
     * successor's node is the one removed.
     */
    void deleteEntry(Entry p) {
        modified();
        size--;
        if (p.left != null && p.right != null) {
            Entry s = successor(p);
            p.key = s.key;
            p.value = s.value;
            p = s;
        }
        Entry replacement = (p.left != null ? p.left : p.right);
        if (replacement != null) {
            replacement.parent = p.parent;
            if (p.parent == null)
                root = replacement;
            else if (p == p.parent.left)
                p.parent.left = replacement;
            else
                p.parent.right = replacement;
            p.left = p.right = p.parent = null;
            if (p.black)
                fixAfterDeletion(replacement);
        } else if (p.parent == null) {
            root = null;
        } else {
            if (p.black)
                fixAfterDeletion(p);
            if (p.parent != null) {
                if (p == p.parent.left)
                    p.parent.left = null;
                else if (p == p.parent.right)
                    p.parent.right = null;
                p.parent = null;
            }
        }
    }

    private void fixAfterDeletion(Entry x) {
        while (x != root && colorOf(x)) {
            if (x == leftOf(parentOf(x))) {
                Entry sib = rightOf(parentOf(x));
                if (!colorOf(sib)) {
                    setColor(sib, true);
                    setColor(parentOf(x), false);
                    rotateLeft(parentOf(x));
                    sib = rightOf(parentOf(x));
                }
                if (colorOf(leftOf(sib)) && colorOf(rightOf(sib))) {
                    setColor(sib, false);
                    x = parentOf(x);
                } else {
                    if (colorOf(rightOf(sib))) {
                        setColor(leftOf(sib), true);
                        setColor(sib, false);
                        rotateRight(sib);
                        sib = rightOf(parentOf(x));
                    }
                    setColor(sib, colorOf(parentOf(x)));
                    setColor(parentOf(x), true);
                    setColor(rightOf(sib), true);
                    rotateLeft(parentOf(x));
                    x = root;
                }
            } else {
                Entry sib = leftOf(parentOf(x));
                if (!colorOf(sib)) {
                    setColor(sib, true);
                    setColor(parentOf(x), false);
                    rotateRight(parentOf(x));
                    sib = leftOf(parentOf(x));
                }
                if (colorOf(rightOf(sib)) && colorOf(leftOf(sib))) {
                    setColor(sib, false);
                    x = parentOf(x);
                } else {
                    if (colorOf(leftOf(sib))) {
                        setColor(rightOf(sib), true);
                        setColor(sib, false);
                        rotateLeft(sib);
                        sib = leftOf(parentOf(x));
                    }
                    setColor(sib, colorOf(parentOf(x)));
                    setColor(parentOf(x), true);
                    setColor(leftOf(sib), true);
                    rotateRight(parentOf(x));
                    x = root;
                }
            }
        }
        setColor(x, true);
    }
}
