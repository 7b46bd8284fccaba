package oz.export.excel.record;

/**
 * Payload
 * 페이로드 데이터 (가변 크기)
 */
public class Payload {
    public int count = 0;
    public byte[] data;

    /**
     * Payload 크기 반환 (count + data.length)
     *
     * @return 바이트 크기
     */
    public int size() {
        // The result is count plus data.length, while write emits a 2-byte count field followed by
        // data.
        return this.count + this.data.length;
    }

    /**
     * WorkbookWriter에 기록
     *
     * @param writer 출력 대상
     */
    public void write(oz.export.excel.WorkbookWriter writer) {
        // count is written as an unsigned 16-bit value.
        writer.writeUnsignedShort(this.count);
        writer.write(this.data, 0, this.data.length);
    }
}
