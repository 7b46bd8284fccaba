/*
 * Turns the exportable components of report pages into LayoutItem cells, then maps their edges
 * onto shared row and column indexes. collectCells stacks each page below the running bottom so
 * several pages form one continuous sheet, while addShapes keeps page coordinates as they are.
 * Both filter components the same way, may drop empty rows through removeEmptyRows, and finish
 * with normalizeFrom, which advances bottom. computeGrid runs over the gathered items: it merges
 * edges closer than rowGap or colGap into one grid line and fills each item's row and column
 * range.
 */
package oz.export.excel;

import collections.DoubleArray;
import collections.DoubleKeyNode;
import collections.OZ;
import collections.ObjectArray;
import collections.SortedKeyMap;
import app.client.shape.ReportComponent;
import app.client.shape.ShapePage;
import oz.export.hwpml.HwpmlExporter;
import oz.viewer.action.ViewerContext;
import oz.viewer.settings.PageSettings;

/**
 * 페이지 레이아웃 기반 Excel 내보내기 라이터.
 * <p>
 * ReportComponent를 셀로 수집하고,
 * 좌표로부터 행/열 위치를 결정한다.
 */
public class PageLayout extends ExcelHtmlWriter {

    /**
     * 현재까지 누적된 하단 위치.
     * <p>
     * 페이지 간 절대 좌표를 유지하기 위한 연속 하단 값이다.
     * 각 페이지의 항목 수집 후 갱신된다.
     */
    private int bottom;

    /**
     * normalizeFrom() 시작 시점의 bottom 값.
     * <p>
     * 새로 추가된 항목들의 top을 옮길 기준으로 사용된다.
     */
    private int savedBottom;

    /**
     * 새 PageLayout을 생성한다.
     *
     * @param stg 페이지 설정
     * @param rv 뷰어 컨텍스트
     * @param file 파일명
     * @param sheet 시트명
     */
    public PageLayout(PageSettings stg, ViewerContext rv, String file, String sheet) {
        super(stg, rv, file, sheet);

        // bottom starts at zero, so the first page collected keeps its own top coordinates.
        this.bottom = 0;
        this.savedBottom = 0;
    }

    /**
     * Appends the qualifying components of one page below the cells already gathered; a component
     * whose right edge (left plus width) is less than offsetX, or whose bottom edge is less than
     * offsetY, is skipped.
     */
    @Override
    public void collectCells(ShapePage page, double offsetX, double offsetY, int lastRef, int lastPg, boolean isLast) {
        int addedCount = 0;

        ObjectArray shapes = page.getChildren();
        double margin = 20.0d;
        int shpSize = shapes.getSize();

        for (int i = 0; i < shpSize; i++) {
            ReportComponent shp = (ReportComponent) shapes.get(i);

            if (!shp.isExportXls()) {
                continue;
            }
            // getLeftEdge and getTopEdge are the values LayoutItem copies into width and height,
            // so components with a negative size are skipped.
            if (shp.getLeftEdge() < 0.0d) {
                continue;
            }
            if (shp.getTopEdge() < 0.0d) {
                continue;
            }
            if (shp.getLeft() + shp.getLeftEdge() - offsetX < 0.0d) {
                continue;
            }
            if (shp.getTop() + shp.getTopEdge() - offsetY < 0.0d) {
                continue;
            }
            if (!HwpmlExporter.acceptsShape(shp, this.settings)) {
                continue;
            }

            // An item reaching past the left edge is clipped: left -10 with width 50 becomes left
            // 0, width 40.
            LayoutItem item = new LayoutItem(shp, page, i);
            if (item.left < 0.0d) {
                item.width = item.width + item.left;
                item.left = 0.0d;
            }
            // Tops are moved down by the running bottom; a top above the page is clipped to the
            // page start, and height shrinks by the overhang.
            if (item.top < 0.0d) {
                item.height = item.height + item.top;
                item.top = (double) this.bottom;
            } else {
                item.top += (double) this.bottom;
            }
            // The 20-unit margin is subtracted after clipping, so every kept item moves 20 units
            // left, including one clipped to 0.
            item.left -= margin;

            this.cells.push(item);
            this.entryCount++;
            addedCount++;
        }

        // Index of the first item added for this page; it is the start of the range given to
        // removeEmptyRows and the start for normalizeFrom.
        int startTop = this.entryCount - addedCount;

        // Removal covers only this page's items: in firstpageexcept mode it runs when isLast is
        // false, in firstpageonly mode only when isLast is true, and in any other mode always.
        if (this.settings.isIgnoreEmptyPages()) {
            if (OZ.compareStrings(this.settings.getPageRangeMode(), "firstpageexcept") == 0) {
                if (!isLast) {
                    this.removeEmptyRows(this.entryCount - addedCount, addedCount);
                }
            } else if (OZ.compareStrings(this.settings.getPageRangeMode(), "firstpageonly") == 0) {
                if (isLast) {
                    this.removeEmptyRows(this.entryCount - addedCount, addedCount);
                }
            } else {
                this.removeEmptyRows(this.entryCount - addedCount, addedCount);
            }
        }

        // Pulls this page's topmost item up to the previous bottom and advances bottom for the
        // next page.
        this.normalizeFrom(startTop);
    }

    /**
     * Uses the same filters and clipping as collectCells, but adds no bottom offset and no margin,
     * and removeEmptyRows runs over every item gathered so far.
     */
    @Override
    public void addShapes(ShapePage page, double rhsX, double rhsY, boolean isLast) {
        ObjectArray shapes = page.getChildren();
        int shpSize = shapes.getSize();

        for (int i = 0; i < shpSize; i++) {
            ReportComponent shp = (ReportComponent) shapes.get(i);

            if (!shp.isExportXls()) {
                continue;
            }
            if (shp.getLeftEdge() < 0.0d) {
                continue;
            }
            if (shp.getTopEdge() < 0.0d) {
                continue;
            }
            if (shp.getLeft() + shp.getLeftEdge() - rhsX < 0.0d) {
                continue;
            }
            if (shp.getTop() + shp.getTopEdge() - rhsY < 0.0d) {
                continue;
            }
            if (!HwpmlExporter.acceptsShape(shp, this.settings)) {
                continue;
            }

            LayoutItem item = new LayoutItem(shp, page, i);
            // The item is pushed before clipping; the clipping still takes effect because it
            // changes the same object.
            this.cells.push(item);
            if (item.left < 0.0d) {
                item.width = item.width + item.left;
                item.left = 0.0d;
            }
            if (item.top < 0.0d) {
                item.height = item.height + item.top;
                item.top = 0.0d;
            }
            this.entryCount++;
        }

        if (this.settings.isIgnoreEmptyPages()) {
            if (OZ.compareStrings(this.settings.getPageRangeMode(), "firstpageexcept") == 0) {
                if (!isLast) {
                    this.removeEmptyRows(0, this.entryCount);
                }
            } else if (OZ.compareStrings(this.settings.getPageRangeMode(), "firstpageonly") == 0) {
                if (isLast) {
                    this.removeEmptyRows(0, this.entryCount);
                }
            } else {
                this.removeEmptyRows(0, this.entryCount);
            }
        }

        // With start 0, normalizeFrom moves nothing and only raises bottom to the lowest item
        // edge.
        this.normalizeFrom(0);
    }

    /**
     * Builds grid lines from the sorted top, bottom, left and right edges of all items, then gives
     * each item the indexes of the lines its edges fall on.
     */
    @Override
    protected void computeGrid() {
        // Keys are edge positions, so duplicate edges collapse into one entry; the placeholder 0
        // values are replaced by grid indexes below.
        SortedKeyMap pos2Row = new SortedKeyMap();
        SortedKeyMap pos2Col = new SortedKeyMap();

        for (int i = 0; i < this.entryCount; i++) {
            LayoutItem item = (LayoutItem) this.cells.get(i);

            pos2Row.put(item.top, Integer.valueOf(0));
            pos2Row.put(item.top + item.height, Integer.valueOf(0));

            pos2Col.put(item.left, Integer.valueOf(0));
            pos2Col.put(item.left + item.width, Integer.valueOf(0));
        }

        this.colPositions = new DoubleArray();
        this.rowPositions = new DoubleArray();

        int rowIdx = -1;
        // The start value lies far below the edges, so the first edge opens row 0 unless it is
        // below -10000 plus rowGap.
        double lastPosRow = -10000.0d;

        DoubleKeyNode iter = pos2Row.firstNode();
        while (iter != null) {
            double pos = iter.getKey();
            iter = pos2Row.nextNode(iter);

            // A new row begins only when an edge is at least rowGap past the start of the current
            // row: with rowGap 3, edges 0, 2 and 4 give rows 0, 0 and 1.
            if (lastPosRow + this.rowGap <= pos) {
                lastPosRow = pos;
                rowIdx++;

                this.rowPositions.addAndGetIndex(pos);
            }

            pos2Row.put(pos, Integer.valueOf(rowIdx));
        }

        double lastPosCol = -10000.0d;
        int colIdx = -1;

        iter = pos2Col.firstNode();
        while (iter != null) {
            double pos = iter.getKey();
            iter = pos2Col.nextNode(iter);

            // 256열을 넘는 위치는 -1로 표시한다
            if (colIdx > 255) {
                // colIdx passes 255 only after column 256 has opened, so colPositions can hold 257
                // lines and every later edge maps to -1.
                pos2Col.put(pos, Integer.valueOf(-1));
            } else {
                if (lastPosCol + this.colGap <= pos) {
                    lastPosCol = pos;
                    colIdx++;

                    this.colPositions.addAndGetIndex(pos);
                }
                pos2Col.put(pos, Integer.valueOf(colIdx));
            }
        }

        // These counts are grid lines, not the cells between them.
        this.columnCount = this.colPositions.getSize();
        this.rowCount = this.rowPositions.getSize();

        for (int i = 0; i < this.entryCount; i++) {
            LayoutItem item = (LayoutItem) this.cells.get(i);

            // An edge past the column limit maps to -1 in pos2Col. This applies to an item whose
            // left edge was dropped.
            item.firstColumn = ((Integer) pos2Col.get(item.left)).intValue();
            item.lastColumn = ((Integer) pos2Col.get(item.left + item.width)).intValue();
            item.firstRow = ((Integer) pos2Row.get(item.top)).intValue();
            item.lastRow = ((Integer) pos2Row.get(item.top + item.height)).intValue();

            // Only the right edge is clamped, to the last grid line index; rows have no such
            // limit.
            if (item.firstColumn != -1 && item.lastColumn == -1) {
                item.lastColumn = this.columnCount - 1;
            }
        }
    }

    /**
     * 시작 인덱스 이후 배치를 정규화한다.
     * <p>
     * startIndex 이후의 항목들을 스캔하여 최소 top 위치를 찾고,
     * startIndex가 0보다 크면 그 위치가 이전 bottom에 오도록 옮긴다.
     * 이후 전역 bottom을 갱신한다.
     *
     * @param startIndex 처리 시작 인덱스
     */
    private void normalizeFrom(int startIndex) {
        // Stays 0 when there are no new items; then no loop runs and bottom is unchanged.
        int lowestTop = 0;

        this.savedBottom = this.bottom;

        if (startIndex < this.entryCount) {
            // The minimum top is truncated to int, so a page whose lowest top is 520.7 is shifted
            // by a whole number.
            lowestTop = (int) ((LayoutItem) this.cells.get(startIndex)).top;
        }

        for (int i = startIndex; i < this.entryCount; i++) {
            if (lowestTop > ((LayoutItem) this.cells.get(i)).top) {
                lowestTop = (int) ((LayoutItem) this.cells.get(i)).top;
            }
        }

        // Example: bottom 500 and new tops 520 and 560 give lowestTop 520, so both move up by 20,
        // to 500 and 540; the first batch, at start 0, is not moved.
        if (startIndex > 0) {
            for (int i = startIndex; i < this.entryCount; i++) {
                ((LayoutItem) this.cells.get(i)).top = ((LayoutItem) this.cells.get(i)).top - (lowestTop - this.savedBottom);
            }
        }

        // bottom only grows; it becomes the largest item bottom edge truncated to int, such as 540
        // + 30 = 570.
        for (int i = startIndex; i < this.entryCount; i++) {
            if (this.bottom < ((LayoutItem) this.cells.get(i)).top + ((LayoutItem) this.cells.get(i)).height) {
                this.bottom = (int) (((LayoutItem) this.cells.get(i)).top + ((LayoutItem) this.cells.get(i)).height);
            }
        }
    }

}
