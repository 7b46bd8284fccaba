package oz.export.excel.record;

/**
 * Grid
 * 그리드 정보
 */
public class Grid {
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
     * Grid 크기 반환 (18 바이트)
     *
     * @return 바이트 크기
     */
    public int size() {
        return 18;
    }

    /**
     * WorkbookWriter에 기록
     *
     * @param writer 출력 대상
     */
    public void write(oz.export.excel.WorkbookWriter writer) {
        // Fields are written in declaration order, 2 bytes each, so every value must fit in 0 to
        // 65535.
        writer.writeUnsignedShort(this.kind);
        writer.writeUnsignedShort(this.group);
        writer.writeUnsignedShort(this.index);
        writer.writeUnsignedShort(this.flags);
        writer.writeUnsignedShort(this.style);
        writer.writeUnsignedShort(this.weight);
        writer.writeUnsignedShort(this.color);
        writer.writeUnsignedShort(this.align);
        writer.writeUnsignedShort(this.scale);
    }
}
