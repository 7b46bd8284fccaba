package oz.export.excel.record;

/**
 * A cell format (XF) record: font index, number format index, type and protection bits, alignment
 * bits, indent and used-attribute bits, two border words, the border color word and the fill
 * pattern colors.
 */
public class ShapeStyle {
    public int xfIndex;
    public int formatIndex;
    public int cellTypeBits;
    public int alignBits;
    public int flagBits;
    public int borderPackedA;
    public int borderPackedB;
    public int borderPackedC;
    public int borderPackedD;

    public ShapeStyle() {
    }

    public ShapeStyle(int xfIndex, int formatIndex, int cellTypeBits, int alignBits, int flagBits,
            int borderPackedA, int borderPackedB, int borderPackedC, int borderPackedD) {
        this.xfIndex = xfIndex;
        this.formatIndex = formatIndex;
        this.cellTypeBits = cellTypeBits;
        this.alignBits = alignBits;
        this.flagBits = flagBits;
        this.borderPackedA = borderPackedA;
        this.borderPackedB = borderPackedB;
        this.borderPackedC = borderPackedC;
        this.borderPackedD = borderPackedD;
    }

    public int length() {
        return 20;
    }

    public void write(oz.export.excel.WorkbookWriter writer) {
        writer.writeUnsignedShort(this.xfIndex);
        writer.writeUnsignedShort(this.formatIndex);
        writer.writeUnsignedShort(this.cellTypeBits);
        writer.writeUnsignedShort(this.alignBits);
        writer.writeUnsignedShort(this.flagBits);
        writer.writeUnsignedShort(this.borderPackedA);
        writer.writeUnsignedShort(this.borderPackedB);
        writer.writeInt(this.borderPackedC);
        writer.writeUnsignedShort(this.borderPackedD);
    }
}
