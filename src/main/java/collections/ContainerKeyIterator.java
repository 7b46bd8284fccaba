package collections;

/**
 * Walks the entries of an IntDoubleMap: next gives the key, whose value the container holds.
 */
public class ContainerKeyIterator extends IntDoubleKeyIterator {
    ContainerKeyIterator(IntDoubleMap container) {
        super(container);
    }
}
