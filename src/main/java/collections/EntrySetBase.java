package collections;

/**
 * Base of the entry views of a DocumentContainer.
 */
public abstract class EntrySetBase {
    final DocumentContainer container;

    EntrySetBase(DocumentContainer container) {
        this.container = container;
    }

    ContainerKeyIterator createIterator() {
        return new ContainerKeyIterator(container);
    }
}
