/*
 * Holds nine integer window fields and writes each as an unsigned 16-bit value in declaration
 * order, giving the fixed 18-byte body that length returns.
 */
package oz.export.excel.record;

/**
 * Grid
 * 그리드 정보
 */
public class Grid {
    public int left;
    public int top;
    public int width;
    public int height;
    public int options;
    public int activeTab;
    public int firstTab;
    public int selectedTabs;
    public int tabRatio;

    /**
     * Grid 크기 반환 (18 바이트)
     *
     * @return 바이트 크기
     */
    public int length() {
        // Nine fields at two bytes each; a field added to write must be counted here too.
        return 18;
    }

    /**
     * WorkbookWriter에 기록
     *
     * @param writer 출력 대상
     */
    public void write(oz.export.excel.WorkbookWriter writer) {
        writer.writeUnsignedShort(this.left);
        writer.writeUnsignedShort(this.top);
        writer.writeUnsignedShort(this.width);
        writer.writeUnsignedShort(this.height);
        writer.writeUnsignedShort(this.options);
        writer.writeUnsignedShort(this.activeTab);
        writer.writeUnsignedShort(this.firstTab);
        writer.writeUnsignedShort(this.selectedTabs);
        writer.writeUnsignedShort(this.tabRatio);
    }
}
