/*
 * Compares two keys, each passed together with an int index.
 */
package collections;

public interface KeyComparator<T> {
	public int compare(T k1, int index1, T k2, int index2);
}
