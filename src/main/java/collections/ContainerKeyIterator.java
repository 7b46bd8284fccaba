package collections;

/**
 * Walks the entries of a DocumentContainer: next gives the key, whose value the container holds.
 */
public class ContainerKeyIterator extends Hyperlink {
    ContainerKeyIterator(DocumentContainer container) {
        super(container);
    }
}
