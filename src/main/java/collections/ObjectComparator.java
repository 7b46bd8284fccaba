package collections;

/**
 * Ordering callback for arbitrary objects.
 */
public interface ObjectComparator<T>{

    /**
     * Compares two values.
     * @param value1 The first value
     * @param value2 The second value
     * @return  the comparison result
     */
    int compare(T value1, T value2);

}
