package collections;

/**
 * A pen or fill as a canvas hands it out: color (0xRRGGBB), width, opacity (0-255) and, for a
 * stroke, its dash pattern (units on, units off, length of a unit; 0 on means a solid line).
 * A brush made with a pattern strokes outlines; one made without fills.
 */
public class Brush {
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
