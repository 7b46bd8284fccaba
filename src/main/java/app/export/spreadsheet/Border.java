package app.export.spreadsheet;

/**
 * A font of the workbook: name, size in points, character set, bold, italic, underline and
 * strike-through. Equal fonts are stored once, so equals and hashCode cover every field.
 */
public class Border {
    private String name = "Calibri";
    private int size = 11;
    private int family;
    private boolean bold;
    private boolean italic;
    private boolean underline;
    private int strike;

    public String getName() { return name; }
    public void setName(String value) { name = value == null ? "" : value; }
    public int getSize() { return size; }
    public void setSize(int value) { size = value; }
    public int getFamily() { return family; }
    public void setFamily(int value) { family = value; }
    public boolean isBold() { return bold; }
    public void setBold(boolean value) { bold = value; }
    public boolean isItalic() { return italic; }
    public void setItalic(boolean value) { italic = value; }
    public boolean isUnderline() { return underline; }
    public void setUnderline(boolean value) { underline = value; }
    public int getStrike() { return strike; }
    public void setStrike(int value) { strike = value; }

    public int hashCode() {
        return XmlUtil.rotateLeft(name.hashCode(), 5) ^ (size << 8) ^ (family << 16)
            ^ (bold ? 1 : 0) ^ (italic ? 2 : 0) ^ (underline ? 4 : 0) ^ (strike << 3);
    }

    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof Border)) return false;
        Border b = (Border) o;
        return name.equals(b.name) && size == b.size && family == b.family && bold == b.bold
            && italic == b.italic && underline == b.underline && strike == b.strike;
    }
}
