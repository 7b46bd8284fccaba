package oz.export.excel.record;

/**
 * Payload
 * 페이로드 데이터 (가변 크기)
 */
public class Payload {
    public int charCount = 0;
    public byte[] text;

    /**
     * Payload 크기 반환 (2 + text.length)
     *
     * @return 바이트 크기
     */
    public int length() {
        // The 2-byte charCount field followed by text.
        return 2 + this.text.length;
    }

    /**
     * WorkbookWriter에 기록
     *
     * @param writer 출력 대상
     */
    public void write(oz.export.excel.WorkbookWriter writer) {
        // charCount is written as an unsigned 16-bit value.
        writer.writeUnsignedShort(this.charCount);
        writer.write(this.text, 0, this.text.length);
    }
}
