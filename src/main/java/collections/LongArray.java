/*
 * A growable array of long values with an explicit logical size, used like a list: get and set
 * address slots directly, add appends, and setSize grows or trims. Storage is a long[] whose
 * length is the capacity, and slots exposed by growth are filled with defaultValue.
 */
package collections;

import app.error.AppError;
import java.util.Arrays;

public class LongArray {
	private long[] elements;
	private int size;
	private long defaultValue;

	private final boolean isWrap;

	//-------------------------------------------------------------------------
	// CONSTRUCTORS...
	//-------------------------------------------------------------------------

	public LongArray() {
		this(0);
	}

	public LongArray(int capacity) {
		this(capacity, 0L);
	}

	/**
	 * Size equals capacity, so new LongArray(5) already holds five copies of defaultValue and add
	 * appends after them.
	 */
	public LongArray(int capacity, long defaultValue) {
		long[] elements = new long[capacity];

		isWrap = false;
		this.defaultValue = defaultValue;
		this.size = capacity;
		this.elements = elements;

		Arrays.fill(elements, this.defaultValue);
	}

	//-------------------------------------------------------------------------
	// capacity 조작함수들
	//-------------------------------------------------------------------------

	public final void ensureCapacity(int minCapacity) {
		// Grows to 1.33 times the request; e.g. 100 gives 133, but small requests grow by only
		// what is asked, so adding to an empty array allocates 1, then 2, then 3 slots.
		if (elements.length < minCapacity) {

			//자리를 확보하기 위하여 요청된 크기의 1.33배를 기본으로 한다.

			int newCapacity = (int) (minCapacity * 1.33);
			if (minCapacity < 10) {
				int minimumCapacity = 10;
			}

			long[] copy = new long[newCapacity];
			System.arraycopy(elements, 0, copy, 0, size);
			elements = copy;
		}
	}

	public final void setSize(int newSize) {
		if (isWrap)
			throw new AppError("OZLongArray : Can't resize wrap array!");

		ensureCapacity(newSize); //capacity가 newSize보다 작으면 capacity를 늘린다.

		if (newSize > size) { //newSize가 size보다 많으면 남은 부분을 defaultValue로 채운다.
			long[] a = elements;
			long b = defaultValue;

			// Slots exposed by growth are reset to defaultValue even if they held values before a
			// shrink.
			for (int i = size; i < newSize; i++)
				a[i] = b;
		}

		size = newSize;
	}

	public final int size() {
		return size;
	}

	//-------------------------------------------------------------------------
	// 기본적인 값 조작함수들
	//-------------------------------------------------------------------------

	public final long get(int index) {
		// Bounded by capacity, not size, so an index between size and capacity reads or writes a
		// spare slot without error.
		return elements[index];
	}

	public final void set(int index, long element) {
		elements[index] = element;
	}

	public final void add(long element) {
		if (isWrap)
			throw new AppError("OZLongArray : Can't add wrap array!");

		ensureCapacity(size + 1); //공간을 확보하고

		elements[size++] = element;
	}

	public final long getAt(int index) {
		return get(index);
	}

	public final void setAt(int index, long element) {
		set(index, element);
	}

	public final void setLength(int newLength) {
		this.setSize(newLength);
	}

	@Override
	public int hashCode() {
		int size = this.size;
		if (size == 0)
			return 0;
		long[] arr = elements;
		int hash = 1;
		for (int i = 0; i < size; i++) {
			long a = arr[i];
			// Folds the high and low 32 bits of each value, as Long.hashCode does; the single
			// value 1 gives 32, and an empty array gives 0.
			hash = 31 * hash + (int) (a ^ (a >>> 32));
		}
		return hash;
	}

	@Override
	public String toString() {
		int length = size;
		long[] arr = elements;

		StringBuilder sb = new StringBuilder();
		sb.append(String.format("OZLongArray[size=%d]@%s\n", size, Integer.toHexString(hashCode())));
		sb.append("[");
		for (int i = 0; i < length; i++) {
			if (i > 0)
				sb.append(", ");
			sb.append(Long.toString(arr[i]));
		}
		sb.append("]");
		return sb.toString();
	}
}
