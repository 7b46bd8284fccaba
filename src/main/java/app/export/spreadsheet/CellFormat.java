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
     * The hash omits numFmtId, so formats differing only in number format share a hash; equals
     * also ignores it, so interning treats them as equal.
     */
    public int hashCode() {
        return XmlUtil.rotateLeft(border != null ? border.hashCode() : 0, 3) ^
               XmlUtil.rotateLeft(font != null ? font.hashCode() : 0, 7) ^
               XmlUtil.rotateLeft(fill != null ? fill.hashCode() : 0, 7) ^
               XmlUtil.rotateLeft(alignment != null ? alignment.computeKey() : 0, 24) ^
               XmlUtil.rotateLeft(flags.computeHash(), 19);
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
             null) && flags.isSameAs(o.flags);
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

}
