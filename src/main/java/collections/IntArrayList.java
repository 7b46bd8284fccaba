/*
 * Keeps a growable sequence of ints in an array that may be longer than the logical size, with
 * stack, insert and remove operations on top. Growth goes through ensureCapacity, and resize fills
 * newly exposed slots with defaultValue. removeAt and insert shift the tail with System.arraycopy.
 * Many methods, such as getAt, elementAt, push, append and grow, only forward to get, add, insert,
 * removeAt or resize.
 */
package collections;

import app.error.AppError;
import java.util.Arrays;

public class IntArrayList{

    private int[] data;
    private final boolean wrapped;
    private int size;
    private int defaultValue;

    public IntArrayList(){
        this(0);
    }

    /**
     * Copies only the live elements of other, so the new array's length equals its size and later
     * changes to either list stay separate; defaultValue is 0.
     */
    public IntArrayList(IntArrayList other){
        wrapped = false;
        defaultValue = 0;
        size = (data = other.toArray()).length;
    }

    /**
     * The argument becomes the starting size, filled with 0, not an empty capacity.
     */
    public IntArrayList(int initialCapacity){
        this(initialCapacity, 0);
    }

    public IntArrayList(int size, int defaultValue){
        wrapped = false;
        int[] arr;
        this.defaultValue = defaultValue;
        this.size = size;
        data = arr = new int[size];
        Arrays.fill(arr, defaultValue);
    }

    /**
     * Grows the array to newCapacity times 1.33, truncated, keeping the first size elements.
     */
    public final void ensureCapacity(int newCapacity){
        if(data.length < newCapacity){
            int grownCapacity = (int)((double)newCapacity * 1.33);
            if(newCapacity < 10){
                int minimumCapacity = 10;
            }
            int[] grown = new int[grownCapacity];
            System.arraycopy(data, 0, grown, 0, size);
            data = grown;
        }
    }

    public void clear(){
        size = 0;
    }

    public int size(){
        return size;
    }

    public void resize(int newSize){
        if(wrapped) throw new AppError("OZIntArray : Can't resize wrap array!");
        ensureCapacity(newSize);
        if(newSize > size){
            int[] arr = data;
            int filler = defaultValue;
            for(int i = size; i < newSize; i++){
                arr[i] = filler;
            }
        }
        size = newSize;
    }

    public final int length(){
        return size;
    }

    public final void setLength(int length){
        resize(length);
    }

    public final int get(int index){
        return data[index];
    }

    public final void set(int index, int value){
        data[index] = value;
    }

    /**
     * Shifts the tail left by one: for [5, 6, 7] with index 1, one element is copied from slot 2
     * to slot 1, leaving [5, 7] with size 2.
     */
    public final void removeAt(int index){
        if(wrapped) throw new AppError("OZIntArray : Can't remove wrap array!");
        int count = size;
        if(index >= count) throw new ArrayIndexOutOfBoundsException(index + " >= " + count);
        if(index < 0) throw new ArrayIndexOutOfBoundsException(index);
        System.arraycopy(data, index + 1, data, index, count - index - 1);
        size = count - 1;
    }

    /**
     * Shifts the tail right to open a gap, and index may equal size to append. For [5, 7],
     * insert(6, 1) gives [5, 7, 7] after the copy, then [5, 6, 7].
     */
    public final void insert(int value, int index){
        if(wrapped) throw new AppError("OZIntArray : Can't insert wrap array!");
        int count = size;
        if(index > count) throw new ArrayIndexOutOfBoundsException(index + " > " + count);
        ensureCapacity(count + 1);
        System.arraycopy(data, index, data, index + 1, count - index);
        data[index] = value;
        size = count + 1;
    }

    public final void add(int value){
        int index = size;
        ensureCapacity(index + 1);
        data[index] = value;
        size = index + 1;
    }

    public final boolean isEmpty(){
        return size == 0;
    }

    /**
     * Returns the live array, not a copy. It may be longer than size, and it is replaced whenever
     * the list grows, so a held reference can go stale.
     */
    public final int[] backingArray(){
        return data;
    }

    public final int[] toArray(){
        int[] copy = new int[size];
        System.arraycopy(data, 0, copy, 0, size);
        return copy;
    }

    public final int getAt(int index){
        return get(index);
    }

    public final int elementAt(int index){
        return get(index);
    }

    /** The color at index of a palette held as an int list. */
    public final int colorAt(int index){
        return get(index);
    }

    public final void put(int index, int value){
        set(index, value);
    }

    /**
     * Extends the list when index is past the end: with size 2, putGrow(4, 9) resizes to 5, fills
     * slots 2 to 4 with defaultValue, then sets slot 4 to 9.
     */
    public final void putGrow(int index, int value){
        if(size <= index) resize(index + 1);
        put(index, value);
    }

    public final void append(int value){
        add(value);
    }

    public final int count(){
        return size();
    }

    public final int used(){
        return size();
    }

    public final int addGetIndex(int value){
        int index = size();
        add(value);
        return index;
    }

    /** Appends value and returns its index. */
    public final int addIndex(int value){
        return addGetIndex(value);
    }

    public final int push(int value){
        return addGetIndex(value);
    }

    public final void insertAt(int index, int value){
        insert(value, index);
    }

    public final void remove(int index){
        removeAt(index);
    }

    /**
     * Only lowers size; the popped value stays in the array until it is overwritten.
     */
    public final int pop(){
        if(this.wrapped) throw new AppError("Can't pop wrapped array!");
        if(isEmpty()) throw new AppError("Array is empty!");
        int[] array = data;
        int idx = --size;
        return array[idx];
    }

    public final void setSize(int newSize){
        resize(newSize);
    }

    public final void reset(){
        clear();
    }

    /**
     * resize brings this list to the size of that before the copy, so the default values it writes
     * are overwritten.
     */
    public final void assign(IntArrayList that){
        int thatsize = that.size;
        resize(thatsize);
        System.arraycopy(that.data, 0, this.data, 0, thatsize);
    }

    /**
     * Appends the live elements of that after this list's own. that.data is read after resize, so
     * passing this list itself copies its original elements.
     */
    public final void addAll(IntArrayList that){
        int sizethis = this.size();
        int thatsize = that.size;
        resize(sizethis + thatsize);
        System.arraycopy(that.data, 0, this.data, sizethis, thatsize);
    }

    /**
     * Uses the same fold as Arrays.hashCode over the live elements, but an empty list gives 0; [1,
     * 2] gives 31*(31+1)+2 = 994.
     */
    @Override
    public int hashCode(){
        int size = this.size;
        if(size == 0) return 0;
        int[] values = data;
        int hc = 1;
        for(int i = 0; i < size; i++){
            hc = 31 * hc + values[i];
        }
        return hc;
    }

    @Override
    public String toString(){
        int[] values = data;
        StringBuilder builder = new StringBuilder();
        builder.append(String.format("OZIntArray[size=%d]@%s\n", size, Integer.toHexString(this.hashCode())));
        builder.append("[");
        int count = size;
        for(int i = 0; i < count; i++){
            if(i > 0) builder.append(", ");
            builder.append(Integer.toString(values[i]));
        }
        builder.append("]");
        return builder.toString();
    }

    /**
     * Reads slot 0 and then shifts the rest left; on an empty list it throws
     * ArrayIndexOutOfBoundsException, either from the read or from the check in removeAt.
     */
    public int removeFirst(){
        int first = get(0);
        remove(0);
        return first;
    }


    public final int getCount(){
        return size();
    }

    public final int getSize(){
        return size();
    }

    public final void grow(int newSize){
        resize(newSize);
    }

    public final int valueAt(int index){
        return get(index);
    }
}
