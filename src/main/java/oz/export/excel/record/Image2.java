package oz.export.excel.record;

/**
 * Image2
 * 이미지 데이터 (가변 크기)
 */
public class Image2 {
    public int kind = 0;
    public int group = 0;
    public int index = 0;
    public byte[] data = null;

    /**
     * Image2 크기 반환 (7 + data.length)
     *
     * @return 바이트 크기
     */
    public int size() {
        return 7 + this.data.length;
    }

    /**
     * WorkbookWriter에 기록
     *
     * @param writer 출력 대상
     */
    public void write(oz.export.excel.WorkbookWriter writer) {
        // kind takes 4 bytes here, unlike the 2-byte kind of the other records.
        writer.writeInt(this.kind);
        writer.writeUnsignedShort(this.group);
        writer.writeByte(this.index);
        writer.write(this.data, 0, this.data.length);
    }
}
