/*
 * A growable byte array with a read/write cursor that encodes and decodes primitives in a chosen
 * byte order, plus list-style editing and many alias methods. The first size bytes of elements are
 * the content; position is the cursor each read and write advances, and mark saves one position
 * for reset. Multi-byte values go through a ByteBuffer wrapped over the same array, so whenever
 * the array is replaced the buffer is rebuilt with the current order. Writes past size grow
 * capacity and size on ordinary instances, while wrapped instances share the caller's array and
 * most resizing calls on them throw AppError.
 */
package collections;

import app.error.AppError;
import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;
import java.util.List;
import java.util.NoSuchElementException;

public class OZByteArray implements SummaryBand {
	/**
	 * Shares the caller's array as is: size is its full length, position and mark are 0, and
	 * writes go straight into it.
	 */
	public static OZByteArray wrap(byte[] a) {
		return new OZByteArray(a, true);
	}

	public static OZByteArray wrap(byte[] a, int start) {
		// Moving the cursor to start and marking it lets reset return there; a start past the
		// array's length makes setPosition try to grow a wrapped array, which throws AppError.
		OZByteArray result = new OZByteArray(a, true);
		result.setPosition(start);
		result.mark();
		return result;
	}

	/**
	 * The forced setSize makes length the logical size counted from index 0, not from start; e.g.
	 * wrap(a, 4, 10) gives position 4, size 10 and 6 bytes available. A length beyond a.length
	 * makes ensureCapacity switch to a new array, so the caller's array no longer sees writes.
	 */
	public static OZByteArray wrap(byte[] a, int start, int length) {
		OZByteArray result = new OZByteArray(a, true);
		result.setPosition(start);
		result.mark();
		result.setSize(length, true);
		return result;
	}

	/**
	 * Byte counts that each typed read checks against available() and each typed write advances
	 * position by.
	 */
	protected static final int sizeOfByte = 1;
	protected static final int sizeOfShort = 2;
	protected static final int sizeOfInt = 4;
	protected static final int sizeOfLong = 8;
	protected static final int sizeOfFloat = 4;
	protected static final int sizeOfDouble = 8;

	/**
	 * Backing storage; its length is the capacity and only the first size bytes are content.
	 */
	private byte[] elements;
	private int size;
	/**
	 * Saved cursor that reset restores; the offset wrap factories record the start here.
	 */
	private int mark;

	//-------------------------------------------------------------------------
	// 이진정보용 필드들
	//-------------------------------------------------------------------------

	private int position = 0;
	/**
	 * True when elements is the caller's array; set once at construction and checked by the
	 * resizing and writing methods.
	 */
	private final boolean isWrap;

	/**
	 * View over elements used for multi-byte values at absolute indexes, so its own position is
	 * not moved; it has to be rebuilt whenever elements changes.
	 */
	private ByteBuffer buffer;
	/**
	 * Byte order applied to buffer and reapplied when the buffer is rebuilt; little endian unless
	 * a constructor or setEndian says otherwise.
	 */
	private ByteOrder endian;

	//-------------------------------------------------------------------------
	// CONSTRUCTORS...
	//-------------------------------------------------------------------------

	public OZByteArray() {
		this(0);
	}

	/**
	 * With isWrap the caller's array is shared, so writes show through to it; otherwise the bytes
	 * are copied. In both paths the byte order starts as little endian.
	 */
	public OZByteArray(byte[] a, boolean isWrap) {
		this.isWrap = isWrap;
		if (isWrap) {
			this.defaultValue = 0;
			this.elements = a;
			this.size = a.length;
		} else {
			this.defaultValue = 0;
			this.elements = new byte[a.length];
			this.size = a.length;
			System.arraycopy(a, 0, this.elements, 0, a.length);
		}
		this.endian = ByteOrder.LITTLE_ENDIAN;
		this.buffer = ByteBuffer.wrap(this.elements);
		this.buffer.order(this.endian);
	}

	public OZByteArray(byte[] a) {
		this(a, false);
	}

	/**
	 * Copies only the first size bytes of the source, so capacity equals size; position and mark
	 * start at 0 whatever the source's cursor was.
	 */
	public OZByteArray(OZByteArray a) {
		this.mark = 0;
		this.isWrap = false;
		this.defaultValue = 0;
		this.elements = a.toArray();
		this.size = this.elements.length;
	}

	/**
	 * Unlike the no-argument form, size equals capacity here: new OZByteArray(16) holds 16 zero
	 * bytes, so writes from position 0 overwrite them rather than append.
	 */
	public OZByteArray(int capacity) {
		this(capacity, (byte) 0, ByteOrder.LITTLE_ENDIAN);
	}

	public OZByteArray(int capacity, byte defaultValue, ByteOrder order) {
		byte[] elements = new byte[capacity];

		this.isWrap = false;
		this.position = 0;
		this.defaultValue = defaultValue;
		this.size = capacity;
		this.elements = elements;
		this.endian = order;

		buffer = ByteBuffer.wrap(elements);
		buffer.order(order);

		Arrays.fill(elements, this.defaultValue);
	}

	/**
	 * reset restores the saved value without checking it against the current size.
	 */
	public final void mark() {
		this.mark = position;
	}

	public final void reset() {
		position = mark;
	}

	//-------------------------------------------------------------------------
	// capacity 조작함수들
	//-------------------------------------------------------------------------

	public final void ensureCapacity(int minCapacity) {
		// Grows only when the array is too short, to 1.33 times the request; e.g. minCapacity 100
		// gives 133, while minCapacity 1 or 2 gives exactly 1 or 2.
		if (elements.length < minCapacity) {

			//자리를 확보하기 위하여 요청된 크기의 1.33배를 기본으로 한다.

			int newCapacity = (int) (minCapacity * 1.33);
			if (minCapacity < 10) {
				int minimumCapacity = 10;
			}

			byte[] copy = new byte[newCapacity];
			// Only the first size bytes are carried over; bytes between size and the old capacity
			// are dropped.
			System.arraycopy(elements, 0, copy, 0, size);
			elements = copy;

			//버퍼도 새 배열로 변경해준다.

			buffer = ByteBuffer.wrap(copy);
			// ByteBuffer.wrap makes a big-endian buffer, so the order has to be set again or
			// multi-byte values would come out reversed.
			buffer.order(endian);
		}
	}

	/**
	 * Only the logical size drops and the cursor returns to the start; the bytes stay.
	 */
	public final void clear() {
		size = 0;
		position = 0;
	}

	public final int size() {
		return size;
	}

	public final void setSize(int newSize) {
		setSize(newSize, false);
	}

	private byte defaultValue;

	private final void setSize(int newSize, boolean force) {
		// The private overload is the only way to force; the three-argument wrap factory passes
		// true to size a wrapped array.
		if (!force && isWrap)
			throw new AppError("OZByteArray : Can't resize wrap array!");

		ensureCapacity(newSize); //capacity가 newSize보다 작으면 capacity를 늘린다.

		// Shrinking keeps the old bytes in the array, but growing back refills them: from size 8,
		// setSize(4) then setSize(8) leaves bytes 4 to 7 equal to defaultValue.
		if (newSize > size) { //newSize가 size보다 많으면 남은 부분을 defaultValue로 채운다.
			byte[] a = elements;
			byte b = defaultValue;

			for (int i = size; i < newSize; i++)
				a[i] = b;
		}

		// Keeps the cursor inside the content, e.g. position 6 and setSize(4) leave position 4 and
		// nothing available.
		if (position > newSize) //position이 newSize보다 크면 길이에 맞춰준다.
			position = newSize;

		size = newSize;
	}

	public final int length() {
		return size;
	}

	public final void setLength(int newLength) {
		this.setSize(newLength);
	}

	//-------------------------------------------------------------------------
	// 기본적인 값 조작함수들
	//-------------------------------------------------------------------------

	public final byte get(int index) {
		return elements[index];
	}

	public final void set(int index, byte element) {
		elements[index] = element;
	}

	public final void removeAt(int i) {
		if (isWrap)
			throw new AppError("OZByteArray : Can't remove wrap array!");

		int currentSize = size;
		if (i >= currentSize)
			throw new ArrayIndexOutOfBoundsException(i + " >= " + currentSize);

		if (i < 0)
			throw new ArrayIndexOutOfBoundsException(i);

		// Shifts the tail left by one; removing index 2 from 5 bytes copies bytes 3 and 4 into 2
		// and 3 and leaves size 4.
		System.arraycopy(elements, i + 1, elements, i, currentSize - i - 1);
		size = currentSize - 1;
	}

	public final void removeRange(int fromIndex, int toIndex) {
		if (isWrap)
			throw new AppError("OZByteArray : Can't remove wrap array!");

		int currentSize = size;
		// Bad indexes make arraycopy throw; removing 2 to 5 from size 10 moves bytes 5 to 9 down
		// to 2 and leaves size 7.
		System.arraycopy(elements, toIndex, elements, fromIndex, currentSize - toIndex);
		size = currentSize - (toIndex - fromIndex);
	}

	public final int indexOf(int obj) {
		return indexOf(obj, 0);
	}

	public final int indexOf(int obj, int fromIndex) {
		// obj is compared with the signed byte value, so pass -1, not 255, to find 0xFF.
		for (int i = fromIndex; i < size; i++)
			if (obj == elements[i])
				return i;
		return -1;
	}

	public final int lastIndexOf(int obj) {
		// On an empty array this starts at -1, so the loop does not run and -1 is returned.
		return lastIndexOf(obj, size - 1);
	}

	public final int lastIndexOf(int obj, int fromIndex) {
		if (fromIndex >= size)
			throw new IndexOutOfBoundsException(fromIndex + " >= " + size);

		for (int i = fromIndex; i >= 0; i--)
			if (obj == elements[i])
				return i;
		return -1;
	}

	public final byte first() {
		if (size == 0)
			throw new NoSuchElementException();

		return elements[0];
	}

	public final byte last() {
		if (size == 0)
			throw new NoSuchElementException();

		return elements[size - 1];
	}

	public final void insertAt(byte element, int index) {
		if (isWrap)
			throw new AppError("OZByteArray : Can't insert wrap array!");

		// index may equal size, which appends; a negative index makes arraycopy throw.
		if (index > size)
			throw new ArrayIndexOutOfBoundsException(index + " > " + size);

		ensureCapacity(size + 1); //공간을 확보하고

		System.arraycopy(elements, index, elements, index + 1, size - index); //index번째 값을 하나씩 밀어낸다.
		elements[index] = element;
		size++;
	}

	public final void add(byte element) {
		if (isWrap)
			throw new AppError("OZByteArray : Can't add wrap array!");

		ensureCapacity(size + 1); //공간을 확보하고

		elements[size++] = element;
	}

	public final boolean isEmpty() {
		return size == 0;
	}

	//-------------------------------------------------------------------------
	// array 조작함수들
	//-------------------------------------------------------------------------

	public final byte[] array() {
		// Returns the live backing array, which may be longer than size and is replaced when the
		// array grows, so a held reference can go stale.
		return elements;
	}

	/**
	 * lock and unlock go together: lock makes room for size bytes and hands out the array for
	 * direct filling, then unlock sets how many of them are content.
	 */
	public final byte[] lock(int size) {
		if (isWrap)
			throw new AppError("OZByteArray : Can't lock wrap array!");

		ensureCapacity(size);
		return elements;
	}

	public final void unlock(int newSize) {
		if (isWrap)
			throw new AppError("OZByteArray : Can't lock wrap array!");

		// The new size may not exceed the current capacity, and bytes beyond the old size are
		// taken as written, with no defaultValue fill.
		if (elements.length < newSize)
			throw new IllegalArgumentException("Illegal size: " + newSize);
		size = newSize;
	}

	public final byte[] toArray() {
		byte[] result = new byte[size];
		System.arraycopy(elements, 0, result, 0, size);

		return result;
	}

	//-------------------------------------------------------------------------
	// 기본 이진 값 조작함수들
	//-------------------------------------------------------------------------

	public final ByteOrder endian() {
		return endian;
	}

	public final void setEndian(ByteOrder order) {
		// Affects only later multi-byte reads and writes; bytes already in the array are not
		// reordered.
		endian = order;
		buffer.order(order);
	}

	public final int position() {
		return position;
	}

	public final void setPosition(int pos) {
		// On an ordinary instance a position past the end extends size and fills the gap with
		// defaultValue; on a wrapped one setSize throws instead.
		if (size < pos) // 배열의 크기를 강제로 확보한다.
			setSize(pos);
		position = pos;
	}

	public final OZByteArray position(int pos) {
		setPosition(pos);
		return this;
	}

	public final int available() {
		// Bytes left between the cursor and size; typed reads fail when this is smaller than the
		// value's width.
		return size - position;
	}

	public final void fill(byte b) {
		int s = size;
		byte[] a = elements;

		for (int i = 0; i < s; i++)
			a[i] = b;
	}

	public final void fill(byte b, int offset, int count) {
		// Checked only against the array length, not size, so it can write into spare capacity
		// without changing size.
		int e = offset + count;
		byte[] a = elements;

		for (int i = offset; i < e; i++)
			a[i] = b;
	}

	//-------------------------------------------------------------------------
	// 기본 데이터타입 조작
	//-------------------------------------------------------------------------

	public final void writeByte(byte i) { //ByteArray에 byte자료형을 넣는다.
		// The typed writes share one pattern: a wrapped array must already hold the bytes before
		// size, an ordinary one grows, then the cursor advances and size follows it if it passed
		// the end.
		if (isWrap)
			if (available() < sizeOfByte)
				throw new AppError("available < sizeOfByte");

		ensureCapacity(position + sizeOfByte);
		elements[position] = i;
		position += sizeOfByte;
		if (size < position)
			size = position;
	}

	public final void writeByte(int i) { //ByteArray에 byte자료형을 넣는다.
		if (isWrap)
			if (available() < sizeOfByte)
				throw new AppError("available < sizeOfByte");

		writeByte((byte) i);
	}

	/**
	 * Fails with AppError, leaving position unchanged, when no byte remains before size.
	 */
	public final byte readByte() { //ByteArray에서 byte자료형을 꺼낸다.
		if (available() < sizeOfByte)
			throw new AppError("available < sizeOfByte");

		byte result = elements[position];
		position += sizeOfByte;
		return result;
	}

	public final void writeShort(short i) {
		if (isWrap)
			if (available() < sizeOfShort)
				throw new AppError("available < sizeOfShort");

		ensureCapacity(position + sizeOfShort);
		// Absolute put at position; e.g. writeShort(0x0102) in little endian stores 02 then 01.
		buffer.putShort(position, i);
		position += sizeOfShort;
		if (size < position)
			size = position;
	}

	public final void writeShort(int i) {
		writeShort((short) i);
	}

	public final short readShort() {
		if (available() < sizeOfShort)
			throw new AppError("available < sizeOfShort");

		short result = buffer.getShort(position);
		position += sizeOfShort;
		return result;
	}

	public final int readUnsignedShort() {
		if (available() < sizeOfShort)
			throw new AppError("available < sizeOfShort");

		// Masking removes sign extension, so bytes FF FF read as 65535 rather than -1.
		int result = buffer.getShort(position) & 0xffff;
		position += sizeOfShort;
		return result;
	}

	public final void writeInt(int value) {
		if (isWrap)
			if (available() < sizeOfInt)
				throw new AppError("available < sizeOfInt");

		ensureCapacity(position + sizeOfInt);
		// At position 6 in an 8-byte array, this grows capacity to 13, writes bytes 6 to 9, and
		// moves position and size to 10.
		buffer.putInt(position, value);
		position += sizeOfInt;
		if (size < position)
			size = position;
	}

	public final int readInt() {
		if (available() < sizeOfInt)
			throw new AppError("available < sizeOfInt");

		int result = buffer.getInt(position);
		position += sizeOfInt;
		return result;
	}

	public final void writeLong(long value) {
		if (isWrap)
			if (available() < sizeOfLong)
				throw new AppError("available < sizeOfLong");

		ensureCapacity(position + sizeOfLong);
		buffer.putLong(position, value);
		position += sizeOfLong;
		if (size < position)
			size = position;
	}

	public final long readLong() {
		if (available() < sizeOfLong)
			throw new AppError("available < sizeOfLong");

		long result = buffer.getLong(position);
		position += sizeOfLong;
		return result;
	}

	public final void writeFloat(float value) {
		if (isWrap)
			if (available() < sizeOfFloat)
				throw new AppError("available < sizeOfFloat");

		ensureCapacity(position + sizeOfFloat);
		buffer.putFloat(position, value);
		position += sizeOfFloat;
		if (size < position)
			size = position;
	}

	public final float readFloat() {
		if (available() < sizeOfFloat)
			throw new AppError("available < sizeOfFloat");

		float result = buffer.getFloat(position);
		position += sizeOfFloat;
		return result;
	}

	public final void writeDouble(double value) {
		if (isWrap)
			if (available() < sizeOfDouble)
				throw new AppError("available < sizeOfDouble");

		ensureCapacity(position + sizeOfDouble);
		buffer.putDouble(position, value);
		position += sizeOfDouble;
		if (size < position)
			size = position;
	}

	public final double readDouble() {
		if (available() < sizeOfDouble)
			throw new AppError("available < sizeOfDouble");

		double result = buffer.getDouble(position);
		position += sizeOfDouble;
		return result;
	}

	//-------------------------------------------------------------------------
	// AS3 호환메서드들
	//-------------------------------------------------------------------------

	public final void writeBytes(byte[] bytes) {
		// The shorter overloads do the wrapped-array space check and then delegate to the
		// three-argument forms, which do not check it themselves.
		if (isWrap)
			if (available() < bytes.length)
				throw new AppError("available < " + bytes.length);

		writeBytes(bytes, 0, bytes.length);
	}

	public final void writeBytes(byte[] bytes, int length) {
		if (isWrap)
			if (available() < length)
				throw new AppError("available < " + length);

		writeBytes(bytes, 0, length);
	}

	public final void writeBytes(OZByteArray bytes, int length) {
		if (isWrap)
			if (available() < length)
				throw new AppError("available < " + length);

		writeBytes(bytes, 0, length);
	}

	public final void writeBytes(OZByteArray bytes) {
		if (isWrap)
			if (available() < bytes.length())
				throw new AppError("available < " + bytes.length());

		writeBytes(bytes, 0, bytes.length());
	}

	public final void writeBytes(byte[] bytes, int offset, int length) {
		// Grows from the cursor; e.g. 5 bytes written at position 2 of a 4-byte array leave
		// position 7 and size 7.
		ensureCapacity(position + length);
		System.arraycopy(bytes, offset, elements, position, length);

		position += length;
		if (size < position)
			size = position;
	}

	public final void writeBytes(OZByteArray bytes, int offset, int length) {
		ensureCapacity(position + length);
		// Reads from the source's backing array at offset, ignoring its cursor and size, so bytes
		// past its size are copied if length reaches them.
		System.arraycopy(bytes.array(), offset, elements, position, length);

		position += length;
		if (size < position)
			size = position;
	}

	public int readBytes(byte[] bytes) {
		// Reads everything left into bytes from index 0; bytes must hold at least available()
		// bytes or arraycopy throws.
		return readBytes(bytes, 0, available());
	}

	public int readBytes(OZByteArray bytes) {
		// Grows the target so its position plus the remaining count fits, then copies into it from
		// index 0; the target's position is not moved.
		int len = available();
		if (bytes.available() < len) {
			bytes.setLength(bytes.position() + len);
		}

		return readBytes(bytes, 0, len);
	}

	public final int readBytes(OZByteArray bytes, int offset, int length) {
		// Copies at most what remains; e.g. length 10 with 5 available reads 5, and a target at
		// position 2 with offset 0 is grown to length 7 before the copy to offset 0.
		int len = Math.min(length, available());
		int end = Math.max(bytes.position(), offset) + len;
		if (bytes.length() < end) {
			bytes.setLength(end);
		}
		System.arraycopy(elements, position, bytes.array(), offset, len);

		position += len;
		return len;
	}

	public final int readBytes(byte[] bytes, int offset, int length) {
		// Copies fewer than length bytes when less remains, and returns the count so callers can
		// detect a short read.
		int len = Math.min(length, available());
		System.arraycopy(elements, position, bytes, offset, len);
		// bytes는 원 array 위치부터 read한다.

		position += len;
		return len;
	}

	public final void writeUTF(String value) {
		// Writes the same raw UTF-8 bytes as writeUTFBytes, with no length prefix.
		writeUTFBytes(value);
	}

	public final void writeUTFBytes(String value) {
		try {
			writeBytes(value.getBytes("UTF8"));
		} catch (UnsupportedEncodingException e) {
			// 인코딩 오류는 무시한다.
		}
	}

	public final String readUTFBytes(int length) {
		// A short read decodes only the bytes actually copied, so the string may be shorter than
		// asked; the empty-string return is reached only if decoding throws.
		byte[] bytes = new byte[length];
		int len = readBytes(bytes, 0, length);
		try {
			return new String(bytes, 0, len, "UTF8");
		} catch (UnsupportedEncodingException e) {
			DocumentException.printStackTrace_Debug(e);
		}
		return "";
	}

	public final void writeMultiByte(String value) {
		// Uses the platform default charset, so the bytes depend on the machine.
		writeBytes(value.getBytes());
	}

	public final void writeMultiByte(String value, String charsetName) {
		// A null or empty name falls back to the default charset; an unknown name raises an Error
		// rather than a checked exception.
		if (charsetName == null || "".equals(charsetName)) {
			writeMultiByte(value);
		} else {
			try {
				writeBytes(value.getBytes(charsetName));
			} catch (UnsupportedEncodingException e) {
				throw new Error(e.toString());
			}
		}
	}

	//-------------------------------------------------------------------------
	// CArray 스타일 메서드들
	//-------------------------------------------------------------------------

	public final void length(int newSize) {
		setSize(newSize);
	}

	public final byte GetAt(int index) {
		return get(index);
	}

	public final byte ElementAt(int index) {
		return get(index);
	}

	public final void SetAt(int index, byte element) {
		set(index, element);
	}

	public final void SetAtGrow(int index, byte element) {
		// Grows with defaultValue fill up to index + 1 when needed, so SetAtGrow(9, b) on 4 bytes
		// makes size 10 with bytes 4 to 8 at the default.
		if (size <= index)
			setSize(index + 1);
		set(index, element);
	}

	public final void push(byte element) {
		add(element);
	}

	public final byte pop() {
		if (isWrap)
			throw new AppError("Can't pop wrapped array!");

		if (isEmpty())
			throw new AppError("Array is empty!");

		// Shrinks size by one and returns that byte; the byte stays in the array.
		return elements[--size];
	}

	public final int Add(byte element) {
		// Returns the index the byte lands at, which is the size before adding.
		int result = size();
		add(element);
		return result;
	}

	public final int AddTail(byte element) {
		return Add(element);
	}

	public final byte RemoveTail() {
		// On an empty array get(-1) throws before removeAt is reached.
		byte result = get(size() - 1);
		removeAt(size() - 1);
		return result;
	}

	public final void InsertAt(int index, byte element) {
		insertAt(element, index);
	}

	public final void insert(int index, byte element) {
		insertAt(element, index);
	}

	public final void AddHead(byte element) {
		insertAt(element, 0);
	}

	public final void RemoveAt(int index) {
		removeAt(index);
	}

	public final void RemoveAt(int index, int count) {
		removeRange(index, index + count);
	}

	public final void removeAt(int index, int count) {
		removeRange(index, index + count);
	}

	public final int GetCount() {
		return size();
	}

	public final int GetSize() {
		return size();
	}

	public final boolean IsEmpty() {
		return isEmpty();
	}

	public final void SetCount(int newCount) {
		setSize(newCount);
	}

	public final void SetSize(int newCount) {
		setSize(newCount);
	}

	public final void RemoveAll() {
		clear();
	}

	public final void Copy(OZByteArray value) {
		// On a wrapped instance setSize throws before anything is copied.
		setSize(value.size);
		System.arraycopy(value.elements, 0, elements, 0, value.size);
	}

	public final void Append(OZByteArray value) {
		int currentSize = size();
		int valueSize = value.size;
		// Grows size first, so the copied range lands just after the old content.
		setSize(currentSize + valueSize);
		System.arraycopy(value.elements, 0, elements, currentSize, valueSize);
	}

	public final void Copy(List value) {
		setSize(value.size());
		// Each list element must be a Byte; anything else throws ClassCastException and a null
		// throws NullPointerException on unboxing, leaving earlier bytes already written.
		for (int i = 0; i < value.size(); i++)
			elements[i] = (Byte) value.get(i);
	}

	public final void Append(List value) {
		int currentSize = size();
		int end = currentSize + value.size();
		setSize(size() + value.size());
		for (int i = currentSize; i < end; i++)
			elements[i] = (Byte) value.get(i - currentSize);
	}

	@Override
	public String toString() {
		int length = size;
		byte[] arr = elements;

		StringBuilder sb = new StringBuilder();
		// Needs a byte order; instances copied from another OZByteArray have none and throw here.
		sb.append(String.format("OZByteArray[size=%d,pos=%d,%s]@%s\n", size, position, endian.toString(), java.lang.Integer.toHexString(hashCode())));
		sb.append("[");
		for (int i = 0; i < length; i++) {
			if (i > 0)
				sb.append(", ");
			sb.append(OZ.formatByte(arr[i] & 0xFF));
		}
		sb.append("]");
		return sb.toString();
	}

	@Override
	public int hashCode() {
		// Mixes only the first size bytes with the 31 multiplier that java.util.Arrays.hashCode
		// uses, but an empty array gives 0; a single byte 5 gives 36.
		int size = this.size;
		if (size == 0)
			return 0;
		byte[] arr = elements;
		int hash = 1;
		for (int i = 0; i < size; i++) {
			int a = arr[i];
			hash = 31 * hash + a;
		}
		return hash;
	}

	@Override
	public boolean equals(Object obj) {
		// Compares only the logical bytes, ignoring position, mark, byte order, capacity and wrap
		// state, which matches what hashCode covers.
		if (this == obj)
			return true;
		else if (obj instanceof OZByteArray) {
			int size = this.size;
			OZByteArray dst = (OZByteArray) obj;
			if ((size == 0) & (dst.size == 0))
				return true;
			if (size != dst.size)
				return false;
			byte[] s = this.elements;
			byte[] d = dst.elements;
			for (int i = 0; i < size; i++) {
				if (s[i] != d[i])
					return false;
			}
			return true;
		} else {
			return false;
		}
	}

	//////////////////////////////////////////////////////////////////////////

	public int skip(int n) {
		// Returns how far the cursor moved; skipping past size on an ordinary instance extends
		// size with defaultValue.
		int origin = position;
		setPosition(position + n);
		return position - origin;
	}

	public void write(int x) {
		writeByte(x);
	}

	public void write(byte[] b) {
		writeBytes(b);
	}

	public void write(byte[] b, int offset, int len) {
		writeBytes(b, offset, len);
	}

	public void writeBoolean(boolean v) {
		write(v ? 1 : 0);
	}

	public void writeBytes(String s) {
		writeBytes(s.getBytes());
	}

	public void writeChar(int v) {
		// Writes the low 16 bits of v in the current byte order.
		writeShort(v);
	}

	public void writeChars(String s) {
		// Each UTF-16 char becomes two bytes, so "ab" adds 4 bytes; no length is written.
		for (int i = 0; i < s.length(); i++)
			writeChar(s.charAt(i));
	}
}
