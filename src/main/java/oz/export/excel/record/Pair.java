package oz.export.excel.record;

/**
 * Pair
 * 두 개의 값 쌍
 */
public class Pair {
    public int first = 0;
    public int second = 0;

    /**
     * Pair 크기 반환 (4 바이트)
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
        // first is written before second.
        writer.writeUnsignedShort(this.first);
        writer.writeUnsignedShort(this.second);
    }

    /** The record body length, as RecordWriter writes it into the header. */
    public int length() {
        return size();
    }
}
