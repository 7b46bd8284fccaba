package oz.export.excel.record;

/**
 * IndexTable
 * 인덱스 메트릭 테이블 (최대 256 엔트리)
 */
public class IndexTable {
    public int count;
    /**
     * Capacity of 256; the constructor fills every slot.
     */
    public Metric[] items = new Metric[256];

    /**
     * IndexTable 초기화
     */
    public IndexTable() {
        this.count = 0;
        for (int i = 0; i < this.items.length; i++) {
            this.items[i] = new Metric();
        }
    }

    /**
     * IndexTable 크기 반환
     *
     * @return 바이트 크기
     */
    public int size() {
        // 2 + 6 × count when the entries are Metric records.
        return 2 + this.items[0].length() * this.count;
    }

    /**
     * WorkbookWriter에 기록
     *
     * @param writer 출력 대상
     */
    public void write(oz.export.excel.WorkbookWriter writer) {
        // count must not exceed 256.
        writer.writeUnsignedShort(this.count);
        int i = 0;
        for (i = 0; i < this.count; i++) {
            this.items[i].write(writer);
        }
    }

    /** The record body length, as RecordWriter writes it into the header. */
    public int length() {
        return size();
    }
}
