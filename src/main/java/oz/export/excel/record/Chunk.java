package oz.export.excel.record;

/**
 * Chunk
 * 바이너리 데이터 청크
 */
public class Chunk {

    /**
     * 청크 유형
     */
    public int type = 0;

    /**
     * 그룹 식별자
     */
    public int group = 0;

    /**
     * 코드 식별자
     */
    public int code = 0;

    /**
     * 데이터 길이
     */
    public int length = 0;

    /**
     * 청크 데이터
     */
    public byte[] payload = null;

    /**
     * Chunk 크기 반환
     *
     * @return 바이트 크기 (헤더 7바이트 + 데이터 길이)
     */
    public int size() {
        // Three 2-byte fields plus a 1-byte length make the 7-byte header.
        return 7 + this.length;
    }

    /**
     * WorkbookWriter에 기록
     *
     * @param writer 출력 대상
     */
    public void write(oz.export.excel.WorkbookWriter writer) {
        writer.writeUnsignedShort(this.type);
        writer.writeUnsignedShort(this.group);
        writer.writeUnsignedShort(this.code);
        // length is written as one byte, so it must fit in 0 to 255 and must not exceed
        // payload.length.
        writer.writeByte(this.length);
        writer.write(this.payload, 0, this.length);
    }
}
