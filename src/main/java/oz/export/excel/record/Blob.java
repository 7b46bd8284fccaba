package oz.export.excel.record;

/**
 * Blob 태그
 * 바이너리 데이터 블록을 나타낸다
 */
public class Blob {
    public int tag;
    public byte[] data;

    /**
     * size 반환 (1 + data.length 바이트)
     *
     * @return 바이트 크기
     */
    public int size() {
        // One tag byte plus the raw data. data must be non-null.
        return 1 + this.data.length;
    }

    /**
     * WorkbookWriter에 기록
     *
     * @param writer 출력 대상
     */
    public void write(oz.export.excel.WorkbookWriter writer) {
        // The tag is written as a single byte.
        writer.writeByte(this.tag);
        writer.write(this.data, 0, this.data.length);
    }
}
