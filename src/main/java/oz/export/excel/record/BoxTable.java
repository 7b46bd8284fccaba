package oz.export.excel.record;

/**
 * BoxTable
 * 박스 경계 테이블 (최대 8192 엔트리)
 */
public class BoxTable {
    public int count = 0;
    /**
     * Fixed capacity of 8192 entries. Only the first count entries are sized or written.
     */
    public Bounds[] boxes = new Bounds[8192];

    /**
     * BoxTable 초기화
     * 모든 Bounds 엔트리 인스턴스 생성
     */
    public BoxTable() {
        int i = 0;
        for (i = 0; i < 8192; i++) {
            this.boxes[i] = new Bounds();
        }
    }

    /**
     * BoxTable 크기 반환
     *
     * @return 바이트 크기
     */
    public int size() {
        // A 2-byte count followed by 8 bytes per box. For example, 3 boxes give 2 + 24 = 26 bytes.
        return 2 + Bounds.size() * this.count;
    }

    /**
     * WorkbookWriter에 기록
     *
     * @param writer 출력 대상
     */
    public void write(oz.export.excel.WorkbookWriter writer) {
        // count must not exceed 8192 and must fit in an unsigned short.
        writer.writeUnsignedShort(this.count);
        int i = 0;
        for (i = 0; i < this.count; i++) {
            this.boxes[i].write(writer);
        }
    }
}
