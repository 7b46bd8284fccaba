/*
 * Boxes a mutable double with value-based equality and hashing.
 */
package collections;

public class DoubleValue {
    public double value;

    public DoubleValue(double d) {
        this.value = d;
    }

    @Override
	public int hashCode() {
        // Folds the 64 bits the same way Double.hashCode does.
        long bits = Double.doubleToLongBits(this.value);
        return (int) (bits ^ (bits >>> 32));
    }

    @Override
	public boolean equals(Object obj) {
        if (obj instanceof DoubleValue) {
            // Compared with ==, so a NaN value equals no object, not even itself.
            return this.value == ((DoubleValue) obj).value;
        } else {
            return false;
        }
    }
    
    public String toString() {
        return Double.toString(this.value);
    }
}
