package oz.export.excel.record;

/**
 * BIFF NUMBER record (0x203): a cell holding a floating point number; 14 bytes.
 */
public class NumberCellRecord {
    public int row;
    public int column;
    public int xfIndex;
    public double value;

    /**
     * NumberCellRecord 크기 반환 (14 바이트)
     *
     * @return 바이트 크기
     */
    public int size() {
        return 14;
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
        // value is written as an 8-byte double after the three shorts.
        writer.writeDouble(this.value);
    }
}
