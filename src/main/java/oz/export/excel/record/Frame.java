package oz.export.excel.record;

/**
 * Frame
 * 프레임 정보
 */
public class Frame {
    public int type;
    public int flags;
    public int width;
    public int height;
    public int extra;

    /**
     * Frame 크기 반환 (10 바이트)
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
        // Fields are written in declaration order.
        writer.writeUnsignedShort(this.type);
        writer.writeUnsignedShort(this.flags);
        writer.writeUnsignedShort(this.width);
        writer.writeUnsignedShort(this.height);
        writer.writeUnsignedShort(this.extra);
    }
}
