package oz.export.excel.record;

/** A column info record: first and last column, width in 1/256 of a character, cell format index, options and a reserved word. */
public class GlyphRecord {
    public int firstColumn;
    public int lastColumn;
    public int width;
    public int styleIndex;
    public int options;
    public int reserved;

    public int length() {
        return 12;
    }

    public void write(oz.export.excel.WorkbookWriter writer) {
        writer.writeUnsignedShort(this.firstColumn);
        writer.writeUnsignedShort(this.lastColumn);
        writer.writeUnsignedShort(this.width);
        writer.writeUnsignedShort(this.styleIndex);
        writer.writeUnsignedShort(this.options);
        writer.writeUnsignedShort(this.reserved);
    }
}
