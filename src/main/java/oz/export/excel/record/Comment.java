package oz.export.excel.record;

/**
 * Comment
 * 코멘트 정보 (가변 크기)
 */
public class Comment {
    public int height;
    public int options;
    public int color;
    public int weight;
    public int escapement;
    public int underline;
    public int family;
    public int charset;
    public int reserved;
    public int nameLength;
    public byte[] name = null;

    /**
     * Comment 크기 반환 (15 + name.length)
     *
     * @return 바이트 크기
     */
    public int length() {
        return 15 + this.name.length;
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
        writer.writeUnsignedShort(this.weight);
        writer.writeUnsignedShort(this.escapement);
        // underline, family, charset, reserved and nameLength are written as single bytes.
        writer.writeByte(this.underline);
        writer.writeByte(this.family);
        writer.writeByte(this.charset);
        writer.writeByte(this.reserved);
        writer.writeByte(this.nameLength);
        writer.write(this.name, 0, this.name.length);
    }
}
