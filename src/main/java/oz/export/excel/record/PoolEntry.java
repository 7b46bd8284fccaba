package oz.export.excel.record;

/** A row record: row, first and last column + 1, height in twips, two reserved words, option flags and cell format index. */
public class PoolEntry {
    public int row;
    public int firstColumn;
    public int lastColumn;
    public int height;
    public int reserved1;
    public int reserved2;
    public int options;
    public int xfIndex;

    public int length() {
        return 16;
    }

    public void write(oz.export.excel.WorkbookWriter writer) {
        writer.writeUnsignedShort(this.row);
        writer.writeUnsignedShort(this.firstColumn);
        writer.writeUnsignedShort(this.lastColumn);
        writer.writeUnsignedShort(this.height);
        writer.writeUnsignedShort(this.reserved1);
        writer.writeUnsignedShort(this.reserved2);
        writer.writeUnsignedShort(this.options);
        writer.writeUnsignedShort(this.xfIndex);
    }
}
