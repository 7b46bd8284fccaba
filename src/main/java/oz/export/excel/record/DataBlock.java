package oz.export.excel.record;

/**
 * DataBlock
 * 데이터 블록 (가변 크기)
 */
public class DataBlock {
    public int index = 0;
    public int charCount = 0;
    public byte[] text = null;

    /**
     * DataBlock 크기 반환 (4 + text.length)
     *
     * @return 바이트 크기
     */
    public int length() {
        return 4 + this.text.length;
    }

    /**
     * WorkbookWriter에 기록
     *
     * @param writer 출력 대상
     */
    public void write(oz.export.excel.WorkbookWriter writer) {
        // The header fields come before the text bytes.
        writer.writeUnsignedShort(this.index);
        writer.writeUnsignedShort(this.charCount);
        writer.write(this.text, 0, this.text.length);
    }
}
