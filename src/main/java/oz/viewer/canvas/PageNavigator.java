package oz.viewer.canvas;

import app.client.shape.ReportEngine;
import app.client.shape.ShapePage;
import collections.IntArrayList;
import oz.viewer.dialog.PageNavDialog;
import oz.viewer.grid.ReportViewer;
import oz.viewer.layout.Layout;
import oz.viewer.layout.PageManager;

/**
 * Moves through the pages of the report shown in one ViewerCanvas: the current page is a row and
 * column of the report's page tree, and every move scrolls the canvas to it and tells the
 * navigation dialog. Pages visited are kept for moveBack/moveForward.
 */
public class PageNavigator {

	private final ViewerCanvas viewer;
	private PageNavDialog listener;
	private final IntArrayList history = new IntArrayList();
	private int historyIndex = -1;
	private int scrollX;
	private int scrollY;
	/** the report info of the parameters the pages were made with */
	public Object reportInfo;
	/** the report whose form input is being edited in this view, if any */
	public ReportEngine editor;

	public PageNavigator(ViewerCanvas viewer) {
		this.viewer = viewer;
	}

	public ViewerCanvas getViewer() {
		return viewer;
	}

	public ViewerCanvas getActiveCanvas() {
		return viewer;
	}

	private ReportViewer model() {
		return viewer == null ? null : viewer.getModel();
	}

	public Layout getGrid() {
		ReportViewer m = model();
		return m == null ? null : m.getLayout();
	}

	public PageManager getDocument() {
		ReportViewer m = model();
		return m == null ? null : m.getLayoutEngine();
	}

	public void setListener(PageNavDialog dialog) {
		this.listener = dialog;
	}

	// ----- grid

	public int getRowCount() {
		Layout g = getGrid();
		return g == null ? 0 : g.getRowCount();
	}

	public int getColumnCount(int row) {
		Layout g = getGrid();
		return g == null ? 0 : g.getRowSize(row);
	}

	public ShapePage getPage(int row, int column) {
		return getPage(row, column, true);
	}

	/** Makes the page at row/column current; show scrolls the canvas to it. */
	public ShapePage getPage(int row, int column, boolean show) {
		Layout g = getGrid();
		if (g == null || !g.hasPage(row, column))
			return null;
		int position = g.getLeftGap(row) + column;
		g.selectIndex(row, column);
		remember(position);
		ShapePage page = g.getPage(row, column);
		if (show && viewer != null && page != null)
			viewer.scrollToItem(page, 0, 0, null);
		notifyListener(g);
		return page;
	}

	public ShapePage showPage(int row, int column, boolean show) {
		return getPage(row, column, show);
	}

	public ShapePage moveTo(int row, int column, boolean show) {
		return getPage(row, column, show);
	}

	/** Goes to the 1-based running page number n. */
	public ShapePage getPageByIndex(int n) {
		Layout g = getGrid();
		if (g == null || n < 1)
			return null;
		int rows = g.getRowCount();
		int rest = n - 1;
		for (int r = 0; r < rows; r++) {
			int size = g.getRowSize(r);
			if (rest < size)
				return getPage(r, rest, true);
			rest -= size;
		}
		return null;
	}

	/** 1-based running number of the current page, 0 without pages */
	public int getCurrentIndex() {
		Layout g = getGrid();
		return (g == null || !g.hasItems()) ? 0 : g.computeLength() + 1;
	}

	public ShapePage goToPage(int page, boolean scroll, boolean notify) {
		return getPageByIndex(page);
	}

	// The page moves of the navigation dialog. The grid has rows of pages; the cursor is a row and
	// an offset in it. The boolean picks the axis: false moves inside the current row, true moves
	// to another row and keeps the offset (as far as that row reaches).

	private ShapePage moveToCell(Layout g, int row, int offset) {
		if (g == null || row < 0 || row >= g.getRowCount())
			return null;
		int size = g.getRowSize(row);
		if (size <= 0)
			return null;
		return getPage(row, Math.max(0, Math.min(offset, size - 1)), true);
	}

	/** the first row, at its first (true) or last (false) offset */
	public void goFirst(boolean firstOffset) {
		Layout g = getGrid();
		if (g != null)
			moveToCell(g, 0, firstOffset ? 0 : g.getRowSize(0) - 1);
	}

	/** the last row, at its first (true) or last (false) offset */
	public void goLast(boolean firstOffset) {
		Layout g = getGrid();
		if (g == null || g.getRowCount() == 0)
			return;
		int last = g.getRowCount() - 1;
		moveToCell(g, last, firstOffset ? 0 : g.getRowSize(last) - 1);
	}

	/** false: the next offset in the row; true: the next row at the same offset */
	public void moveNext(boolean rows) {
		Layout g = getGrid();
		if (g != null)
			moveToCell(g, rows ? g.getCurrentIndex() + 1 : g.getCurrentIndex(), rows ? g.getOffset() : g.getOffset() + 1);
	}

	/** false: the offset before in the row; true: the row before at the same offset */
	public void movePrevious(boolean rows) {
		Layout g = getGrid();
		if (g == null)
			return;
		if (rows)
			moveToCell(g, g.getCurrentIndex() - 1, g.getOffset());
		else if (g.getOffset() > 0)
			moveToCell(g, g.getCurrentIndex(), g.getOffset() - 1);
	}

	/** false: the first offset of the row; true: the first row at the same offset */
	public void moveFirst(boolean rows) {
		Layout g = getGrid();
		if (g != null)
			moveToCell(g, rows ? 0 : g.getCurrentIndex(), rows ? g.getOffset() : 0);
	}

	/** false: the last offset of the row; true: the last row at the same offset */
	public void moveLast(boolean rows) {
		Layout g = getGrid();
		if (g == null)
			return;
		if (rows)
			moveToCell(g, g.getRowCount() - 1, g.getOffset());
		else
			moveToCell(g, g.getCurrentIndex(), g.getRowSize(g.getCurrentIndex()) - 1);
	}

	private void remember(int position) {
		if (historyIndex >= 0 && historyIndex < history.size() && history.get(historyIndex) == position)
			return;
		while (history.size() > historyIndex + 1)
			history.removeAt(history.size() - 1);
		history.add(position);
		historyIndex = history.size() - 1;
	}

	/** Goes back to the page visited before. */
	public void moveBack(boolean show, boolean scroll, boolean notify) {
		if (historyIndex <= 0)
			return;
		historyIndex--;
		int keep = historyIndex;
		getPageByIndex(history.get(historyIndex) + 1);
		historyIndex = keep;
	}

	/** Goes forward again after moveBack. */
	public void moveForward(boolean show, boolean scroll, boolean notify) {
		if (historyIndex + 1 >= history.size())
			return;
		historyIndex++;
		int keep = historyIndex;
		getPageByIndex(history.get(historyIndex) + 1);
		historyIndex = keep;
	}

	private void notifyListener(Layout g) {
		if (listener != null)
			listener.updatePosition(g.getOffset(), g.getCurrentIndex());
		if (viewer != null)
			viewer.scheduleRepaint();
	}

	// ----- scrolling and painting

	public int getScrollX() {
		return scrollX;
	}

	public int getScrollY() {
		return scrollY;
	}

	/** Scrolls the canvas to x/y; repaint and notify repaint and tell the dialog. */
	public void scrollTo(int x, int y, boolean relative, boolean repaint, boolean notify) {
		scrollX = relative ? scrollX + x : x;
		scrollY = relative ? scrollY + y : y;
		if (viewer != null) {
			viewer.scrollToPosition(scrollX, scrollY);
			if (repaint)
				viewer.scheduleRepaint();
		}
		if (notify && getGrid() != null)
			notifyListener(getGrid());
	}

	public void repaintView() {
		if (viewer != null)
			viewer.scheduleRepaint();
	}

	public void revalidateView() {
		if (viewer != null && viewer.canvas != null)
			viewer.canvas.revalidate();
	}
}
