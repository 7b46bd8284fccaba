package oz.export.excel.record;

/**
 * Margins
 * 여백 정보
 */
public class Margins {
    public int rowGutter;
    public int columnGutter;
    public int rowOutlineLevel;
    public int columnOutlineLevel;

    /**
     * Margins 크기 반환 (8 바이트)
     *
     * @return 바이트 크기
     */
    public int length() {
        return 8;
    }

    /**
     * WorkbookWriter에 기록
     *
     * @param writer 출력 대상
     */
    public void write(oz.export.excel.WorkbookWriter writer) {
        // Field order is rowGutter, columnGutter, rowOutlineLevel, columnOutlineLevel.
        writer.writeUnsignedShort(this.rowGutter);
        writer.writeUnsignedShort(this.columnGutter);
        writer.writeUnsignedShort(this.rowOutlineLevel);
        writer.writeUnsignedShort(this.columnOutlineLevel);
    }
}
