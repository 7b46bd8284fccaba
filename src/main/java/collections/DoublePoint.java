/*
 * Mutable pair of double coordinates with public fields and no behavior.
 */
package collections;

public class DoublePoint {
    public double x;
    public double y;
}
