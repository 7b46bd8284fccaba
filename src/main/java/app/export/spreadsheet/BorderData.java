package app.export.spreadsheet;

/**
 * The fill of a cell: pattern (0 none, 1 solid, others the spreadsheet pattern numbers), the
 * pattern color and the background color as RGB. Equal fills are stored once.
 */
public class BorderData {
    private int pattern;
    private int patternColor;
    private int background = 0xFFFFFF;
    private int backgroundIndex;

    public void setPattern(int pattern, int patternColor) {
        this.pattern = pattern;
        this.patternColor = patternColor;
    }

    /** @param color - RGB background color; @param index - palette index it was given as */
    public void setBackground(int color, int index) {
        this.background = color;
        this.backgroundIndex = index;
    }

    public int getPattern() { return pattern; }
    public int getPatternColor() { return patternColor; }
    public int getBackground() { return background; }
    public int getBackgroundIndex() { return backgroundIndex; }

    public int hashCode() {
        return XmlUtil.rotateLeft(pattern, 24) ^ patternColor ^ XmlUtil.rotateLeft(background, 7) ^ backgroundIndex;
    }

    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof BorderData)) return false;
        BorderData b = (BorderData) o;
        return pattern == b.pattern && patternColor == b.patternColor && background == b.background
            && backgroundIndex == b.backgroundIndex;
    }
}
