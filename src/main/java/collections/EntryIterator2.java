package collections;

/**
 * Walks the entries of a DocumentContainer: next gives the key, whose value the container holds.
 */
public class EntryIterator2 extends Hyperlink {
    EntryIterator2(DocumentContainer container) {
        super(container);
    }
}
