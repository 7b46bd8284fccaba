package oz.export.excel.record;

/**
 * Cursor2
 * 커서 정보
 */
public class Cursor2 {
    public int kind = 0;
    public int group = 0;
    public int index = 0;

    /**
     * Cursor2 크기 반환 (4 바이트)
     *
     * @return 바이트 크기
     */
    public int size() {
        return 4;
    }

    /**
     * WorkbookWriter에 기록
     *
     * @param writer 출력 대상
     */
    public void write(oz.export.excel.WorkbookWriter writer) {
        writer.writeUnsignedShort(this.kind);
        // group and index are written as single bytes, so only 0 to 255 is kept.
        writer.writeByte(this.group);
        writer.writeByte(this.index);
    }
}
