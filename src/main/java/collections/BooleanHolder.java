/*
 * Wraps one mutable boolean in an object whose equality, hash and text all follow the current
 * value.
 */
package collections;

public final class BooleanHolder{

    public boolean value;

    public BooleanHolder(boolean value){
        this.value = value;
    }

    /**
     * Uses the constants of Boolean.hashCode, so changing value also changes the hash.
     */
    @Override
    public int hashCode(){
        return value ? 1231 : 1237;
    }

    @Override
    public boolean equals(Object that){
        if(that instanceof BooleanHolder){
            return this.value == ((BooleanHolder)that).value;
        }else return false;
    }

    @Override
    public String toString(){
        return Boolean.toString(value);
    }

}
