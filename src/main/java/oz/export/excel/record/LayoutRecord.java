package oz.export.excel.record;

/** The sheet window record: options, first visible row and column, grid line color, page break and normal zoom. */
public class LayoutRecord {
    public int options;
    public int firstRow;
    public int firstColumn;
    public int colorIndex;
    public int breakZoom;
    public int normalZoom;

    public int length() {
        return 18;
    }

    public void write(oz.export.excel.WorkbookWriter writer) {
        writer.writeUnsignedShort(this.options);
        writer.writeUnsignedShort(this.firstRow);
        writer.writeUnsignedShort(this.firstColumn);
        writer.writeInt(this.colorIndex);
        writer.writeUnsignedShort(this.breakZoom);
        writer.writeUnsignedShort(this.normalZoom);
        writer.writeInt(0);
    }
}
