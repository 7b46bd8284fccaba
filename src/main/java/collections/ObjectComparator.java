package collections;

/**
 * Ordering callback for arbitrary objects.
 */
public interface ObjectComparator{

    /**
     * Compares two values.
     * @param value1 The first value
     * @param value2 The second value
     * @return  the comparison result
     */
    int compare(Object value1, Object value2);

}
