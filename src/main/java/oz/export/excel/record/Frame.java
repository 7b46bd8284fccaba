package oz.export.excel.record;

/**
 * Frame
 * 프레임 정보
 */
public class Frame {
    public int columnSplit;
    public int rowSplit;
    public int topRow;
    public int leftColumn;
    public int activePane;

    /**
     * Frame 크기 반환 (10 바이트)
     *
     * @return 바이트 크기
     */
    public int length() {
        return 10;
    }

    /**
     * WorkbookWriter에 기록
     *
     * @param writer 출력 대상
     */
    public void write(oz.export.excel.WorkbookWriter writer) {
        // Fields are written in declaration order.
        writer.writeUnsignedShort(this.columnSplit);
        writer.writeUnsignedShort(this.rowSplit);
        writer.writeUnsignedShort(this.topRow);
        writer.writeUnsignedShort(this.leftColumn);
        writer.writeUnsignedShort(this.activePane);
    }
}
