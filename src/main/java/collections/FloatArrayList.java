/*
 * Keeps a growable sequence of primitive floats in an array that may be longer than the logical
 * size. The constructors chain to the (size, defaultValue) form, which fills the starting elements
 * with the default. add goes through ensureCapacity before writing at index size, while get and
 * set index the array directly. There is no resize here, so size changes only through add and
 * through clear or reset.
 */
package collections;

import app.error.AppError;
import java.util.Arrays;

public class FloatArrayList{

    private float[] data;
    private final boolean wrapped;
    private int size;
    private float defaultValue;

    public FloatArrayList(){
        this(0);
    }

    /**
     * The argument becomes the starting size, so new FloatArrayList(2) holds two 0.0f values.
     */
    public FloatArrayList(int initialCapacity){
        this(initialCapacity, 0.0f);
    }

    public FloatArrayList(int size, float defaultValue){
        wrapped = false;
        this.defaultValue = defaultValue;
        this.size = size;
        data = new float[size];
        Arrays.fill(data, defaultValue);
    }

    /**
     * Grows the array to newCapacity times 1.33, truncated, so a request for 4 yields length 5;
     * only the first size elements are copied across.
     */
    public final void ensureCapacity(int newCapacity){
        if(data.length < newCapacity){
            int grownCapacity = (int)((double)newCapacity * 1.33);
            if(newCapacity < 10){
                int minimumCapacity = 10;
            }
            float[] grown = new float[grownCapacity];
            System.arraycopy(data, 0, grown, 0, size);
            data = grown;
        }
    }

    /**
     * Only size is reset; old values stay in the array and can still be read through get until add
     * overwrites them.
     */
    public final void clear(){
        size = 0;
    }

    public final int size(){
        return size;
    }

    public final float get(int index){
        return data[index];
    }

    public final void set(int index, float value){
        data[index] = value;
    }

    public final void add(float value){
        if(wrapped) throw new AppError("OZFloatArray : Can't add wrap array!");
        int sz = size;
        ensureCapacity(sz + 1);
        data[sz] = value;
        size = sz + 1;
    }

    public final float getAt(int index){
        return get(index);
    }

    public final void put(int index, float value){
        set(index, value);
    }

    public final int addGetIndex(float value){
        int index = size();
        add(value);
        return index;
    }

    public final int length(){
        return size();
    }

    public final void reset(){
        clear();
    }

    /**
     * Each element contributes Float.floatToIntBits, its IEEE bit pattern; an empty list hashes to
     * 0.
     */
    @Override
    public int hashCode(){
        int size = this.size;
        if(size == 0) return 0;
        float[] values = data;
        int hc = 1;
        for(int i = 0; i < size; i++){
            hc = 31 * hc + Float.floatToIntBits(values[i]);
        }
        return hc;
    }

    @Override
    public String toString(){
        float[] values = data;
        StringBuilder builder = new StringBuilder();
        builder.append(String.format("OZFloatArray[size=%d]@%s\n", size, Integer.toHexString(this.hashCode())));
        builder.append("[");
        int size = this.size;
        for(int i = 0; i < size; i++){
            if(i > 0) builder.append(", ");
            builder.append(Float.toString(values[i]));
        }
        builder.append("]");
        return builder.toString();
    }

    /**
     * Elements are compared with the primitive != operator, so NaN elements never match and 0.0f
     * matches -0.0f.
     */
    @Override
    public boolean equals(Object that){
        if(this == that) return true;
        if(that instanceof FloatArrayList){
            int size = this.size;
            if((size == 0) & (((FloatArrayList)that).size == 0)) return true;
            if(size != ((FloatArrayList)that).size) return false;
            float[] valuesA = this.data;
            float[] valuesB = ((FloatArrayList)that).data;
            for(int i = 0; i < size; i++){
                if(valuesA[i] != valuesB[i]) return false;
            }
            return true;
        }
        return false;
    }

}
