package oz.export.excel.record;

/**
 * Bounds
 * 좌표 범위 (바이너리 포맷용)
 */
public class Bounds {
    public int left = 0;
    public int top = 0;
    public int right = 0;
    public int bottom = 0;

    /**
     * Bounds 크기 반환 (8 바이트)
     *
     * @return 바이트 크기
     */
    public static int size() {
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
