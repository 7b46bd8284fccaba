package oz.export.excel.record;

/**
 * DataBlock
 * 데이터 블록 (가변 크기)
 */
public class DataBlock {
    public int kind = 0;
    public int index = 0;
    public byte[] data = null;

    /**
     * DataBlock 크기 반환 (4 + data.length)
     *
     * @return 바이트 크기
     */
    public int size() {
        return 4 + this.data.length;
    }

    /**
     * WorkbookWriter에 기록
     *
     * @param writer 출력 대상
     */
    public void write(oz.export.excel.WorkbookWriter writer) {
        // The header fields come before the data bytes.
        writer.writeUnsignedShort(this.kind);
        writer.writeUnsignedShort(this.index);
        writer.write(this.data, 0, this.data.length);
    }
}
