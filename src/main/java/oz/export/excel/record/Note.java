package oz.export.excel.record;

/**
 * Note
 * 노트 정보
 */
public class Note {
    public int index = 0;
    public int charCount = 0;
    public byte[] text = null;

    /**
     * Note 크기 반환 (3 + text.length)
     *
     * @return 바이트 크기
     */
    public int length() {
        return 3 + this.text.length;
    }

    /**
     * WorkbookWriter에 기록
     *
     * @param writer 출력 대상
     */
    public void write(oz.export.excel.WorkbookWriter writer) {
        writer.writeUnsignedShort(this.index);
        // charCount is written as a single byte.
        writer.writeByte(this.charCount);
        writer.write(this.text, 0, this.text.length);
    }
}
