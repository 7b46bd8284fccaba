package collections;

/**
 * A chain link of IntIntMap: an int key, its int value and the next link of the bucket.
 */
public class Item {
	final int key;
	int value;
	Item next;

	Item(int key, int value, Item next) {
		this.key = key;
		this.value = value;
		this.next = next;
	}

	public int getKey() {
		return key;
	}

	public int getValue() {
		return value;
	}

	public String toString() {
		return key + "=" + value;
	}
}
