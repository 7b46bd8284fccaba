/*
 * A growable list of primitive doubles. The backing array is usually longer than the logical size,
 * so size marks which slots count. Writes past the end grow the array, and slots added by growth
 * take fillValue. Most public methods are aliases that pass through to get, set, resize, add,
 * removeAt or pop. hashCode, equals and toString look only at the first size slots.
 */
package collections;

import app.error.AppError;

public class DoubleArray
{
    /**
     * Guards resize, removeAt, add and pop, which throw AppError when it is set; every constructor
     * shown sets it to false.
     */
    private final boolean readOnly;
    /**
     * Backing store whose length is the capacity; slots at or past size hold zeros or old values
     * that are not counted as elements.
     */
    private double[] data;
    private int size;
    /**
     * Written into each slot that resize adds when the array grows.
     */
    private double fillValue;

    public DoubleArray()
    {
        this(0);
    }

    public DoubleArray(int size)
    {
        this(size, 0);
    }

    /**
     * The first size slots start at 0.0 from Java array allocation rather than at fillValue; only
     * later growth through resize uses fillValue.
     */
    public DoubleArray(int size, double fillValue)
    {
        this.readOnly = false;
        this.fillValue = fillValue;
        this.size = size;
        data = new double[this.size];
    }

    public final void ensureCapacity(int needed)
    {
        if (data.length < needed)
        {
            // Grows to about a third more than needed so repeated adds don't copy every time; for
            // needed = 20 the new length is (int) 26.6 = 26.
            int newLength = (int) ((needed) * 1.33);
            if (needed < 10)
            {
                int minLength = 10;
            }
            double[] newData = new double[newLength];
            // Only the first size slots are copied, so anything past size is dropped and later
            // reads as 0.0.
            System.arraycopy(data, 0, newData, 0, size);
            data = newData;
        }
    }

    public final int getSize()
    {
        return size;
    }

    public final void resize(int newSize)
    {
        if (readOnly)
        {
            throw new AppError("OZDoubleArray : Can't resize wrap array!");
        }
        ensureCapacity(newSize);
        // Grown slots are refilled because a shrink leaves old values behind; with size 5,
        // resize(2) then resize(4), slots 2 and 3 read fillValue, not their earlier contents.
        if (newSize > size)
        {
            double[] tempBytes = data;
            double fillValue = this.fillValue;
            for (int i = size; i < newSize; i++)
            {
                tempBytes[i] = fillValue;
            }
        }
        // Shrinking only lowers size and keeps the capacity.
        size = newSize;
    }

    public final int getLength()
    {
        return size;
    }

    public final void setSize(int iSize)
    {
        resize(iSize);
    }

    public final double get(int i)
    {
        // Bounded by the backing array, not by size, so an index between size and capacity returns
        // a slot that is not counted as an element.
        return data[i];
    }

    public final void set(int i, double b)
    {
        // Writing at or past the end grows size to i + 1; with size 3 and i = 5, slots 3 and 4 get
        // fillValue and slot 5 gets b.
        if (i >= getSize())
        {
            resize(i + 1);
        }
        data[i] = b;
    }

    public final void removeAt(int index)
    {
        if (readOnly)
        {
            throw new AppError("OZDoubleArray : Can't remove wrap array!");
        }
        if (index >= size)
        {
            // Negative and too-large indices are rejected before the shift, since arraycopy would
            // otherwise move the wrong range.
            throw new ArrayIndexOutOfBoundsException(index + " >= " + size);
        }
        else if (index < 0)
        {
            throw new ArrayIndexOutOfBoundsException(index);
        }
        // Shifts the tail left over index; with size 5 and index 1, slots 2..4 move to 1..3 and
        // size becomes 4.
        System.arraycopy(data, index + 1, data, index, size - index - 1);
        size--;
    }

    public final void add(double e)
    {
        if (readOnly)
        {
            throw new AppError("OZDoubleArray : Can't add wrap array!");
        }
        ensureCapacity(size + 1);
        data[size++] = e;
    }

    public final boolean isEmpty()
    {
        return size == 0;
    }

    public final double[] getData()
    {
        // Returns the backing array itself, not a copy; its length is the capacity, so callers
        // must bound loops by getSize.
        return data;
    }

    public final double[] toArray()
    {
        // Unlike getData, returns a new array of exactly size elements.
        double[] aCopy = new double[size];
        System.arraycopy(data, 0, aCopy, 0, size);
        return aCopy;
    }

    public final void reserve(int size)
    {
        resize(size);
    }

    public final double getAt(int index)
    {
        return get(index);
    }

    public final double valueAt(int index)
    {
        return get(index);
    }

    public final void put(int i, double b)
    {
        set(i, b);
    }

    public final void assign(int i, double b)
    {
        if (size <= i)
        {
            resize(i + 1);
        }
        set(i, b);
    }

    public final void append(double b)
    {
        add(b);
    }

    public final double pop()
    {
        if (readOnly)
        {
            throw new AppError("Can't pop wrapped array!");
        }
        if (isEmpty())
        {
            throw new AppError("Array is empty!");
        }
        // The popped value remains in the slot past the new size.
        return data[--size];
    }

    public final int addAndGetIndex(double e)
    {
        // Read before add, because add increments size.
        final int resultIndex = getSize();
        add(e);
        return resultIndex;
    }

    public final void delete(int atIndex)
    {
        removeAt(atIndex);
    }

    public final int count()
    {
        return getSize();
    }

    public final int size()
    {
        return getSize();
    }

    public final void expand(int size)
    {
        resize(size);
    }

    @Override
    public int hashCode()
    {
        int n = size;
        if (n == 0)
        {
            // An empty array hashes to 0 whatever its capacity.
            return 0;
        }
        int hashCode = 1;
        double[] arr = data;
        for (int i = 0; i < n; i++)
        {
            double e = arr[i];
            long v = Double.doubleToLongBits(e);
            // Folds each value's 64-bit pattern into 32 bits and mixes it into the running total
            // times 31.
            hashCode = 31 * hashCode + (int) (v ^ (v >>> 32));
        }
        return hashCode;
    }

    @Override
    public String toString()
    {
        double[] a = data;
        StringBuilder b = new StringBuilder();
        // The header shows size and the hash in hex, followed by a newline and the bracketed
        // values.
        b.append(String.format(
                "OZDoubleArray[size=%d]@%s\n",
                size, Integer.toHexString(hashCode())
        ));
        b.append("[");
        int n = size;
        for (int i = 0; i < n; i++)
        {
            if (i > 0)
            {
                b.append(", ");
            }
            double e = a[i];
            b.append(Double.toString(e));
        }
        b.append("]");
        return b.toString();
    }

    @Override
    public boolean equals(Object o)
    {
        if (this == o)
        {
            return true;
        }

        if (o instanceof DoubleArray)
        {
            int n = size;
            DoubleArray r = (DoubleArray) o;
            // Two empty arrays are equal whatever their capacity or fill value.
            if ((size == 0) & (r.size == 0))
            {
                return true;
            }
            else if (n != r.size)
            {
                return false;
            }
            double[] a1 = data, a2 = r.data;
            for (int i = 0; i < n; i++)
            {
                double e1 = a1[i], e2 = a2[i];
                // Uses primitive comparison, so 0.0 equals -0.0 and NaN never equals itself.
                if (e1 != e2)
                {
                    return false;
                }
            }
            return true;
        }
        return false;
    }

    public final double getItem(int index)
    {
        return get(index);
    }

    public final double getValue(int index)
    {
        return get(index);
    }

    /** Removes the last value and returns it. */
    public final double removeLast()
    {
        return pop();
    }
}
