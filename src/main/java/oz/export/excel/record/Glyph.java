package oz.export.excel.record;

/**
 * Glyph
 * 글리프 정보
 */
public class Glyph {
    public int kind;
    public int group;
    public int index;
    public int flags;
    public int style;
    public int weight;
    public int color;
    public int align;
    public double scale;
    public double offset;
    public int extra;

    /**
     * Glyph 크기 반환 (34 바이트)
     *
     * @return 바이트 크기
     */
    public int size() {
        return 34;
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
        writer.writeUnsignedShort(this.weight);
        writer.writeUnsignedShort(this.color);
        writer.writeUnsignedShort(this.align);
        // The doubles scale and offset come between align and extra.
        writer.writeDouble(this.scale);
        writer.writeDouble(this.offset);
        writer.writeUnsignedShort(this.extra);
    }
}
