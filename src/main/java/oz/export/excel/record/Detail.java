package oz.export.excel.record;

/**
 * Detail
 * 상세 정보
 */
public class Detail {
    public int kind;
    public int group;
    public int index;
    public int flags;
    public int style;
    public int weight;
    public int color;
    public int align;
    public int scale;

    /**
     * Detail 크기 반환 (15 바이트)
     *
     * @return 바이트 크기
     */
    public int size() {
        return 15;
    }

    /**
     * WorkbookWriter에 기록
     *
     * @param writer 출력 대상
     */
    public void write(oz.export.excel.WorkbookWriter writer) {
        // kind is a single byte. align and scale are the last two single bytes.
        writer.writeByte(this.kind);
        writer.writeUnsignedShort(this.group);
        writer.writeUnsignedShort(this.index);
        writer.writeUnsignedShort(this.flags);
        writer.writeUnsignedShort(this.style);
        writer.writeUnsignedShort(this.weight);
        writer.writeUnsignedShort(this.color);
        writer.writeByte(this.align);
        writer.writeByte(this.scale);
    }
}
