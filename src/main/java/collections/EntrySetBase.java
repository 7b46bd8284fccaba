package collections;

/**
 * Base of the entry views of an IntDoubleMap.
 */
public abstract class EntrySetBase {
    final IntDoubleMap container;

    EntrySetBase(IntDoubleMap container) {
        this.container = container;
    }

    ContainerKeyIterator createIterator() {
        return new ContainerKeyIterator(container);
    }
}
