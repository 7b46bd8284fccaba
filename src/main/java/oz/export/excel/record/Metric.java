package oz.export.excel.record;

/**
 * Metric
 * 메트릭 정보
 */
public class Metric {
    public int bookIndex = 0;
    public int firstSheet = 0;
    public int lastSheet = 0;

    /**
     * Metric 크기 반환 (6 바이트)
     *
     * @return 바이트 크기
     */
    public int length() {
        return 6;
    }

    /**
     * WorkbookWriter에 기록
     *
     * @param writer 출력 대상
     */
    public void write(oz.export.excel.WorkbookWriter writer) {
        // Field order is bookIndex, firstSheet, lastSheet.
        writer.writeUnsignedShort(this.bookIndex);
        writer.writeUnsignedShort(this.firstSheet);
        writer.writeUnsignedShort(this.lastSheet);
    }
}
