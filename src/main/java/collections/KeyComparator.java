package collections;

/**
 * Compares two keys together with their positions; the result sign follows the usual comparator
 * contract.
 */
public interface KeyComparator {
	public int compare(Object k1, int index1, Object k2, int index2);
}
