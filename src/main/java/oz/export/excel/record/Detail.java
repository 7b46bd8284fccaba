package oz.export.excel.record;

/**
 * Detail
 * 상세 정보
 */
public class Detail {
    public int pane;
    public int activeRow;
    public int activeColumn;
    public int activeRef;
    public int refCount;
    public int firstRow;
    public int lastRow;
    public int firstColumn;
    public int lastColumn;

    /**
     * Detail 크기 반환 (15 바이트)
     *
     * @return 바이트 크기
     */
    public int length() {
        return 15;
    }

    /**
     * WorkbookWriter에 기록
     *
     * @param writer 출력 대상
     */
    public void write(oz.export.excel.WorkbookWriter writer) {
        // pane is a single byte. firstColumn and lastColumn are the last two single bytes.
        writer.writeByte(this.pane);
        writer.writeUnsignedShort(this.activeRow);
        writer.writeUnsignedShort(this.activeColumn);
        writer.writeUnsignedShort(this.activeRef);
        writer.writeUnsignedShort(this.refCount);
        writer.writeUnsignedShort(this.firstRow);
        writer.writeUnsignedShort(this.lastRow);
        writer.writeByte(this.firstColumn);
        writer.writeByte(this.lastColumn);
    }
}
