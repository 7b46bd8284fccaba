package oz.export.excel.record;

/**
 * BIFF LABELSST record (0xFD): a cell holding the index of its text in the shared strings; 10 bytes.
 */
public class LabelSstRecord {
    public int row;
    public int column;
    public int xfIndex;
    public int sstIndex;

    /**
     * LabelSstRecord 크기 반환 (10 바이트)
     *
     * @return 바이트 크기
     */
    public int size() {
        return 10;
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
        // sstIndex is written as a 4-byte int.
        writer.writeInt(this.sstIndex);
    }
}
