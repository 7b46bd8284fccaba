package collections;

/** Thrown when a joined data set's row cannot be applied; the reader treats the row as absent. */
public class IndexedQueryException extends RuntimeException {
    private static final long serialVersionUID = 1L;
}
