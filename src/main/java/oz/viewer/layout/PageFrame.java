package oz.viewer.layout;

import collections.IntSize;
import collections.IntRect;
import collections.OZ;
import oz.client.OZRect;
import oz.client.Point2D2;
import oz.viewer.grid.ReportViewer;

/**
 * Page geometry holder: a base size in layout units, margins, and view state, with scaled sizes
 * taken from the viewer model when one is present.
 */
public class PageFrame {

    private int         zoomMode;
    private OZRect      margins;
    private double      scale;
    private int         editState;
    private Point2D2    size;
    private boolean     visible;
    private Point2D2    baseSize;
    private int         pageIndex;
    private int         marker;
    private ReportViewer model;
	public OZRect padding;

	public PageFrame(
		ReportViewer paramModel,
		int pageNumber,
		Point2D2 pageSize,
		double left,
		double top,
		double right,
		double bottom) {
		padding = new OZRect();
		margins = new OZRect();
		size = new Point2D2();
		baseSize = new Point2D2();
		model = paramModel;
		pageIndex = pageNumber;
		size = new Point2D2(pageSize);
		if (size.x <= 0 && size.y <= 0) {
			// No page size given (a form without paper settings): the paper type's size, A4 (type 1) by default.
			IntSize paper = oz.viewer.print.PaperSizeMapper.getPaperDimensions(1);
			size = new Point2D2(paper.width, paper.height);
		}
		margins.left = left;
		margins.top = top;
		margins.right = right;
		margins.bottom = bottom;
		scale = 0;
		zoomMode = 1;
		editState = 0;
		marker = 0;
		visible = true;
		padding.setBounds(0, 0, 0, 0);
    }

	/**
	 * Copies another frame under a new page index; margins and sizes are fresh copies, so later
	 * edits to either frame's geometry do not touch the other, while the model reference is
	 * shared.
	 */
	public PageFrame(int paramPageIndex, PageFrame pageFrame) {
		padding = new OZRect();
		margins = new OZRect();
		size = new Point2D2();
		baseSize = new Point2D2();
		pageIndex = paramPageIndex;
		zoomMode = pageFrame.zoomMode;
		margins = new OZRect(pageFrame.margins);
		scale = pageFrame.scale;
		editState = pageFrame.editState;
		size = new Point2D2(pageFrame.size);
		marker = pageFrame.marker;
		visible = pageFrame.visible;
		baseSize = new Point2D2(pageFrame.baseSize);
		model = pageFrame.model;
		bookbinding = pageFrame.bookbinding;
		bookbindMargin = pageFrame.bookbindMargin;
		gutterPosition = pageFrame.gutterPosition;
		padding.setBounds(0, 0, 0, 0);
    }

    public int getPageIndex() {
        return pageIndex;
    }

    public void setSize(Point2D2 paramSize) {
        size = new Point2D2(paramSize);
        if (isLandscape())
            orient();
    }

    /**
     * With includeMargins true this returns the live size object, so a caller writing to it
     * changes this frame; the false branch returns a new point.
     */
    public Point2D2 getSizeWithin(boolean includeMargins) {
        if (includeMargins) {
            return this.size;
        }
        Point2D2 safePoint = new Point2D2();

        // Example: size 600 wide with left 20 and right 30 margins gives 550. Nothing stops a
        // negative result when the margins exceed the size.
        safePoint.x = size.x - margins.left - margins.right;
        safePoint.y = size.y - margins.top - margins.bottom;
        return safePoint;
    }
    
    public Point2D2 getSizeCopy() {
        return new Point2D2(size);
    }

    public Point2D2 getContentSize() {
        Point2D2 contentSize = new Point2D2();

        contentSize.x = size.x - margins.left - margins.right;
        contentSize.y = size.y - margins.top - margins.bottom;
        return contentSize;
    }

    public IntSize getPixelSize() {
        IntSize pixelSize = new IntSize();

        pixelSize.width = (int) OZ.round(size.x);
        pixelSize.height = (int) OZ.round(size.y);
        return pixelSize;
    }

    /**
     * Scaling needs both a model and a non-negative page index; otherwise an unscaled copy is
     * returned. Example: width 600, page scale 0.5, zoom 2 gives 600.
     */
    public Point2D2 getScaledSize() {
        Point2D2 scaledSize;

        if ((model != null) && (pageIndex >= 0)) {
            double modelScale = model.getPageScale(pageIndex) * model.getZoomFactor();

            scaledSize = new Point2D2();
            scaledSize.x = (size.x * modelScale);
            scaledSize.y = (size.y * modelScale);
            return scaledSize;
        }
        return getSizeCopy();
    }

    public IntSize getScaledPixelSize() {
        IntSize pixelSize;

        if ((model != null) && (pageIndex >= 0)) {
            double modelScale = model.getPageScale(pageIndex) * model.getZoomFactor();

            pixelSize = new IntSize();
            // Rounds after scaling rather than scaling the rounded pixel size, so fractional sizes
            // do not compound the error.
            pixelSize.width = (int) OZ.round(size.x * modelScale);
            pixelSize.height = (int) OZ.round(size.y * modelScale);
            return pixelSize;
        }
        return getPixelSize();
    }
    public void setVisible(boolean paramVisible) {
        visible = paramVisible;
    }

    public int getZoomMode() {
        return zoomMode;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setZoomMode(int modeIndex) {
        zoomMode = modeIndex;
    }

    public OZRect getMarginsCopy() {
        return new OZRect(margins);
    }

    public void setMargins(OZRect paramMargins) {
        margins = new OZRect(paramMargins);
    }

    public IntRect getMarginBox() {
        IntRect marginBox = new IntRect();
        marginBox.left = (int) OZ.round(margins.left);
        marginBox.top = (int) OZ.round(margins.top);
        marginBox.right = (int) OZ.round(margins.right);
        marginBox.bottom = (int) OZ.round(margins.bottom);
        return marginBox;
    }

    public void setScale(double modelScale) {
        scale = modelScale;
    }

    public double getScale() {
        return scale;
    }

    /**
     * Edit states 0 and 1 clear the marker; any other value sets it to 1. A later setMarker call
     * can override this.
     */
    public void setEditState(int paramEditState) {
        editState = paramEditState;
        if ((paramEditState == 0) || (paramEditState == 1)) {
            setMarker(0);
        } else {
            setMarker(1);
        }
    }

    public int getEditState() {
        return editState;
    }

    public void setMarker(int paramMarker) {
        marker = paramMarker;
    }

    public int getMarker() {
        return this.marker;
    }

    /**
     * Falls back to 1.0 under the same conditions that make getScaledSize return the unscaled
     * size.
     */
    public double getZoomFactor() {
        if ((model != null) && (pageIndex >= 0)) {
            return (model.getPageScale(pageIndex) * model.getZoomFactor());
        }
        return 1.0d;
    }

    // ----- paper and orientation (read by the exporters, set by the template parser)
    private boolean autoSize;
    private int bookbinding;
    private double bookbindMargin;

    /** where the page content starts: the top-left corner inside the margins */
    public Point2D2 getOrigin() {
        return new Point2D2(margins.left, margins.top);
    }

    /** the live margins */
    public OZRect getMargins() {
        return margins;
    }

    /** page size in whole layout units */
    public IntSize getPageSize() {
        return getPixelSize();
    }

    public IntSize getSize() {
        return getPixelSize();
    }

    /** the page rectangle from the origin */
    public OZRect getBounds() {
        return new OZRect(0, 0, size.x, size.y);
    }

    /** a page standing upright (portrait) */
    public boolean isVertical() {
        return isPortrait();
    }

    /** visible is the portrait flag (the print job reads it so); ORIENTATION="true" is landscape */
    public boolean isLandscape() {
        return !visible;
    }

    public boolean isPortrait() {
        return visible;
    }

    public void setLandscape(boolean value) {
        visible = !value;
        orient();
    }

    /** turns the page to its orientation: a landscape page lies on its long side, a portrait one stands */
    private void orient() {
        if (isLandscape() ? size.y > size.x : size.x > size.y)
            size = new Point2D2(size.y, size.x);
    }

    /** 0 portrait, 1 landscape */
    public int getOrientation() {
        return isLandscape() ? 1 : 0;
    }

    /** the template keeps the paper size index in zoomMode (PAPERSIZE) */
    public int getPaperCode() {
        return zoomMode;
    }

    /** PAPERSIZE: the paper type's code; a known type gives the page its size */
    public void setPaperSize(int code) {
        zoomMode = code;
        IntSize paper = oz.viewer.print.PaperSizeMapper.getPaperDimensions(code);
        if (paper.width > 0 && paper.height > 0)
            setSize(new Point2D2(paper.width, paper.height));
    }

    /** PAPERWIDTH/PAPERHEIGHT are the page size (as ReportLayout's same keys set it) */
    public Point2D2 getPaperDimension() {
        return getSizeCopy();
    }

    public void setPaperDimension(Point2D2 d) {
        setSize(d);
    }

    /** the paper size: the page size */
    public IntSize getPaperSize() {
        return getPixelSize();
    }

    public void setAutoSize(boolean value) {
        autoSize = value;
    }

    public void setBookbinding(int value) {
        bookbinding = value;
    }

    public void setBookbindMargin(double value) {
        bookbindMargin = value;
    }

    /** the binding margin (gutter) that shifts the page content sideways */
    public double getGutterWidth() {
        return bookbindMargin;
    }

    /** which pages the gutter shifts (the binding kind): 0 all, 1 odd, 2 even */
    public int getGutterMode() {
        return bookbinding;
    }

    /** the side the gutter is on: 0 left, 1 right */
    private int gutterPosition;

    public int getGutterPosition() {
        return gutterPosition;
    }

    public void setGutterPosition(int value) {
        gutterPosition = value;
    }
}
