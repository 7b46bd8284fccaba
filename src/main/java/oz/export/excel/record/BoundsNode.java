package oz.export.excel.record;

/**
 * The DIMENSIONS record of a sheet: first row, row after the last, first column, column after the
 * last, and a reserved short.
 */
public class BoundsNode {
    public int firstRow;
    public int lastRow;
    public int firstColumn;
    public int lastColumn;
    public int reserved;

    public int length() {
        return 14;
    }

    public void write(oz.export.excel.WorkbookWriter writer) {
        writer.writeInt(this.firstRow);
        writer.writeInt(this.lastRow);
        writer.writeUnsignedShort(this.firstColumn);
        writer.writeUnsignedShort(this.lastColumn);
        writer.writeUnsignedShort(this.reserved);
    }
}
