package collections;

import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * Walks an ObjectArray from the first element; remove takes out the element last returned.
 * The first argument is the array that made the iterator, the second the one it walks.
 */
class ArrayIterator<E> implements Iterator<E> {
    final ObjectArray<E> owner;
    final ObjectArray<E> array;
    int cursor;
    int lastReturned = -1;

    ArrayIterator(ObjectArray<E> owner, ObjectArray<E> array) {
        this.owner = owner;
        this.array = array;
    }

    public boolean hasNext() {
        return cursor < array.size;
    }

    public E next() {
        if (cursor >= array.size)
            throw new NoSuchElementException();
        lastReturned = cursor;
        return array.get(cursor++);
    }

    public void remove() {
        if (lastReturned < 0)
            throw new IllegalStateException();
        array.removeAt(lastReturned);
        cursor = lastReturned;
        lastReturned = -1;
    }
}
