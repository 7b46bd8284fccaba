package collections;

/**
 * Mutable box through which a method hands back a value of any type.
 */
public final class ResultHolder {

    public Object value;

    public ResultHolder(Object value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return String.valueOf(value);
    }
}
