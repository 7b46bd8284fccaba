package collections;

/**
 * A red-black tree node of AbstractTree: an int key and its value; new nodes start red.
 */
public class Entry {
    int key;
    Object value;
    Entry left;
    Entry right;
    Entry parent;
    boolean black;

    Entry(int key, Object value, Entry parent) {
        this.key = key;
        this.value = value;
        this.parent = parent;
    }

    public int getKey() {
        return key;
    }

    public Object getValue() {
        return value;
    }

    public Object setValue(Object newValue) {
        Object oldValue = value;
        value = newValue;
        return oldValue;
    }

    public boolean equals(Object other) {
        if (!(other instanceof Entry))
            return false;
        Entry e = (Entry) other;
        return key == e.key && AbstractTree.valuesEqual(value, e.value);
    }

    public int hashCode() {
        return key ^ (value == null ? 0 : value.hashCode());
    }

    public String toString() {
        return key + "=" + value;
    }
}
