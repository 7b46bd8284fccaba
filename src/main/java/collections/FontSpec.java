package collections;

import java.util.NoSuchElementException;

/**
 * Walks the entries of a IntObjectMap, bucket by bucket from the last one down; each getEntry moves
 * on by one entry.
 */
public abstract class FontSpec {
	final IntObjectMap table;
	MutableEntry next;
	int index;

	FontSpec(IntObjectMap table) {
		this.table = table;
		MutableEntry[] t = table.buckets;
		int i = t.length;
		MutableEntry n = null;
		if (table.count != 0) {
			while (i > 0 && (n = t[--i]) == null)
				;
		}
		this.next = n;
		this.index = i;
	}

	public boolean hasNext() {
		return next != null;
	}

	MutableEntry getEntry() {
		MutableEntry e = next;
		if (e == null)
			throw new NoSuchElementException();
		MutableEntry n = e.next;
		MutableEntry[] t = table.buckets;
		int i = index;
		while (n == null && i > 0)
			n = t[--i];
		index = i;
		next = n;
		return e;
	}
}
