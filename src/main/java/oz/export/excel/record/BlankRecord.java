package oz.export.excel.record;

/**
 * BIFF BLANK record (0x201): a cell with a format and no value; 6 bytes.
 */
public class BlankRecord {
    public int row = 0;
    public int column = 0;
    public int xfIndex = 0;

    /**
     * BlankRecord 크기 반환 (6 바이트)
     *
     * @return 바이트 크기
     */
    public int size() {
        return 6;
    }

    /**
     * WorkbookWriter에 기록
     *
     * @param writer 출력 대상
     */
    public void write(oz.export.excel.WorkbookWriter writer) {
        // Field order is row, column, xfIndex.
        writer.writeUnsignedShort(this.row);
        writer.writeUnsignedShort(this.column);
        writer.writeUnsignedShort(this.xfIndex);
    }
}
