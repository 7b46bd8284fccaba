package oz.export.excel.record;

/**
 * BIFF FORMULA record (0x006): a formula cell with its result; 22 bytes, then the formula bytes.
 */
public class FormulaRecord {
    public int row = 0;
    public int column = 0;
    public int xfIndex = 0;
    public double scale = 0.0D;
    public int style = 0;
    public int weight = 0;
    public int flags = 0;

    /**
     * FormulaRecord 크기 반환 (22 바이트)
     *
     * @return 바이트 크기
     */
    public int size() {
        return 22;
    }

    /**
     * WorkbookWriter에 기록
     *
     * @param writer 출력 대상
     */
    public void write(oz.export.excel.WorkbookWriter writer) {
        writer.writeUnsignedShort(this.row);
        writer.writeUnsignedShort(this.column);
        writer.writeUnsignedShort(this.xfIndex);
        writer.writeDouble(this.scale);
        writer.writeUnsignedShort(this.style);
        // weight is written as a 4-byte int, while style and flags are 2 bytes each.
        writer.writeInt(this.weight);
        writer.writeUnsignedShort(this.flags);
    }
}
