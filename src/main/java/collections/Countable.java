package collections;

/**
 * Walks int keys in order.
 */
public interface Countable {
    boolean hasNext();

    int next();
}
