package oz.export.excel.record;

/**
 * BIFF LABELSST record (0xFD): a cell holding the index of its text in the shared strings; 10 bytes.
 */
public class LabelSstRecord {
    public int kind;
    public int group;
    public int index;
    public int flags;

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
        writer.writeUnsignedShort(this.kind);
        writer.writeUnsignedShort(this.group);
        writer.writeUnsignedShort(this.index);
        // flags is written as a 4-byte int.
        writer.writeInt(this.flags);
    }
}
