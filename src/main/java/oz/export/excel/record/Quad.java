package oz.export.excel.record;

/**
 * Quad
 * 좌표 범위 정보
 */
public class Quad {
    public int minX = 0;
    public int minY = 0;
    public int maxX = 0;
    public int maxY = 0;

    /**
     * Quad 크기 반환 (6 바이트)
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
        writer.writeUnsignedShort(this.minX);
        writer.writeUnsignedShort(this.minY);
        // maxX and maxY are written as single bytes, so only 0 to 255 is kept.
        writer.writeByte(this.maxX);
        writer.writeByte(this.maxY);
    }

    /** The record body length, as RecordWriter writes it into the header. */
    public int length() {
        return size();
    }
}
