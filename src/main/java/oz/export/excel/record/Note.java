package oz.export.excel.record;

/**
 * Note
 * 노트 정보
 */
public class Note {
    public int kind = 0;
    public int index = 0;
    public byte[] data = null;

    /**
     * Note 크기 반환 (3 + data.length)
     *
     * @return 바이트 크기
     */
    public int size() {
        return 3 + this.data.length;
    }

    /**
     * WorkbookWriter에 기록
     *
     * @param writer 출력 대상
     */
    public void write(oz.export.excel.WorkbookWriter writer) {
        writer.writeUnsignedShort(this.kind);
        // index is written as a single byte.
        writer.writeByte(this.index);
        writer.write(this.data, 0, this.data.length);
    }
}
