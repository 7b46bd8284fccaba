package oz.export.excel.record;

/**
 * Blob 태그
 * 바이너리 데이터 블록을 나타낸다
 */
public class Blob {
    public int charCount;
    public byte[] text;

    /**
     * size 반환 (1 + text.length 바이트)
     *
     * @return 바이트 크기
     */
    public int length() {
        // One charCount byte plus the raw text. text must be non-null.
        return 1 + this.text.length;
    }

    /**
     * WorkbookWriter에 기록
     *
     * @param writer 출력 대상
     */
    public void write(oz.export.excel.WorkbookWriter writer) {
        // The charCount is written as a single byte.
        writer.writeByte(this.charCount);
        writer.write(this.text, 0, this.text.length);
    }
}
