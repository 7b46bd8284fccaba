package app.export.spreadsheet;

public class CellFormat {
    public CellFormat() {
        numFmtId = -1;
        border = null;
        font = null;
        fill = null;
        alignment = null;
    }

    public void setNumFmtId(int numFmtId) {
        this.numFmtId = numFmtId;
    }

    public int getNumFmtId() {
        return numFmtId;
    }

    public void setBorder(Border border) {
        this.border = border;
    }

    public Border getBorder() {
        return border;
    }

    public void setFont(Fill font) {
        this.font = font;
    }

    public Fill getFont() {
        return font;
    }

    public void setFill(BorderData fill) {
        this.fill = fill;
    }

    public BorderData getFill() {
        return fill;
    }

    public void setAlignment(ImageRef alignment) {
        this.alignment = alignment;
    }

    public ImageRef getAlignment() {
        return alignment;
    }

    /** @return the position of this format among the cell formats of the styles part, set when it is written */
    public int getXfIndex() {
        return xfIndex;
    }

    public void setXfIndex(int xfIndex) {
        this.xfIndex = xfIndex;
    }

    public Alignment getFlags() {
        return flags;
    }

    /**
     * Border of the sides in flags (1 left, 2 top, 4 bottom, 8 right, 16 diagonal): the line style
     * as the spreadsheet border style numbers (0 none, 1 thin, 2 medium ...) or the RGB color.
     */
    public void setBorderSides(int flags, int value, boolean color) {
        for (int i = 0; i < 5; i++)
            if ((flags & (1 << i)) != 0)
                (color ? borderColors : borderStyles)[i] = value;
    }

    public int getBorderStyle(int side) {
        return borderStyles[side];
    }

    public int getBorderColor(int side) {
        return borderColors[side];
    }

    /** Equal for formats whose borders look the same; "" for no border. */
    public String getBorderKey() {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < 5; i++)
            if (borderStyles[i] != 0)
                b.append(i).append(':').append(borderStyles[i]).append(':').append(borderColors[i]).append(';');
        return b.toString();
    }

    /**
     * The hash omits numFmtId, so formats differing only in number format share a hash; equals
     * compares it, so interning keeps them apart.
     */
    public int hashCode() {
        return XmlUtil.rotateLeft(border != null ? border.hashCode() : 0, 3) ^
               XmlUtil.rotateLeft(font != null ? font.hashCode() : 0, 7) ^
               XmlUtil.rotateLeft(fill != null ? fill.hashCode() : 0, 7) ^
               XmlUtil.rotateLeft(alignment != null ? alignment.computeKey() : 0, 24) ^
               XmlUtil.rotateLeft(flags.computeHash(), 19) ^ getBorderKey().hashCode();
    }

    /**
     * Casts without a type check, so comparing with a non-CellFormat throws ClassCastException
     * instead of returning false.
     */
    public boolean equals(Object o1) {
        if (this == o1) {
            return true;
        }
        if (o1 == null) {
            return false;
        }
        CellFormat o = (CellFormat)o1;
        return (border != null ? border.equals(o.border) : o.border == null) &&
            (font != null ? font.equals(o.font) : o.font == null) &&
            (fill != null ? fill.equals(o.fill) : o.fill == null) &&
            (alignment != null ? alignment.equals(o.alignment) : o.alignment ==
             null) && flags.isSameAs(o.flags) && getBorderKey().equals(o.getBorderKey()) &&
            numFmtId == o.numFmtId;
    }

    private int numFmtId;
    private int xfIndex;
    private Border border;
    private Fill font;
    private BorderData fill;
    private ImageRef alignment;
    /**
     * Always non-null, which lets hashCode and equals call it without a null test.
     */
    private Alignment flags = new Alignment();
    private final int[] borderStyles = new int[5];
    private final int[] borderColors = new int[5];

}
