/*
 * Walks an IntIntMap's bucket array from the last bucket down to index 0, following each bucket's
 * chain of Item links; next holds the item to return next, and index is the bucket below which
 * scanning resumes.
 */
package collections;

import java.util.NoSuchElementException;

abstract class BucketIterator {
	Item next;
	int index;
	Item current;
	final IntIntMap table;

	BucketIterator(final IntIntMap owner) {
		this.table = owner;

		final Item[] t = owner.buckets;
		int i = t.length;
		Item n = null;
		// With count 0 the scan is skipped, so next stays null and hasNext is false at once.
		if (owner.count != 0) { // advance to first entry
			while (i > 0) {
				if ((n = t[--i]) != null)
					break;
			}
		}
		this.next = n;
		this.index = i;
	}

	public boolean hasNext() {
		return next != null;
	}

	Item nextEntry() {
		Item e = next;
		if (e == null)
			throw new NoSuchElementException();

		Item n = e.next;
		Item[] t = table.buckets;
		int i = index;
		// When the current chain ends, lower buckets are tried in turn; e.g. with items only in
		// buckets 3 and 1, returning bucket 3's item skips empty bucket 2 and leaves index at 1.
		while (n == null && i > 0) // advance to next entry
			n = t[--i];
		index = i;
		next = n;
		return current = e;
	}
}
