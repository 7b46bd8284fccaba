package collections;

/**
 * Integer width and height, the size part of IntRect.
 */
public final class Dimension2 {
    public int width;
    public int height;

    public Dimension2() {
        width = 0;
        height = 0;
    }

    public Dimension2(int width, int height) {
        this.width = width;
        this.height = height;
    }

    /** The difference of the two sizes, side by side. */
    public Dimension2 subtract(Dimension2 other) {
        return new Dimension2(width - other.width, height - other.height);
    }

    public String toString() {
        return "[" + width + " x " + height + "]";
    }
}
