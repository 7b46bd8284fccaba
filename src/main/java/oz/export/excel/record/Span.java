package oz.export.excel.record;

/**
 * Span
 * 두 개의 인덱스 범위 정보
 */
public class Span {
    public int options = 0;
    public int height = 0;

    /**
     * Span 크기 반환 (4 바이트)
     *
     * @return 바이트 크기
     */
    public int length() {
        return 4;
    }

    /**
     * WorkbookWriter에 기록
     *
     * @param writer 출력 대상
     */
    public void write(oz.export.excel.WorkbookWriter writer) {
        // options is written before height.
        writer.writeUnsignedShort(this.options);
        writer.writeUnsignedShort(this.height);
    }
}
