package collections;

import java.util.NoSuchElementException;

/**
 * Walks the keys of an IntDoubleMap in slot order.
 */
public class IntDoubleKeyIterator {
    final IntDoubleMap container;
    int slot;

    IntDoubleKeyIterator(IntDoubleMap container) {
        this.container = container;
        this.slot = -1;
        advance();
    }

    private void advance() {
        do {
            slot++;
        } while (slot < container.used.length && !container.used[slot]);
    }

    public boolean hasNext() {
        return slot < container.used.length;
    }

    public int next() {
        if (!hasNext())
            throw new NoSuchElementException();
        int key = container.keys[slot];
        advance();
        return key;
    }
}
