package oz.export.excel.record;

/**
 * SectionTable
 * 섹션 테이블 (최대 1024 Triple 엔트리)
 */
public class SectionTable {
    public int count;
    /**
     * Fixed capacity of 1024 entries, all created up front, so entries[0] is always available to
     * size().
     */
    public Triple[] entries = new Triple[1024];

    /**
     * SectionTable 초기화
     */
    public SectionTable() {
        int i = 0;
        for (i = 0; i < 1024; i++) {
            this.entries[i] = new Triple();
        }
    }

    /**
     * SectionTable 크기 반환
     *
     * @return 바이트 크기 (2 + count * Triple 크기)
     */
    public int size() {
        // 2 + 6 × count. For example, 4 entries give 26 bytes.
        return 2 + this.entries[0].size() * this.count;
    }

    /**
     * WorkbookWriter에 기록
     *
     * @param writer 출력 대상
     */
    public void write(oz.export.excel.WorkbookWriter writer) {
        // count must not exceed 1024.
        writer.writeUnsignedShort(this.count);
        int i = 0;
        for (i = 0; i < this.count; i++) {
            this.entries[i].write(writer);
        }
    }

    /** The record body length, as RecordWriter writes it into the header. */
    public int length() {
        return size();
    }
}
