package oz.export.excel.record;

/**
 * BIFF FORMULA record (0x006): a formula cell with its result; 22 bytes, then the formula bytes.
 */
public class FormulaRecord {
    public int row = 0;
    public int column = 0;
    public int xfIndex = 0;
    public double result = 0.0D;
    public int options = 0;
    public int reserved = 0;
    public int formulaLength = 0;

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
        writer.writeDouble(this.result);
        writer.writeUnsignedShort(this.options);
        // reserved is written as a 4-byte int, while options and formulaLength are 2 bytes each.
        writer.writeInt(this.reserved);
        writer.writeUnsignedShort(this.formulaLength);
    }
}
