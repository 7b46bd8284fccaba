package oz.export.excel;

import collections.ObjectArray;
import app.client.shape.ReportComponent;
import app.client.shape.ShapePage;
import oz.viewer.layout.PageManager;

/**
 * 셀 레이아웃 항목.
 * <p>
 * 사각형 기반의 셀/컴포넌트 항목이며, 원본 컴포넌트는 페이지와 인덱스로 참조한다.
 * <p>
 * 좌표 관련 필드:
 * - left, top, width, height: 좌표 및 크기
 * - firstColumn, lastColumn, firstRow, lastRow: 행/열 인덱스 (미결정 시 -1)
 */
public class LayoutItem {
    public double left;
    public double top;
    public double width;
    public double height;

    public int firstColumn;
    public int lastColumn;
    public int firstRow;
    public int lastRow;
    public int spanIndex;

    public String text;
    public String caption;
    public boolean selected;

    public ShapePage shape;
    public int index;

    /**
     * Keeps the page and the child index instead of the component, so resolveShape can fetch it
     * again later. With a null component the geometry is all zero.
     */
    public LayoutItem(ReportComponent shp, ShapePage page, int pos) {
        super();

        this.shape = page;
        this.index = pos;

        if (shp != null) {
            this.left = shp.getLeft();
            this.top = shp.getTop();
            // Width and height come from getLeftEdge and getTopEdge, the same values collectCells
            // checks to be non-negative.
            this.width = shp.getLeftEdge();
            this.height = shp.getTopEdge();
        } else {
            this.left = 0;
            this.top = 0;
            this.width = 0;
            this.height = 0;
        }

        // -1 means the grid position is not yet known. computeGrid fills these in.
        this.firstColumn = -1;
        this.lastColumn = -1;
        this.firstRow = -1;
        this.lastRow = -1;
        this.spanIndex = -1;
        this.text = "";
        this.selected = false;
    }

    public ReportComponent resolveShape(PageManager pgrd) {
        if (this.shape == null) {
            return null;
        }

        ObjectArray comps = this.shape.getChildren();
        // 아직 렌더링되지 않은 페이지는 먼저 렌더링한다
        if (comps.getSize() <= this.index) {
            pgrd.renderPage(this.shape);
            comps = this.shape.getChildren();
        }

        ReportComponent shp = (ReportComponent) comps.get(this.index);
        return shp;
    }

}
