/*
 * A generic growable array with two modes. A wrapped array has a null componentType, shares the
 * caller's array and rejects every change of size with AppError. An owned array allocates its
 * storage through reflection on componentType, so copy returns a real E[]. size separates counted
 * slots from spare capacity, and removals null the freed slots. The class also carries an
 * iterative quick sort in two variants, plus many aliases that forward to the core methods.
 */
package collections;

import app.error.AppError;

import java.lang.reflect.Array;
import java.util.Iterator;
import java.util.NoSuchElementException;

public class ObjectArray<E> implements Iterable<E>
{
    /**
     * Null marks a wrapped array; owned arrays use it for every reflective allocation.
     */
    private Class<E> componentType;
    private Object[] elements;
    /**
     * Count of slots in use; the backing array's length is the capacity.
     */
    int size;
    /**
     * Given to each slot that resize adds; it is cast to E unchecked.
     */
    private Object fillValue;

    public static <E> ObjectArray<E> wrap(E[] array)
    {
        return new ObjectArray<E>(array);
    }

    public static <E> ObjectArray<E> create(Class<E> componentType)
    {
        return new ObjectArray<E>(componentType);
    }

    /**
     * Wraps the given array without copying it; the result can't be resized.
     *
     * @param array java array to wrap
     */
    private ObjectArray(E[] array)
    {
        // The null type is what the add, insert, remove, resize and pop methods test to refuse
        // changes.
        this.componentType = null;
        this.size = array.length;
        this.elements = array;
    }

    public ObjectArray(Class<E> componentType)
    {
        this(componentType, 0);
    }

    public ObjectArray(Class<E> componentType, int size)
    {
        this(componentType, size, null);
    }

    public ObjectArray(Class<E> componentType, int size, Object fillValue)
    {
        // The array is created with the real component type, so storing a fillValue of another
        // type fails with ArrayStoreException.
        E[] _data = (E[]) Array.newInstance(componentType, size);
        this.componentType = componentType;
        this.elements = _data;
        this.fillValue = fillValue;
        this.size = size;
        for (int i = 0; i < size; i++)
        {
            _data[i] = (E) fillValue;
        }
    }

    public ObjectArray(Class<E> componentType, E[] data)
    {
        // Copies the caller's elements into a fresh array, so later changes to data don't show
        // through.
        E[] _data = (E[]) Array.newInstance(componentType, data.length);
        this.componentType = componentType;
        this.fillValue = null;
        this.elements = _data;
        this.size = _data.length;
        System.arraycopy(data, 0, _data, 0, data.length);
    }

    @SuppressWarnings({"unchecked"})
    public ObjectArray(Class<E> componentType, ObjectArray<? extends E> array)
    {
        this.componentType = componentType;
        this.fillValue = null;
        // copy returns exactly the source's size slots, so this array starts full, with capacity
        // equal to size.
        this.elements = (E[]) array.copy();
        this.size = elements.length;
    }

    public final void ensureCapacity(int needed)
    {
        if (elements.length < needed)
        {
            // For needed = 20 the new length is (int) 26.6 + 1 = 27; small requests such as needed
            // = 5 give 7, which is raised to 10.
            int newLength = (int) ((needed) * 1.33) + 1;
            if (newLength < 10)
                newLength = 10;
            E[] newData = (E[]) Array.newInstance(componentType, newLength);
            // Only the first size slots are carried over.
            System.arraycopy(elements, 0, newData, 0, size);
            elements = newData;
        }
    }

    public final void clear()
    {
        // Nulls the used slots so their objects can be collected; the capacity is kept.
        E[] arr = (E[]) elements;
        int n = size;
        for (int i = 0; i < n; i++) {
            arr[i] = null;
        }
        size = 0;
    }

    public final int getSize()
    {
        return size;
    }

    public final void resize(int newSize)
    {
        if (componentType == null)
        {
            throw new AppError("OZArray<E> : Can't resize wrap array!");
        }
        ensureCapacity(newSize);
        // Grown slots are refilled with fillValue so that values left by an earlier shrink don't
        // reappear.
        if (newSize > size)
        {
            E[] tempBytes = (E[]) elements;
            E fillValue = (E) this.fillValue;
            for (int i = size; i < newSize; i++)
            {
                tempBytes[i] = fillValue;
            }
        }
        size = newSize;
    }

    public final int getCount()
    {
        return size;
    }

    public final void setSize(int iSize)
    {
        resize(iSize);
    }

    public final E get(int i)
    {
        // Bounded only by the backing array, not by size.
        return (E) elements[i];
    }

    public final void set(int i, E b)
    {
        // Unlike assign, never grows or changes size; the index must be below capacity, or the
        // array access throws.
        elements[i] = b;
    }

    public final void removeElement(E b)
    {
        E[] arr = (E[]) elements;
        int n = arr.length;
        for (int i = 0; i < n; i++)
        {
            E result = arr[i];
            // Matches by identity (==), unlike indexOf, which uses equals; only the first match is
            // removed.
            if (result == b)
            {
                removeAt(i);
                break;
            }
        }
    }

    public final void removeAt(int index)
    {
        if (componentType == null)
        {
            throw new AppError("OZArray<E> : Can't remove wrap array!");
        }
        int n = size;
        if (index >= n)
        {
            throw new ArrayIndexOutOfBoundsException(index + " >= " + n);
        }
        else if (index < 0)
        {
            throw new ArrayIndexOutOfBoundsException(index);
        }
        // Shifts the tail left over index, then nulls the old last slot so it holds no reference.
        System.arraycopy(elements, index + 1, elements, index, n - index - 1);
        elements[n - 1] = null;
        size--;
    }

    @SuppressWarnings({"SuspiciousSystemArraycopy"})
    public final void removeRange(int fromIndex, int toIndex)
    {
        if (componentType == null)
        {
            throw new AppError("OZArray<E> : Can't remove wrap array!");
        }
        int n = size;
        // Moves the elements from toIndex onward down to fromIndex; with size 6, from 1 and to 3,
        // slots 3..5 move to 1..3.
        System.arraycopy(
                this.elements, toIndex,
                this.elements, fromIndex,
                n - toIndex
        );
        // EMPTY
        int length = n, newLength = length - (toIndex - fromIndex);
        // Nulls the slots freed at the end; in that example slots 5 and 4 are cleared and size
        // becomes 4.
        while (length != newLength)
        {
            elements[--length] = null;
        }
        size = length;
    }

    public final int indexOf(E b)
    {
        return indexFrom(b, 0);
    }

    public final int indexFrom(E b, int fromIndex)
    {
        E[] arr = (E[]) elements;
        int n = size;
        for (int i = fromIndex; i < n; i++)
        {
            E element = arr[i];
            // Calls equals on b, so b must not be null; null elements in the array are allowed.
            if (b.equals(element))
            {
                return i;
            }
        }
        return -1;
    }

    public final E first()
    {
        if (size == 0)
        {
            throw new NoSuchElementException();
        }
        return (E) elements[0];
    }

    public final E last()
    {
        if (size == 0)
        {
            throw new NoSuchElementException();
        }
        return (E) elements[size - 1];
    }

    @SuppressWarnings("SuspiciousSystemArraycopy")
    public final void insertElement(E b, int atIndex)
    {
        if (componentType == null)
        {
            throw new AppError("OZArray<E> : Can't insert wrap array!");
        }
        // atIndex equal to size appends; with size 3 and atIndex 1, slots 1..2 move to 2..3 and b
        // goes into slot 1.
        if (atIndex > size)
        {
            throw new ArrayIndexOutOfBoundsException(atIndex + " > " + size);
        }
        ensureCapacity(size + 1);
        // shift
        System.arraycopy(
                elements, atIndex,
                elements, atIndex + 1,
                size - atIndex
        );
        elements[atIndex] = b;
        size++;
    }

    @SuppressWarnings("SuspiciousSystemArraycopy")
    public final void insertRepeated(E b, int atIndex, int count)
    {
        if (componentType == null)
        {
            throw new AppError("OZArray<E> : Can't insert wrap array!");
        }
        if (atIndex > size)
        {
            throw new ArrayIndexOutOfBoundsException(atIndex + " > " + size);
        }
        // Room is made for all count copies at once, so the shift runs only once.
        ensureCapacity(size + count);
        // shift
        System.arraycopy(
                elements, atIndex,
                elements, atIndex + count,
                size - atIndex
        );
        // set all
        for (int i = 0; i < count; i++)
        {
            elements[atIndex + i] = b;
            size++;
        }
    }

    public final void addNull()
    {
        if (componentType == null)
        {
            throw new AppError("OZArray<E> : Can't add wrap array!");
        }
        ensureCapacity(size + 1);
        elements[size++] = null;
    }

    public final void add(E b)
    {
        if (componentType == null)
        {
            throw new AppError("OZArray<E> : Can't add wrap array!");
        }
        ensureCapacity(size + 1);
        elements[size++] = b;
    }

    public final void append(E b)
    {
        add(b);
    }

    public final void appendAll(E[] b)
    {
        if (componentType == null)
        {
            throw new AppError("OZArray<E> : Can't add wrap array!");
        }
        ensureCapacity(size + b.length);
        System.arraycopy(b, 0, elements, size, b.length);
        size += b.length;
    }

    public final void appendArray(ObjectArray<E> a)
    {
        final int lengthA = a.getSize();
        resize(getSize() + lengthA);
        // resize grows size by lengthA (filling with fillValue), and the copy then overwrites
        // those new slots; with size 2 and lengthA 3, a's elements land in slots 2..4.
        System.arraycopy(a.getData(), 0, elements, size - lengthA, lengthA);
    }

    public final boolean isEmpty()
    {
        return size == 0;
    }

    public final Object[] getData()
    {
        // Returns the backing array itself: the caller's array when wrapped, otherwise storage
        // whose length may exceed size.
        return elements;
    }

    public final E[] copy()
    {
        // Allocates through componentType, so the result is a real E[] of exactly size elements.
        E[] aCopy = (E[]) Array.newInstance(componentType, size);
        System.arraycopy(elements, 0, aCopy, 0, size);
        return aCopy;
    }

    public final Iterator<E> iterator()
    {
        return new ArrayIterator(this, this);
    }

    public final void reserve(int size)
    {
        resize(size);
    }

    public final E getAt(int index)
    {
        return get(index);
    }

    public final E valueAt(int index)
    {
        return get(index);
    }

    public final void put(int i, E b)
    {
        set(i, b);
    }

    public final void setAt(int i, E b)
    {
        set(i, b);
    }

    public final E getElement(int index)
    {
        return get(index);
    }

    public final void assign(int i, E b)
    {
        // Grows to i + 1 first, so the write lands inside size and the skipped slots get
        // fillValue.
        if (size <= i)
        {
            resize(i + 1);
        }
        set(i, b);
    }

    public final void push(E b)
    {
        add(b);
    }

    public final E pop()
    {
        if (componentType == null)
        {
            throw new AppError("Can't pop wrapped array!");
        }
        if (isEmpty())
        {
            throw new AppError("Array is empty!");
        }
        E result = (E) elements[size - 1];
        // The vacated slot is nulled so the array stops holding the popped object.
        elements[size - 1] = null;
        size--;
        return result;
    }

    public final int appendIndex(E e)
    {
        // Read before add, because add increments size.
        final int resultIndex = getSize();
        add(e);
        return resultIndex;
    }

    public final int addReturningIndex(E e)
    {
        return appendIndex(e);
    }

    public final E removeLast()
    {
        // Fetched before removeAt, which nulls that slot; on an empty array get(-1) throws
        // ArrayIndexOutOfBoundsException.
        E result = get(getSize() - 1);
        removeAt(getSize() - 1);
        return result;
    }

    public final void insertAt(int index, E e)
    {
        insertElement(e, index);
    }

    public final void insertRepeatedAt(int index, E e, int count)
    {
        insertRepeated(e, index, count);
    }

    public final void insertBefore(int atIndex, E e)
    {
        insertElement(e, atIndex);
    }

    public final void prepend(E e)
    {
        insertElement(e, 0);
    }

    public final void delete(int atIndex)
    {
        removeAt(atIndex);
    }

    public final void removeCount(int from, int count)
    {
        removeRange(from, from + count);
    }

    public final int length()
    {
        return getSize();
    }

    public final int sizeOf()
    {
        return getSize();
    }

    public final boolean hasNoElements()
    {
        return isEmpty();
    }

    public final void grow(int newSize)
    {
        resize(newSize);
    }

    public final void truncate(int newSize)
    {
        resize(newSize);
    }

    public final void reset()
    {
        clear();
    }

    public final void copyFrom(ObjectArray<E> array)
    {
        // Sizing first lets set write every index within size; any old tail beyond the new size is
        // dropped.
        resize(array.getSize());
        final int n = array.getSize();
        for (int i = 0; i < n; i++)
        {
            E e = array.get(i);
            set(i, e);
        }
    }

    public final void appendCopy(ObjectArray<E> array)
    {
        final int oldTail = getSize();
        final int newTail = oldTail + array.getSize();
        // Grows once, then copies the other array's elements into slots oldTail..newTail - 1.
        resize(getSize() + array.getSize());
        for (int i = oldTail; i < newTail; i++)
        {
            E e = array.get(i - oldTail);
            set(i, e);
        }
    }

    public E removeFirst()
    {
        // Removing from the front shifts every remaining element left by one.
        E result = get(0);
        delete(0);
        return result;
    }

    public E peekFirst()
    {
        return get(0);
    }

    /**
     * Sorts elements with an iterative quick sort; ranges of up to 50 elements
     * use a simple exchange sort. Positions start..end (inclusive) map to
     * indices 0..end - start.
     */
    public void sort(int start, int end, boolean ascending, ObjectComparator<E> comparator)
    {
        // Ranges with fewer than two positions are already sorted.
        if (end - start < 1)
        {
            return;
        }

        // the stack of sublists
        ObjectArray<IntPoint> stack = new ObjectArray<IntPoint>(IntPoint.class);

        // store data of left and right borders
        stack.addReturningIndex(new IntPoint(start, end));

        int border = 0;
        while (!stack.hasNoElements())
        {

            IntPoint range = stack.removeLast();

            // custom quick sort
            // left (l) and right (r) borders
            int l = range.x, r = range.y;
            // the simple code for small ranges
            if (r - l <= 50)
            {
                for (int j = l; j < r; j++)
                {
                    for (int i = range.x + 1; i < range.x + r - j + 1; i++)
                    {
                        int ri = comparator.compare(getAt(i - 1 - start), getAt(i - start));
                        // Negating the comparator's result turns the same test into a descending
                        // sort.
                        if ((ascending ? 1 : -1) * ri > 0)
                        {
                            // swap
                            E temp = getAt(i - 1 - start);
                            put(i - 1 - start, getAt(i - start));
                            put(i - start, temp);
                        }
                    }
                }
                continue;
            }
            // the center border
            int a = l + r >>> 1;
            // the left - right swapping
            int riLeft = comparator.compare(getAt(l - start), getAt(a - start));
            // The three compare-and-swap steps order the elements at l, a and r; ascending with 9,
            // 5, 7 there, the first swap gives 5, 9, 7, the second leaves it, and the third gives
            // 5, 7, 9, so 7 becomes the pivot.
            if (!ascending)
            {
                riLeft = -1 * riLeft;
            }
            if (riLeft > 0)
            {
                // swap
                E temp = getAt(l - start);
                put(l - start, getAt(a - start));
                put(a - start, temp);
            }
            int riRight = comparator.compare(getAt(l - start), getAt(r - start));
            if (!ascending)
            {
                riRight = -1 * riRight;
            }
            if (riRight > 0)
            {
                // swap
                E temp = getAt(l - start);
                put(l - start, getAt(r - start));
                put(r - start, temp);
            }
            int rir = comparator.compare(getAt(a - start), getAt(r - start));
            if (!ascending)
            {
                rir = -1 * rir;
            }
            if (rir > 0)
            {
                // swap
                E temp = getAt(a - start);
                put(a - start, getAt(r - start));
                put(r - start, temp);
            }
            // speed optimization -> swapping a and r - 1
            E p = getAt(a - start);
            E temp = getAt(a - start);
            put(a - start, getAt(r - 1 - start));
            put(r - 1 - start, temp);
            r--;
            // l moves right past elements that belong before p and r moves left past those that
            // belong after it; each pair that stops short is swapped, until the two meet.
            while (true)
            {
                if (ascending)
                {
                    do
                    {
                        l++;
                    }
                    while ((l <= end) && (comparator.compare(getAt(l - start), p) < 0));
                    do
                    {
                        r--;
                    }
                    while ((r >= start) && (comparator.compare(getAt(r - start), p) > 0));
                }
                else
                {
                    do
                    {
                        l++;
                    }
                    while ((l <= end) && (comparator.compare(getAt(l - start), p) > 0));
                    do
                    {
                        r--;
                    }
                    while ((r >= start) && (comparator.compare(getAt(r - start), p) < 0));
                }
                if (l >= r)
                {
                    break;
                }
                // swap
                temp = getAt(l - start);
                put(l - start, getAt(r - start));
                put(r - start, temp);
            }
            // speedup setting a and r - 1 back
            temp = getAt(l - start);
            put(l - start, getAt(range.y - 1 - start));
            put(range.y - 1 - start, temp);
            // push
            if (l - 1 > range.x)
            {
                stack.addReturningIndex(new IntPoint(range.x, l - 1)); // left
            }
            if (range.y > l + 1)
            {
                stack.addReturningIndex(new IntPoint(l + 1, range.y)); // right
            }
        }
    }

    /**
     * Same quick sort as above, but the comparator also receives each operand's index into the
     * backing array.
     */
    public void sort(int start, int end, boolean ascending, KeyComparator<E> keyComparator)
    {
        if (end - start < 1)
        {
            return;
        }

        // the stack of sublists
        ObjectArray<IntPoint> stack = new ObjectArray<IntPoint>(IntPoint.class);

        // store data of left and right borders
        stack.addReturningIndex(new IntPoint(start, end));

        int border = 0;
        while (!stack.hasNoElements())
        {

            IntPoint range = stack.removeLast();

            // custom quick sort
            // left (l) and right (r) borders
            int l = range.x, r = range.y;
            // the simple code for small ranges
            if (r - l <= 50)
            {
                for (int j = l; j < r; j++)
                {
                    for (int i = range.x + 1; i < range.x + r - j + 1; i++)
                    {
                        // Each element is passed with its index into the backing array, i.e.
                        // position minus start.
                        int ri = keyComparator.compare(getAt(i - 1 - start), i - 1 - start, getAt(i - start), i - start);
                        if ((ascending ? 1 : -1) * ri > 0)
                        {
                            // swap
                            E temp = getAt(i - 1 - start);
                            put(i - 1 - start, getAt(i - start));
                            put(i - start, temp);
                        }
                    }
                }
                continue;
            }
            // the center border
            int a = l + r >>> 1;
            // the left - right swapping
            int riLeft = keyComparator.compare(getAt(l - start), l - start, getAt(a - start), a - start);
            if (!ascending)
            {
                riLeft = -1 * riLeft;
            }
            if (riLeft > 0)
            {
                // swap
                E temp = getAt(l - start);
                put(l - start, getAt(a - start));
                put(a - start, temp);
            }
            // The index given for the right operand here is that of r.
            int riRight = keyComparator.compare(getAt(l - start), l - start, getAt(r - start), r - start);
            if (!ascending)
            {
                riRight = -1 * riRight;
            }
            if (riRight > 0)
            {
                // swap
                E temp = getAt(l - start);
                put(l - start, getAt(r - start));
                put(r - start, temp);
            }
            int rir = keyComparator.compare(getAt(a - start), a - start, getAt(r - start), r - start);
            if (!ascending)
            {
                rir = -1 * rir;
            }
            if (rir > 0)
            {
                // swap
                E temp = getAt(a - start);
                put(a - start, getAt(r - start));
                put(r - start, temp);
            }
            // speed optimization -> swapping a and r - 1
            E p = getAt(a - start);
            E temp = getAt(a - start);
            put(a - start, getAt(r - 1 - start));
            put(r - 1 - start, temp);
            r--;
            while (true)
            {
                if (ascending)
                {
                    do
                    {
                        l++;
                    }
                    while ((l <= end) && (keyComparator.compare(getAt(l - start), l - start, p, a - start) < 0));
                    do
                    {
                        r--;
                    }
                    while ((r >= start) && (keyComparator.compare(getAt(r - start), r - start, p, a - start) > 0));
                }
                else
                {
                    do
                    {
                        l++;
                    }
                    while ((l <= end) && (keyComparator.compare(getAt(l - start), l - start, p, a - start) > 0));
                    do
                    {
                        r--;
                    }
                    while ((r >= start) && (keyComparator.compare(getAt(r - start), r - start, p, a - start) < 0));
                }
                if (l >= r)
                {
                    break;
                }
                // swap
                temp = getAt(l - start);
                put(l - start, getAt(r - start));
                put(r - start, temp);
            }
            // speedup setting a and r - 1 back
            temp = getAt(l - start);
            put(l - start, getAt(range.y - 1 - start));
            put(range.y - 1 - start, temp);
            // push
            if (l - 1 > range.x)
            {
                stack.addReturningIndex(new IntPoint(range.x, l - 1)); // left
            }
            if (range.y > l + 1)
            {
                stack.addReturningIndex(new IntPoint(l + 1, range.y)); // right
            }
        }
    }

    @SuppressWarnings("SuspiciousMethodCalls")
    @Override
    public int hashCode()
    {
        int n = size;
        if (n == 0)
        {
            // An empty array hashes to 0 whatever its capacity; otherwise each element is mixed in
            // times 31, with null counting as 0.
            return 0;
        }
        int hashCode = 1;
        E[] arr = (E[]) elements;
        for (int i = 0; i < n; i++)
        {
            E e = arr[i];
            hashCode = 31 * hashCode + (e == null ? 0 : e.hashCode());
        }
        return hashCode;
    }

    @SuppressWarnings("SuspiciousMethodCalls")
    @Override
    public String toString()
    {
        E[] a = (E[]) elements;
        StringBuilder b = new StringBuilder();
        b.append("[");
        int n = size;
        for (int i = 0; i < n; i++)
        {
            if (i > 0)
            {
                b.append(", ");
            }
            E e = a[i];
            // String.valueOf prints null elements as "null".
            b.append(String.valueOf(e));
        }
        b.append("]");
        return b.toString();
    }

    @SuppressWarnings({"SuspiciousMethodCalls", "unchecked"})
    @Override
    public boolean equals(Object o)
    {
        if (this == o)
        {
            return true;
        }

        // Matches an ObjectArray of any type parameter; elements are compared by equals on this
        // array's side.
        if (o instanceof ObjectArray<?>)
        {
            int n = size;
            ObjectArray<E> r = (ObjectArray<E>) o;
            // Two empty arrays are equal whatever their capacity or component type.
            if ((size == 0) & (r.size == 0))
            {
                return true;
            }
            else if (n != r.size)
            {
                return false;
            }
            E[] a1 = (E[]) elements;
            for (int i = 0; i < n; i++)
            {
                E e1 = a1[i], e2 = r.get(i);
                if (!e1.equals(e2))
                {
                    return false;
                }
            }
            return true;
        }
        return false;
    }

    // Other names under which the callers reach the members above.

    public final int size()
    {
        return getSize();
    }

    public final int count()
    {
        return getSize();
    }

    public final E elementAt(int index)
    {
        return get(index);
    }

    public final E getItem(int index)
    {
        return get(index);
    }

    public final E itemAt(int index)
    {
        return get(index);
    }

    public final E peek(int index)
    {
        return get(index);
    }

    public final void setItem(int index, E e)
    {
        set(index, e);
    }

    public final void insert(int index, E e)
    {
        insertElement(e, index);
    }

    /** Removes the element at index and returns it. */
    public final E remove(int index)
    {
        E result = get(index);
        removeAt(index);
        return result;
    }

    public final E dropLast()
    {
        return removeLast();
    }

    public final void addElement(E e)
    {
        add(e);
    }

    public final void addAll(ObjectArray<E> array)
    {
        appendArray(array);
    }

    public final void addAll(E[] array)
    {
        appendAll(array);
    }

    public final void setCount(int newSize)
    {
        resize(newSize);
    }

    public final void setLength(int newSize)
    {
        resize(newSize);
    }

    /** The number of slots held before the array has to grow. */
    public final int capacity()
    {
        return elements.length;
    }

    public final Object[] getArray()
    {
        return getData();
    }

    public final E[] toArray()
    {
        return copy();
    }

    public final void release()
    {
        clear();
    }

    public final void dispose()
    {
        clear();
    }
}
