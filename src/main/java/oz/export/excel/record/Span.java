package oz.export.excel.record;

/**
 * Span
 * 두 개의 인덱스 범위 정보
 */
public class Span {
    public int low = 0;
    public int high = 0;

    /**
     * Span 크기 반환 (4 바이트)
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
        // low is written before high.
        writer.writeUnsignedShort(this.low);
        writer.writeUnsignedShort(this.high);
    }
}
