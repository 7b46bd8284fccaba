package collections;

/**
 * Mutable int box whose value can be changed in place.
 */
public final class IntHolder {

    public int value;

    public IntHolder(int value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return Integer.toString(value);
    }
}
