package oz.export.excel.record;

/**
 * Chunk
 * 바이너리 데이터 청크
 */
public class Chunk {

    /**
     * 청크 유형
     */
    public int height = 0;

    /**
     * 그룹 식별자
     */
    public int options = 0;

    /**
     * 코드 식별자
     */
    public int color = 0;

    /**
     * 데이터 길이
     */
    public int nameLength = 0;

    /**
     * 청크 데이터
     */
    public byte[] name = null;

    /**
     * Chunk 크기 반환
     *
     * @return 바이트 크기 (헤더 7바이트 + 데이터 길이)
     */
    public int length() {
        // Three 2-byte fields plus a 1-byte length make the 7-byte header.
        return 7 + this.nameLength;
    }

    /**
     * WorkbookWriter에 기록
     *
     * @param writer 출력 대상
     */
    public void write(oz.export.excel.WorkbookWriter writer) {
        writer.writeUnsignedShort(this.height);
        writer.writeUnsignedShort(this.options);
        writer.writeUnsignedShort(this.color);
        // length is written as one byte, so it must fit in 0 to 255 and must not exceed
        // name.length.
        writer.writeByte(this.nameLength);
        writer.write(this.name, 0, this.nameLength);
    }
}
