package oz.export.excel.record;

/**
 * BIFF BOOLERR record (0x205): a cell holding a boolean or an error value; 8 bytes.
 */
public class BoolErrRecord {
    public int row = 0;
    public int column = 0;
    public int xfIndex = 0;
    public int value = 0;
    public int errorFlag;

    /**
     * BoolErrRecord 크기 반환 (8 바이트)
     *
     * @return 바이트 크기
     */
    public int size() {
        return 8;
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
        // value and errorFlag are written as single bytes.
        writer.writeByte(this.value);
        writer.writeByte(this.errorFlag);
    }
}
