/*
 * Keeps a growable sequence of primitive booleans in an array that may be longer than the logical
 * size. Every constructor ends in the (size, defaultValue) form, so a new list already holds size
 * copies of the default. resize also writes that default into newly exposed slots. add and resize
 * call ensureCapacity before writing, get and set index the array directly, and the other
 * accessors forward to these.
 */
package collections;

import app.error.AppError;
import java.util.Arrays;

public class BooleanArrayList{

    private boolean[] data;
    private final boolean wrapped;
    private int size;
    private boolean defaultValue;

    public BooleanArrayList(){
        this(0);
    }

    /**
     * The argument becomes the starting size, so new BooleanArrayList(3) already holds three false
     * values.
     */
    public BooleanArrayList(int initialCapacity){
        this(initialCapacity, false);
    }

    public BooleanArrayList(int size, boolean defaultValue){
        boolean[] arr;
        wrapped = false;
        this.defaultValue = defaultValue;
        this.size = size;
        data = arr = new boolean[size];
        Arrays.fill(arr, defaultValue);
    }

    /**
     * Grows the array to newCapacity times 1.33, truncated, and copies the first size elements
     * across; starting from an empty list, successive adds give lengths 1, 2, 3, 5, 7.
     */
    public final void ensureCapacity(int newCapacity){
        if(data.length < newCapacity){
            int grownCapacity = (int)((double)newCapacity * 1.33);
            if(newCapacity < 10){
                int minimumCapacity = 10;
            }
            boolean[] grown = new boolean[grownCapacity];
            System.arraycopy(data, 0, grown, 0, size);
            data = grown;
        }
    }

    /**
     * Resets only size; old values stay in the array until add overwrites them or resize refills
     * them with the default.
     */
    public final void clear(){
        size = 0;
    }

    public final int size(){
        return size;
    }

    /**
     * Shrinking just lowers size. Growing writes defaultValue into slots size to newSize-1, so
     * values left by a clear or a shrink never reappear.
     */
    public final void resize(int newSize){
        if(wrapped) throw new AppError("OZBooleanArray : Can't resize wrap array!");
        ensureCapacity(newSize);
        if(newSize > size){
            boolean[] values = data;
            boolean defaultValue = this.defaultValue;
            for(int i = size; i < newSize; i++){
                values[i] = defaultValue;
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

    public final boolean get(int index){
        return data[index];
    }

    public final void set(int index, boolean value){
        data[index] = value;
    }

    public final void add(boolean value){
        if(wrapped) throw new AppError("OZBooleanArray : Can't add wrap array!");
        int index = size;
        ensureCapacity(index + 1);
        data[index] = value;
        size = index + 1;
    }

    public final boolean getAt(int index){
        return get(index);
    }

    public final void put(int index, boolean value){
        set(index, value);
    }

    public final int addGetIndex(boolean value){
        int index = size();
        add(value);
        return index;
    }

    public final int count(){
        return size();
    }

    public final void setSize(int newSize){
        resize(newSize);
    }

    /**
     * Uses the same fold as Arrays.hashCode, with 1231 and 1237, over the live elements, but an
     * empty list gives 0; [true, false] gives 31*(31+1231)+1237 = 40359.
     */
    @Override
    public int hashCode(){
        int size = this.size;
        if(size == 0) return 0;
        boolean[] values = data;
        int hc = 1;
        for(int i = 0; i < size; i++){
            hc = 31 * hc + (values[i] ? 1231 : 1237);
        }
        return hc;
    }

    @Override
    public String toString(){
        boolean[] values = data;
        StringBuilder builder = new StringBuilder();
        builder.append(String.format("OZBooleanArray[size=%d]@%s\n", size, Integer.toHexString(this.hashCode())));
        builder.append("[");
        int size = this.size;
        for(int i = 0; i < size; i++){
            if(i > 0) builder.append(", ");
            builder.append(Boolean.toString(values[i]));
        }
        builder.append("]");
        return builder.toString();
    }

    /**
     * Only the first size elements are compared, so spare capacity and leftover slots never affect
     * equality.
     */
    @Override
    public boolean equals(Object that){
        if(this == that) return true;
        if(that instanceof BooleanArrayList){
            int size = this.size;
            if(size == 0 & ((BooleanArrayList)that).size == 0) return true;
            if(size != ((BooleanArrayList)that).size) return false;
            boolean[] valuesA = this.data;
            boolean[] valuesB = ((BooleanArrayList)that).data;
            for(int i = 0; i < size; i++){
                if(valuesA[i] != valuesB[i]) return false;
            }
            return true;
        }
        return false;
    }

}
