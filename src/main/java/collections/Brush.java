package collections;

/**
 * A pen or fill as a canvas hands it out: color (0xRRGGBB), width, opacity (0-255) and, for a
 * stroke, its dash pattern (units on, units off, length of a unit; 0 on means a solid line).
 * A brush made with a pattern strokes outlines; one made without fills.
 */
public class Brush implements Paint {
    private final int color;
    private final double width;
    private final int alpha;
    private final boolean outlined;
    private final int dashOn;
    private final int dashOff;
    private final int dashUnit;

    public Brush(int color, double width) {
        this.color = color;
        this.width = width;
        this.alpha = 255;
        this.outlined = false;
        this.dashOn = 0;
        this.dashOff = 0;
        this.dashUnit = 1;
    }

    public Brush(int color, double width, int dashOn, int dashOff) {
        this(color, width, dashOn, dashOff, 1);
    }

    public Brush(int color, double width, int dashOn, int dashOff, int dashUnit) {
        this.color = color;
        this.width = width;
        this.alpha = 255;
        this.outlined = true;
        this.dashOn = dashOn;
        this.dashOff = dashOff;
        this.dashUnit = dashUnit;
    }

    private Brush(Brush other, int alpha) {
        this.color = other.color;
        this.width = other.width;
        this.alpha = alpha;
        this.outlined = other.outlined;
        this.dashOn = other.dashOn;
        this.dashOff = other.dashOff;
        this.dashUnit = other.dashUnit;
    }

    /** A copy of this brush with the given opacity (0-255). */
    public Brush withAlpha(int alpha) {
        return new Brush(this, alpha);
    }

    public int getDashOn() {
        return dashOn;
    }

    public int getDashOff() {
        return dashOff;
    }

    public int getDashUnit() {
        return dashUnit;
    }

    public int getColor() {
        return color;
    }

    public double getWidth() {
        return width;
    }

    public int getAlpha() {
        return alpha;
    }

    public boolean isOutlined() {
        return outlined;
    }
}
