/*
 * Holds boolean display and behaviour switches for one view element, together with a show table
 * for the popup menu items of the document view. The switches are plain field pairs whose defaults
 * the constructor sets, and the menu table starts with every item shown. copyTo writes every
 * switch and the table's contents into another instance, so two instances can hold the same state
 * without sharing the array.
 */
package oz.viewer.settings;

public class ViewFlags {

	private boolean visible, enabled, selectable;
	private boolean printable, editable, resizable, movable;
	private boolean locked, highlighted, bordered;
	private boolean filled, rounded, clipped, framed;
	private boolean tiled, stretched, wrapped, centered, scrolled;
	private boolean zoomable, rotatable, snapping, gridded;
	private boolean pinned, shaded, dashed, selected;
	
	// Popup menu items of the document view (EtcButtonMenu), one show flag each, indexed by the
	// ITEM_ constants; every item is shown until a setter hides it.
	public static final int ITEM_OPEN = 0, ITEM_CLOSE = 1, ITEM_CLOSE_ALL = 2, ITEM_SAVE = 3, ITEM_PRINT = 4,
		ITEM_HAND_MODE = 5, ITEM_EDIT_MODE = 6, ITEM_TEXT_SELECT = 7, ITEM_TREE = 8, ITEM_THUMBNAIL = 9,
		ITEM_REFRESH = 10, ITEM_MEMO = 11, ITEM_LINE = 12, ITEM_ARROW = 13, ITEM_RECT = 14,
		ITEM_CIRCLE = 15, ITEM_DATA = 16, ITEM_PAGE_BAR = 17, ITEM_PAGE_SETUP = 18, ITEM_HORIZONTAL = 19,
		ITEM_FIT_TO_WIDTH = 20, ITEM_FIT_TO_FRAME = 21, ITEM_FIND = 22, ITEM_COPY_INPUT_XML = 23, ITEM_COPY_INPUT_JSON = 24,
		ITEM_INFO = 25, ITEM_HELP = 26;
	/**
	 * One slot for each ITEM_ constant, 27 in all for indices 0 to 26. A new item constant needs a
	 * larger array, or its getter and setItemShown fail with ArrayIndexOutOfBoundsException. The
	 * instance initializer below runs before the constructor body, so every item is already shown
	 * when the constructor starts.
	 */
	private final boolean[] shownItems = new boolean[27];
	{ java.util.Arrays.fill(shownItems, true); }

	/**
	 * item must be one of the ITEM_ constants, since any index outside 0 to 26 throws
	 * ArrayIndexOutOfBoundsException. A hidden item comes back only through another call with true
	 * or through copyTo from another instance.
	 */
	public void setItemShown(int item, boolean b) {
		shownItems[item] = b;
	}

	/**
	 * Each show getter reads the slot of its ITEM_ constant, so it returns true until
	 * setItemShown(ITEM_..., false) runs for that slot.
	 */
	public boolean showOpen() { return shownItems[ITEM_OPEN]; }
	public boolean showClose() { return shownItems[ITEM_CLOSE]; }
	public boolean showCloseAll() { return shownItems[ITEM_CLOSE_ALL]; }
	public boolean showSave() { return shownItems[ITEM_SAVE]; }
	public boolean showPrint() { return shownItems[ITEM_PRINT]; }
	public boolean showHandMode() { return shownItems[ITEM_HAND_MODE]; }
	public boolean showEditMode() { return shownItems[ITEM_EDIT_MODE]; }
	public boolean showTextSelect() { return shownItems[ITEM_TEXT_SELECT]; }
	public boolean showTree() { return shownItems[ITEM_TREE]; }
	public boolean showThumbnail() { return shownItems[ITEM_THUMBNAIL]; }
	public boolean showRefresh() { return shownItems[ITEM_REFRESH]; }
	public boolean showMemo() { return shownItems[ITEM_MEMO]; }
	public boolean showLine() { return shownItems[ITEM_LINE]; }
	public boolean showArrow() { return shownItems[ITEM_ARROW]; }
	public boolean showRect() { return shownItems[ITEM_RECT]; }
	public boolean showCircle() { return shownItems[ITEM_CIRCLE]; }
	public boolean showData() { return shownItems[ITEM_DATA]; }
	public boolean showPageBar() { return shownItems[ITEM_PAGE_BAR]; }
	public boolean showPageSetup() { return shownItems[ITEM_PAGE_SETUP]; }
	public boolean showHorizontal() { return shownItems[ITEM_HORIZONTAL]; }
	public boolean showFitToWidth() { return shownItems[ITEM_FIT_TO_WIDTH]; }
	public boolean showFitToFrame() { return shownItems[ITEM_FIT_TO_FRAME]; }
	public boolean showFind() { return shownItems[ITEM_FIND]; }
	public boolean showCopyInputXml() { return shownItems[ITEM_COPY_INPUT_XML]; }
	public boolean showCopyInputJson() { return shownItems[ITEM_COPY_INPUT_JSON]; }
	public boolean showInfo() { return shownItems[ITEM_INFO]; }
	public boolean showHelp() { return shownItems[ITEM_HELP]; }

	/**
	 * visible, enabled, selectable, resizable, movable, highlighted, bordered, filled, rounded,
	 * gridded, wrapped and centered start true; every other switch starts false.
	 */
	public ViewFlags(ViewerContext owner) {
		this.visible = true;
		this.enabled = true;
		this.selectable = true;
		this.resizable = true;
		this.movable = true;
		this.locked = false;
		this.highlighted = true;
		this.bordered = true;
		this.filled = true;
		this.rounded = true;
		this.gridded = true;
		this.wrapped = true;
		this.centered = true;
		this.printable = false;
		this.editable = false;
		this.shaded = false;
		this.dashed = false;
		this.clipped = false;
		this.framed = false;
		this.tiled = false;
		this.stretched = false;
		this.scrolled = false;
		this.zoomable = false;
		this.rotatable = false;
		this.snapping = false;
		this.pinned = false;
		this.selected = false;
	}
	
	public void setVisible(boolean b) {
		this.visible = b;
	}
	
	public boolean isVisible() {
		return visible;
	}
	
	public void setEnabled(boolean b) {
		this.enabled = b;
	}
	
	public boolean isEnabled() {
		return enabled;
	}
	
	public void setSelectable(boolean b) {
		this.selectable = b;
	}
	
	public boolean isSelectable() {
		return selectable;
	}
	
	public void setPrintable(boolean b) {
		this.printable = b;
	}
	
	public boolean isPrintable() {
		return printable;
	}
	
	public void setEditable(boolean b) {
		this.editable = b;
	}
	
	public boolean isEditable() {
		return editable;
	}
	
	public void setResizable(boolean b) {
		this.resizable = b;
	}
	
	public boolean isResizable() {
		return resizable;
	}
	
	public void setMovable(boolean b) {
		this.movable = b;
	}
	
	public boolean isMovable() {
		return movable;
	}
	
	/**
	 * locked is a switch of its own; setting it changes neither editable nor movable here.
	 */
	public void setLocked(boolean b) {
		this.locked = b;
	}
	
	public boolean isLocked() {
		return locked;
	}

	public void setHighlighted(boolean b) {
		this.highlighted = b;
	}
	
	public boolean isHighlighted() {
		return highlighted;
	}
	
	public void setBordered(boolean b) {
		this.bordered = b;
	}
	
	public boolean isBordered() {
		return bordered;
	}

	public void setShaded(boolean b) {
		this.shaded = b;
	}
	
	public boolean isShaded() {
		return shaded;
	}

	public void setDashed(boolean b) {
		this.dashed = b;
	}
	
	public boolean isDashed() {
		return dashed;
	}

	public void setFilled(boolean b) {
		this.filled = b;
	}
	
	public boolean isFilled() {
		return filled;
	}

	public void setRounded(boolean b) {
		this.rounded = b;
	}
	
	public boolean isRounded() {
		return rounded;
	}

	public void setClipped(boolean b) {
		this.clipped = b;
	}
	
	public boolean isClipped() {
		return clipped;
	}

	public void setFramed(boolean b) {
		this.framed = b;
	}
	
	public boolean isFramed() {
		return framed;
	}

	public void setTiled(boolean b) {
		this.tiled = b;
	}
	
	public boolean isTiled() {
		return tiled;
	}

	public void setStretched(boolean b) {
		this.stretched = b;
	}
	
	public boolean isStretched() {
		return stretched;
	}

	public void setWrapped(boolean b) {
		this.centered = b;
	}
	
	public boolean isWrapped() {
		return centered;
	}

	public void setCentered(boolean b) {
		this.wrapped = b;
	}
	
	public boolean isCentered() {
		return wrapped;
	}

	public void setScrolled(boolean b) {
		this.scrolled = b;
	}
	
	public boolean isScrolled() {
		return scrolled;
	}

	public void setZoomable(boolean b) {
		this.zoomable = b;
	}
	
	public boolean isZoomable() {
		return zoomable;
	}

	public void setRotatable(boolean b) {
		this.rotatable = b;
	}
	
	public boolean isRotatable() {
		return rotatable;
	}

	public void setSnapping(boolean b) {
		this.snapping = b;
	}
	
	public boolean isSnapping() {
		return snapping;
	}

	public void setGridded(boolean b) {
		this.gridded = b;
	}
	
	public boolean isGridded() {
		return gridded;
	}

	public void setPinned(boolean b) {
		this.pinned = b;
	}
	
	public boolean isPinned() {
		return pinned;
	}

	public void setSelected(boolean b) {
		this.selected = b;
	}
	
	public boolean isSelected() {
		return selected;
	}

	/**
	 * Copies every switch, then copies the menu table with System.arraycopy into the target's own
	 * final array, so later setItemShown calls on either instance do not affect the other.
	 */
	public void copyTo(ViewFlags o) {
		
		o.visible = visible;
		o.enabled = enabled;
		o.selectable = selectable;
		o.resizable = resizable;
		o.movable = movable;
		o.locked = locked;
		o.filled = filled;
		o.rounded = rounded;
		o.highlighted = highlighted;
		o.bordered = bordered;
		o.centered = centered;
		o.wrapped = wrapped;
		o.printable = printable;
		o.editable = editable;
		o.shaded = shaded;
		o.dashed = dashed;
		o.clipped = clipped;
		o.framed = framed;
		o.tiled = tiled;
		o.stretched = stretched;
		o.scrolled = scrolled;
		o.zoomable = zoomable;
		o.rotatable = rotatable;
		o.snapping = snapping;
		o.gridded = gridded;
		o.pinned = pinned;
		o.selected = selected;
		System.arraycopy(shownItems, 0, o.shownItems, 0, shownItems.length);
	}
}
