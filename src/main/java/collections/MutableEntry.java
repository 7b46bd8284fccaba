package collections;

/**
 * A chain link of IntObjectMap: an int key, its value, which may be changed in place, and the next
 * link of the bucket.
 */
public class MutableEntry {
	final int key;
	Object value;
	MutableEntry next;

	MutableEntry(int key, Object value, MutableEntry next) {
		this.key = key;
		this.value = value;
		this.next = next;
	}

	public int getKey() {
		return key;
	}

	public Object getValue() {
		return value;
	}

	public Object setValue(Object newValue) {
		Object old = value;
		value = newValue;
		return old;
	}

	public String toString() {
		return key + "=" + value;
	}
}
