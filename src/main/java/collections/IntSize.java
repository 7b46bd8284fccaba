package collections;

/**
 * Integer width and height, the size part of IntRect.
 */
public final class IntSize {
    public int width;
    public int height;

    public IntSize() {
        width = 0;
        height = 0;
    }

    public IntSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    /** The difference of the two sizes, side by side. */
    public IntSize subtract(IntSize other) {
        return new IntSize(width - other.width, height - other.height);
    }

    public String toString() {
        return "[" + width + " x " + height + "]";
    }
}
