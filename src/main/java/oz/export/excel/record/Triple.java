package oz.export.excel.record;

/**
 * Triple
 * 세 개의 값 정보
 */
public class Triple {
    public int position;
    public int start;
    public int end;

    /**
     * Triple 크기 반환 (6 바이트)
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
        // Field order is position, start, end.
        writer.writeUnsignedShort(this.position);
        writer.writeUnsignedShort(this.start);
        writer.writeUnsignedShort(this.end);
    }
}
