package oz.export.excel.record;

/**
 * BIFF LABEL record (0x204): a cell holding its text inline; 8 bytes plus the text.
 */
public class LabelCellRecord {
    public int row;
    public int column;
    public int xfIndex;
    public int length;
    public byte[] data;

    /**
     * LabelCellRecord 크기 반환 (8 + length)
     *
     * @return 바이트 크기
     */
    public int size() {
        return 8 + this.length;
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
        // length is written as an unsigned short, and it also sets how many data bytes follow.
        writer.writeUnsignedShort(this.length);
        writer.write(this.data, 0, this.length);
    }
}
