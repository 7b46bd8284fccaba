package oz.export.excel.record;

/**
 * Comment
 * 코멘트 정보 (가변 크기)
 */
public class Comment {
    public int kind;
    public int group;
    public int index;
    public int flags;
    public int style;
    public int weight;
    public int color;
    public int align;
    public int scale;
    public int offset;
    public byte[] data = null;

    /**
     * Comment 크기 반환 (15 + data.length)
     *
     * @return 바이트 크기
     */
    public int size() {
        return 15 + this.data.length;
    }

    /**
     * WorkbookWriter에 기록
     *
     * @param writer 출력 대상
     */
    public void write(oz.export.excel.WorkbookWriter writer) {
        writer.writeUnsignedShort(this.kind);
        writer.writeUnsignedShort(this.group);
        writer.writeUnsignedShort(this.index);
        writer.writeUnsignedShort(this.flags);
        writer.writeUnsignedShort(this.style);
        // weight, color, align, scale and offset are written as single bytes.
        writer.writeByte(this.weight);
        writer.writeByte(this.color);
        writer.writeByte(this.align);
        writer.writeByte(this.scale);
        writer.writeByte(this.offset);
        writer.write(this.data, 0, this.data.length);
    }
}
