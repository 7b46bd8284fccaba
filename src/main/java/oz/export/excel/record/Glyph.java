package oz.export.excel.record;

/**
 * Glyph
 * 글리프 정보
 */
public class Glyph {
    public int paperSize;
    public int scale;
    public int startPage;
    public int fitWidth;
    public int fitHeight;
    public int options;
    public int horizontalResolution;
    public int verticalResolution;
    public double headerMargin;
    public double footerMargin;
    public int copies;

    /**
     * Glyph 크기 반환 (34 바이트)
     *
     * @return 바이트 크기
     */
    public int length() {
        return 34;
    }

    /**
     * WorkbookWriter에 기록
     *
     * @param writer 출력 대상
     */
    public void write(oz.export.excel.WorkbookWriter writer) {
        writer.writeUnsignedShort(this.paperSize);
        writer.writeUnsignedShort(this.scale);
        writer.writeUnsignedShort(this.startPage);
        writer.writeUnsignedShort(this.fitWidth);
        writer.writeUnsignedShort(this.fitHeight);
        writer.writeUnsignedShort(this.options);
        writer.writeUnsignedShort(this.horizontalResolution);
        writer.writeUnsignedShort(this.verticalResolution);
        // The doubles headerMargin and footerMargin come between verticalResolution and copies.
        writer.writeDouble(this.headerMargin);
        writer.writeDouble(this.footerMargin);
        writer.writeUnsignedShort(this.copies);
    }
}
