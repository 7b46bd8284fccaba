package collections;

/**
 * Hash table from int keys to double values, kept in open-addressed arrays; a key that is absent
 * reads as NaN. Entries are never removed one by one, only all at once by clear.
 */
public class IntDoubleMap {
    int[] keys;
    double[] values;
    boolean[] used;
    int count;

    public IntDoubleMap() {
        keys = new int[16];
        values = new double[16];
        used = new boolean[16];
    }

    private int slotOf(int key) {
        int mask = keys.length - 1;
        int i = (key * 0x9E3779B9 >>> 16) & mask;
        while (used[i] && keys[i] != key)
            i = (i + 1) & mask;
        return i;
    }

    public int size() {
        return count;
    }

    public boolean containsKey(int key) {
        return used[slotOf(key)];
    }

    public boolean contains(int key) {
        return containsKey(key);
    }

    public double get(int key) {
        int i = slotOf(key);
        return used[i] ? values[i] : Double.NaN;
    }

    public void put(int key, double value) {
        int i = slotOf(key);
        if (!used[i]) {
            if ((count + 1) * 4 > keys.length * 3) {
                grow();
                i = slotOf(key);
            }
            used[i] = true;
            keys[i] = key;
            count++;
        }
        values[i] = value;
    }

    public boolean hasHeight(int row) {
        return containsKey(row);
    }

    public double getHeight(int row) {
        return get(row);
    }

    public void setHeight(int row, double height) {
        put(row, height);
    }

    /** A new walk over the keys. */
    public IntDoubleKeyIterator getRoot() {
        return new IntDoubleKeyIterator(this);
    }

    public void clear() {
        for (int i = 0; i < used.length; i++)
            used[i] = false;
        count = 0;
    }

    private void grow() {
        int[] oldKeys = keys;
        double[] oldValues = values;
        boolean[] oldUsed = used;
        keys = new int[oldKeys.length * 2];
        values = new double[oldKeys.length * 2];
        used = new boolean[oldKeys.length * 2];
        for (int j = 0; j < oldKeys.length; j++) {
            if (oldUsed[j]) {
                int i = slotOf(oldKeys[j]);
                used[i] = true;
                keys[i] = oldKeys[j];
                values[i] = oldValues[j];
            }
        }
    }
}
