package collections;

/**
 * Hash table from int keys to values, chained by bucket; a key that is absent reads as null.
 */
public class IntObjectMap {
	MutableEntry[] buckets;
	int count;
	private int threshold;

	public IntObjectMap() {
		this(11);
	}

	public IntObjectMap(int capacity) {
		if (capacity < 1)
			capacity = 1;
		buckets = new MutableEntry[capacity];
		threshold = capacity * 3 / 4;
	}

	private static int indexOf(int key, int length) {
		return (key & Integer.MAX_VALUE) % length;
	}

	private MutableEntry find(int key) {
		for (MutableEntry e = buckets[indexOf(key, buckets.length)]; e != null; e = e.next)
			if (e.key == key)
				return e;
		return null;
	}

	public int size() {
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

	public Object get(int key) {
		MutableEntry e = find(key);
		return e == null ? null : e.value;
	}

	/** Stores the value under key and returns the value it replaces, null for a new key. */
	public Object put(int key, Object value) {
		MutableEntry e = find(key);
		if (e != null)
			return e.setValue(value);
		if (count >= threshold)
			rehash();
		int index = indexOf(key, buckets.length);
		buckets[index] = new MutableEntry(key, value, buckets[index]);
		count++;
		return null;
	}

	public Object remove(int key) {
		int index = indexOf(key, buckets.length);
		for (MutableEntry e = buckets[index], prev = null; e != null; prev = e, e = e.next) {
			if (e.key == key) {
				if (prev == null)
					buckets[index] = e.next;
				else
					prev.next = e.next;
				count--;
				return e.value;
			}
		}
		return null;
	}

	public void clear() {
		for (int i = 0; i < buckets.length; i++)
			buckets[i] = null;
		count = 0;
	}

	private void rehash() {
		MutableEntry[] old = buckets;
		MutableEntry[] grown = new MutableEntry[old.length * 2 + 1];
		for (int i = old.length; i-- > 0;) {
			for (MutableEntry e = old[i]; e != null;) {
				MutableEntry moved = e;
				e = e.next;
				int index = indexOf(moved.key, grown.length);
				moved.next = grown[index];
				grown[index] = moved;
			}
		}
		buckets = grown;
		threshold = grown.length * 3 / 4;
	}

	public Object lookup(int key) {
		return get(key);
	}

	public Object store(int key, Object value) {
		return put(key, value);
	}

	public Object set(int key, Object value) {
		return put(key, value);
	}

	public Object delete(int key) {
		return remove(key);
	}

	/** A new walk over the keys. */
	public CodepageInfo getInfo() {
		return new CodepageInfo(this);
	}

	/** A new walk over the entries. */
	public ElementNode getElementNode() {
		return new ElementNode(this);
	}

	/** The keys; their iterator is a CodepageInfo. */
	public CodepageHolder keys() {
		return new CodepageHolder(this);
	}

	/** The entries; their iterator is an ElementNode. */
	public FrameProxy entries() {
		return new FrameProxy(this);
	}

	public FrameProxy entrySet() {
		return new FrameProxy(this);
	}

	public FrameProxy values() {
		return new FrameProxy(this);
	}
}
