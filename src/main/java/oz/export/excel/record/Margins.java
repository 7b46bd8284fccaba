package oz.export.excel.record;

/**
 * Margins
 * 여백 정보
 */
public class Margins {
    public int left;
    public int top;
    public int right;
    public int bottom;

    /**
     * Margins 크기 반환 (8 바이트)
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
        // Field order is left, top, right, bottom.
        writer.writeUnsignedShort(this.left);
        writer.writeUnsignedShort(this.top);
        writer.writeUnsignedShort(this.right);
        writer.writeUnsignedShort(this.bottom);
    }
}
