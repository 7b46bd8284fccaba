package oz.viewer.layout;

import app.client.shape.ShapePage;
import collections.IntArrayList;
import collections.ObjectArray;
import oz.viewer.grid.ReportViewer;

/**
 * One page tree: for each display mode (section) a list of rows, each row an ObjectArray of
 * ShapePages. Rows of all sections read as one run (getRow/getRowCount); the cursor is a row
 * index plus an offset inside that row.
 */
public class Band extends BandFlags implements Layout {

	/** Page counts of the rows, in row order. */
	public static class RowSizes {
		private final IntArrayList counts = new IntArrayList();

		/** number of rows */
		public int hasItems() {
			return counts.size();
		}

		/** pages in row i */
		public int getItems(int i) {
			return (i < 0 || i >= counts.size()) ? 0 : counts.get(i);
		}

		/** the extent row i adds to a running position */
		public int getRightGap(int i) {
			return getItems(i);
		}

		void rebuild(ObjectArray sections) {
			counts.clear();
			for (int s = 0; s < sections.getSize(); s++) {
				ObjectArray rows = (ObjectArray) sections.get(s);
				if (rows == null)
					continue;
				for (int r = 0; r < rows.getSize(); r++) {
					ObjectArray row = (ObjectArray) rows.get(r);
					counts.add(row == null ? 0 : row.getSize());
				}
			}
		}
	}

	public final RowSizes sizes = new RowSizes();
	private final ObjectArray sections = new ObjectArray(ObjectArray.class);
	private Object pageSource;
	private int layoutMode;
	private boolean grouped;
	private boolean numbered = true;
	private boolean offsetEnabled = true;
	private boolean changed;
	private int horizontalGap;
	private int verticalGap;
	private double width;
	private double height;
	private int startNumber;
	private int cursorRow;
	private int cursorOffset;

	/** The argument is the parent tree, or null for a top-level tree. */
	public Band(Layout parent) {
	}

	public void setPageSource(Object source) {
		this.pageSource = source;
	}

	public Object getPageSource() {
		return pageSource;
	}

	public void layout(int mode, boolean sorted, ReportViewer model) {
		this.layoutMode = mode;
		setSorted(sorted);
	}

	public int getLayoutMode() {
		return layoutMode;
	}

	public boolean isSorted() {
		return isEmpty();
	}

	public boolean isGrouped() {
		return grouped;
	}

	public void setGrouped(boolean value) {
		grouped = value;
	}

	public boolean isNumbered() {
		return numbered;
	}

	public boolean isOffsetEnabled() {
		return offsetEnabled;
	}

	public boolean isSpecial() {
		return false;
	}

	public boolean isSelected() {
		return isFull();
	}

	public void setSelected(boolean value) {
		setClosed(value);
	}

	public boolean isClosed() {
		return isLast();
	}

	public void reset() {
		cursorRow = 0;
		cursorOffset = 0;
	}

	public void setChanged(boolean value) {
		changed = value;
		if (value)
			sizes.rebuild(sections);
	}

	public boolean isChanged() {
		return changed;
	}

	public void setHorizontalGap(int gap) {
		horizontalGap = gap;
	}

	public void setVerticalGap(int gap) {
		verticalGap = gap;
	}

	public int getHorizontalGap() {
		return horizontalGap;
	}

	public int getVerticalGap() {
		return verticalGap;
	}

	public double getWidth() {
		return width;
	}

	public void setWidth(double w) {
		width = w;
	}

	public double getHeight() {
		return height;
	}

	public void setHeight(double h) {
		height = h;
	}

	public double getScaleX() {
		return width;
	}

	public double getScaleY() {
		return height;
	}

	/** widest row */
	public int getMaxSize() {
		int max = 0;
		for (int i = 0; i < getRowCount(); i++)
			max = Math.max(max, getRowSize(i));
		return max;
	}

	public int getDepth() {
		return sections.getSize();
	}

	public int getColumnCount() {
		return getMaxSize();
	}

	public void finishLayout() {
		sizes.rebuild(sections);
		changed = false;
	}

	public boolean hasSubLayouts() {
		return false;
	}

	public Layout getSubLayout(int mode) {
		return this;
	}

	public Layout getChild(int mode) {
		return this;
	}

	public int getTotalPages() {
		return getPageCount();
	}

	/** Puts the cursor on a row and an offset inside it; false when the row does not exist. */
	public boolean selectIndex(int row, int offset) {
		if (row < 0 || row >= getRowCount())
			return false;
		cursorRow = row;
		cursorOffset = Math.max(0, Math.min(offset, getRowSize(row)));
		return true;
	}

	/** Takes over the rows of another tree into the given section. */
	public void resetItems(Layout content, int mode) {
		replacePages(content == null ? null : content.getPages(mode), mode, false);
	}

	public ObjectArray getPages(int mode) {
		return (mode < 0 || mode >= sections.getSize()) ? null : (ObjectArray) sections.get(mode);
	}

	public void preparePages(int mode) {
		while (sections.getSize() <= mode)
			sections.add(null);
		if (sections.get(mode) == null)
			sections.set(mode, new ObjectArray(ObjectArray.class));
	}

	/** Sets the rows of a section; with keep the rows already there stay and the new ones follow. */
	public void replacePages(ObjectArray rows, int mode, boolean keep) {
		preparePages(mode);
		ObjectArray target = (ObjectArray) sections.get(mode);
		if (rows == target)
			return;
		if (!keep)
			target.clear();
		if (rows != null)
			for (int i = 0; i < rows.getSize(); i++)
				target.add(rows.get(i));
		setChanged(true);
	}

	public int getPageCount() {
		int n = 0;
		for (int s = 0; s < sections.getSize(); s++)
			n += getPageCount(s);
		return n;
	}

	public int getPageCount(int section) {
		ObjectArray rows = getPages(section);
		int n = 0;
		if (rows != null)
			for (int r = 0; r < rows.getSize(); r++) {
				ObjectArray row = (ObjectArray) rows.get(r);
				n += row == null ? 0 : row.getSize();
			}
		return n;
	}

	/** pages in the sections 0..mode */
	public int getPagesBefore(int mode) {
		int n = 0;
		for (int s = 0; s <= mode && s < sections.getSize(); s++)
			n += getPageCount(s);
		return n;
	}

	/** pages that come before the given section */
	public int getModeOffset(int mode) {
		return getPagesBefore(mode - 1);
	}

	public int getSectionCount() {
		return sections.getSize();
	}

	public ObjectArray getSectionPages(int section) {
		ObjectArray rows = getPages(section);
		if (rows == null)
			return null;
		ObjectArray pages = new ObjectArray(ShapePage.class);
		for (int r = 0; r < rows.getSize(); r++) {
			ObjectArray row = (ObjectArray) rows.get(r);
			if (row != null)
				for (int c = 0; c < row.getSize(); c++)
					pages.add(row.get(c));
		}
		return pages;
	}

	public int getSectionStart(int section) {
		return startNumber;
	}

	public int getSectionOffset(int section) {
		return getPageCount(section);
	}

	public int getSectionBase(int section) {
		return getModeOffset(section);
	}

	public int getStartNumber() {
		return startNumber;
	}

	public void setStartNumber(int n) {
		startNumber = n;
	}

	public int getPageOffset(int section) {
		return getModeOffset(section) + startNumber;
	}

	public int getRowCount() {
		int n = 0;
		for (int s = 0; s < sections.getSize(); s++) {
			ObjectArray rows = getPages(s);
			n += rows == null ? 0 : rows.getSize();
		}
		return n;
	}

	public ObjectArray getRow(int row) {
		if (row < 0)
			return null;
		for (int s = 0; s < sections.getSize(); s++) {
			ObjectArray rows = getPages(s);
			if (rows == null)
				continue;
			if (row < rows.getSize())
				return (ObjectArray) rows.get(row);
			row -= rows.getSize();
		}
		return null;
	}

	public int getRowSize(int row) {
		ObjectArray r = getRow(row);
		return r == null ? 0 : r.getSize();
	}

	public ObjectArray getItems(int row) {
		return getRow(row);
	}

	public int getSize() {
		return getRowCount();
	}

	public int getSizeAt(int row) {
		return getRowSize(row);
	}

	public int getTotalSize() {
		return getPageCount();
	}

	public boolean hasItems() {
		return getRowCount() > 0;
	}

	public boolean hasPage(int row, int column) {
		ObjectArray r = getRow(row);
		return r != null && column >= 0 && column < r.getSize() && r.get(column) != null;
	}

	public ShapePage getPage(int row, int column) {
		return hasPage(row, column) ? (ShapePage) getRow(row).get(column) : null;
	}

	public ShapePage getItemAt(int row, int column) {
		return getPage(row, column);
	}

	public void createItems(int row) {
		preparePages(0);
	}

	/** Puts a row of pages at the given row index of the first section (appends past the end). */
	public void load(ObjectArray items, int row, boolean override) {
		preparePages(0);
		ObjectArray rows = getPages(0);
		if (row >= 0 && row < rows.getSize() && override)
			rows.set(row, items);
		else if (row >= 0 && row < rows.getSize())
			rows.insertAt(row, items);
		else
			rows.add(items);
		setChanged(true);
	}

	public void addSize(int size, int row) {
		ObjectArray r = getRow(row);
		if (r != null)
			while (r.getSize() < size)
				r.add(null);
		setChanged(true);
	}

	/** Moves row from before row to. */
	public void setRange(int to, int from) {
		ObjectArray rows = getPages(0);
		if (rows == null || from < 0 || from >= rows.getSize())
			return;
		Object moved = rows.get(from);
		rows.delete(from);
		rows.insertAt(Math.min(to, rows.getSize()), moved);
		setChanged(true);
	}

	/** pages in the rows before the given row */
	public int getLeftGap(int row) {
		int n = 0;
		for (int i = 0; i < row; i++)
			n += getRowSize(i);
		return n;
	}

	/** pages in the rows up to and including the given row */
	public int getRightGap(int row) {
		return getLeftGap(row + 1);
	}

	public int getSpacingFor(int type) {
		return type == 0 ? horizontalGap : verticalGap;
	}

	public int getPaddingAt(int section) {
		return verticalGap;
	}

	public int getRow() {
		return cursorRow;
	}

	public int getColumn() {
		return cursorOffset;
	}

	public int getCurrentRow() {
		return cursorRow;
	}

	public int getCurrentColumn() {
		return cursorOffset;
	}

	public int getCurrentIndex() {
		return cursorRow;
	}

	public int getOffset() {
		return cursorOffset;
	}

	/** running page position of the cursor */
	public int computeLength() {
		return getLeftGap(cursorRow) + cursorOffset;
	}

	/** whether the row holds at least viewportSize pages */
	public boolean fits(int row, int viewportSize) {
		if (row < 0 || viewportSize < 0 || row >= getRowCount())
			return false;
		return getRowSize(row) >= viewportSize;
	}

	/**
	 * Moves the cursor to the position-th page (1-based, as PageManager.setCurrentPage passes the
	 * count of pages added) within the given mode's section.
	 */
	public void moveTo(int position, int mode) {
		int base = getModeOffset(mode);
		int pos = Math.max(0, position - 1) + base;
		int rows = getRowCount();
		for (int r = 0; r < rows; r++) {
			int n = getRowSize(r);
			if (pos < n) {
				cursorRow = r;
				cursorOffset = pos;
				return;
			}
			pos -= n;
		}
		if (rows > 0) {
			cursorRow = rows - 1;
			cursorOffset = Math.max(0, getRowSize(rows - 1) - 1);
		}
	}
}
