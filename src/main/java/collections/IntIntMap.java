package collections;

/**
 * Hash table from int keys to int values, chained by bucket; a key that is absent reads as 0.
 */
public class IntIntMap {
	Item[] buckets;
	int count;
	private int threshold;

	public IntIntMap() {
		this(11);
	}

	public IntIntMap(int capacity) {
		if (capacity < 1)
			capacity = 1;
		buckets = new Item[capacity];
		threshold = capacity * 3 / 4;
	}

	private static int indexOf(int key, int length) {
		return (key & Integer.MAX_VALUE) % length;
	}

	private Item find(int key) {
		for (Item e = buckets[indexOf(key, buckets.length)]; e != null; e = e.next)
			if (e.key == key)
				return e;
		return null;
	}

	public int size() {
		return count;
	}

	public int count() {
		return count;
	}

	public boolean isEmpty() {
		return count == 0;
	}

	public boolean containsKey(int key) {
		return find(key) != null;
	}

	public boolean contains(int key) {
		return find(key) != null;
	}

	public int get(int key) {
		Item e = find(key);
		return e == null ? 0 : e.value;
	}

	/** Stores the value under key and returns the value it replaces, 0 for a new key. */
	public int put(int key, int value) {
		Item e = find(key);
		if (e != null) {
			int old = e.value;
			e.value = value;
			return old;
		}
		if (count >= threshold)
			rehash();
		int index = indexOf(key, buckets.length);
		buckets[index] = new Item(key, value, buckets[index]);
		count++;
		return 0;
	}

	public int markRange(int key, int value) {
		return put(key, value);
	}

	public int addRange(int key, int value) {
		return put(key, value);
	}

	public int remove(int key) {
		int index = indexOf(key, buckets.length);
		for (Item e = buckets[index], prev = null; e != null; prev = e, e = e.next) {
			if (e.key == key) {
				if (prev == null)
					buckets[index] = e.next;
				else
					prev.next = e.next;
				count--;
				return e.value;
			}
		}
		return 0;
	}

	public void clear() {
		for (int i = 0; i < buckets.length; i++)
			buckets[i] = null;
		count = 0;
	}

	private void rehash() {
		Item[] old = buckets;
		Item[] grown = new Item[old.length * 2 + 1];
		for (int i = old.length; i-- > 0;) {
			for (Item e = old[i]; e != null;) {
				Item moved = e;
				e = e.next;
				int index = indexOf(moved.key, grown.length);
				moved.next = grown[index];
				grown[index] = moved;
			}
		}
		buckets = grown;
		threshold = grown.length * 3 / 4;
	}

	/** The entries of the table, walked through their iterator. */
	public Keys keys() {
		return new Keys(this);
	}

	/** Entry view of a table; its iterator hands out the entries, from whose keys one reads. */
	public static final class Keys {
		final IntIntMap table;

		Keys(IntIntMap table) {
			this.table = table;
		}

		public IntIntMapIterator iterator() {
			return new IntIntMapIterator(table);
		}
	}
}
