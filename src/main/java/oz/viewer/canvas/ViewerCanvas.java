package oz.viewer.canvas;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.event.AdjustmentEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseWheelEvent;
import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JViewport;
import javax.swing.SwingUtilities;

import app.client.shape.FormInputShape;
import app.client.shape.ReportComponent;
import app.client.shape.ShapePage;
import collections.IntSize;
import collections.IntPoint;
import collections.IntRect;
import oz.client.OZPoint;
import oz.client.annotation.ShapeControl;
import oz.client.render.GraphicsRenderer;
import oz.client.shape.input.ScrollTextField;
import oz.client.shape.input.ShapeEntry;
import oz.viewer.action.ViewerActions;
import oz.viewer.action.ViewerContext;
import oz.viewer.grid.ReportViewer;
import oz.viewer.layout.Layout;
import oz.viewer.print.PrintJob;
import oz.viewer.selection.ItemList;

/**
 * Shows the pages of one ReportViewer on a PagePanel: places the pages of its page tree one under
 * the other (zoomed paper size plus a gap), paints the visible ones, scrolls, and keeps the focus
 * and selection of the form shapes on them.
 */
public class ViewerCanvas {

	private static final int GAP = 10;

	public final PagePanel canvas;
	/** the viewer hub this canvas belongs to (set by setContextView) */
	public ViewerContext context;
	/** the panel the in-place editors live on */
	public JComponent editorPanel;
	/** whether the shapes can be selected (form input) */
	public boolean selectable = true;
	/** the print job last run for this canvas' report */
	public PrintJob hints;
	/** no repaint while set */
	public boolean locked;

	private final ViewerActions actions;
	private ReportViewer model;
	private ItemList owner;
	/** the widgets (ShapeControl) of the form inputs on the pages on view, by input shape */
	private final java.util.Map<ReportComponent, ShapeControl> controls = new java.util.HashMap<ReportComponent, ShapeControl>();
	private ShapePage selectedPage;
	private ReportComponent focused;
	private boolean repaintPending;
	private int zoomValue = 100;
	private String zoomText = "100";

	public ViewerCanvas(ViewerActions actions) {
		this.actions = actions;
		this.canvas = new PagePanel(this);
		this.editorPanel = canvas;
		// The comment tools (ViewerActions sets the mode: 80 memo, 83 rectangle, 84 circle, 85
		// line, 86 arrow): a drag (or a click) on a page adds that memo shape there.
		canvas.addMouseListener(new java.awt.event.MouseAdapter() {
			private java.awt.Point start;
			public void mousePressed(java.awt.event.MouseEvent e) {
				canvas.requestFocusInWindow();
				start = e.getPoint();
			}
			public void mouseReleased(java.awt.event.MouseEvent e) {
				if (start != null)
					addComment(start, e.getPoint());
				start = null;
			}
		});
	}

	/** Adds the memo shape of the active comment mode over the dragged area of the page under from. */
	private void addComment(java.awt.Point from, java.awt.Point to) {
		int mode = context == null ? 0 : context.getModeController().getMode();
		Layout l = layout();
		if (l == null || (mode != 80 && (mode < 83 || mode > 86)))
			return;
		int index = 0;
		for (int r = 0; r < l.getRowCount(); r++)
			for (int c = 0; c < l.getRowSize(r); c++, index++) {
				Rectangle b = pageBounds(index);
				ShapePage page = l.getPage(r, c);
				if (page == null || !b.contains(from))
					continue;
				ReportComponent shape = mode == 80 ? new app.client.shape.MemoLabel(page)
						: mode == 83 ? new app.client.shape.MemoRectangleShape(page)
						: mode == 84 ? new app.client.shape.MemoCircleShape(page)
						: mode == 85 ? new app.client.shape.MemoLineShape(page) : new app.client.shape.MemoArrowShape(page);
				double s = scale();
				// a click without a drag gives a shape of 100 by 40
				int w = Math.abs(to.x - from.x) < 4 ? (int) (100 * s) : to.x - from.x;
				int h = Math.abs(to.y - from.y) < 4 ? (int) (40 * s) : to.y - from.y;
				shape.setLeft((Math.min(from.x, from.x + w) - b.x) / s);
				shape.setTop((Math.min(from.y, from.y + h) - b.y) / s);
				shape.setWidth(Math.abs(w) / s);
				shape.setHeight(Math.abs(h) / s);
				page.addShape(shape);
				invalidatePage(page);
				return;
			}
	}

	public ViewerActions getActions() {
		return actions;
	}

	// ----- model

	public ReportViewer getModel() {
		return model;
	}

	public ReportViewer getContent() {
		return model;
	}

	public ReportViewer getCurrentReport() {
		return model;
	}

	public ReportViewer getViewer() {
		return model;
	}

	public ReportViewer getReport() {
		return model;
	}

	public void setModel(ReportViewer model) {
		this.model = model;
		selectedPage = null;
		focused = null;
		scheduleRepaint();
	}

	public void setContextView(ViewerContext context) {
		this.context = context;
	}

	/** Records the list (tabs or scroll pane) the canvas is shown in. */
	public void attach(ItemList list) {
		this.owner = list;
	}

	public ItemList getOwner() {
		return owner;
	}

	// ----- geometry

	private Layout layout() {
		return model == null ? null : model.getLayout();
	}

	private double scale() {
		return model == null ? 1.0 : model.getZoom() / 100.0;
	}

	/** zoomed size of one page in pixels */
	private Dimension pageSize() {
		IntSize d = model == null ? new IntSize() : model.getPageSize();
		return new Dimension((int) Math.round(d.width * scale()), (int) Math.round(d.height * scale()));
	}

	/** Top-left pixel of the page at the given running index (pages stacked vertically). */
	private Rectangle pageBounds(int index) {
		Dimension p = pageSize();
		return new Rectangle(GAP, GAP + index * (p.height + GAP), p.width, p.height);
	}

	private int indexOf(ShapePage page) {
		Layout l = layout();
		if (l == null || page == null)
			return -1;
		int index = 0;
		for (int r = 0; r < l.getRowCount(); r++)
			for (int c = 0; c < l.getRowSize(r); c++, index++)
				if (l.getPage(r, c) == page)
					return index;
		return -1;
	}

	/** Size of all pages with their gaps, for the scroll pane. */
	public Dimension getContentSize() {
		Layout l = layout();
		if (l == null)
			return null;
		Dimension p = pageSize();
		int n = l.getTotalSize();
		return new Dimension(p.width + 2 * GAP, GAP + n * (p.height + GAP));
	}

	private JViewport viewport() {
		Component parent = canvas.getParent();
		return parent instanceof JViewport ? (JViewport) parent : null;
	}

	public int getVisibleWidth() {
		JViewport v = viewport();
		return (v != null ? v.getExtentSize().width : canvas.getWidth()) - 2 * GAP;
	}

	public int getVisibleHeight() {
		JViewport v = viewport();
		return (v != null ? v.getExtentSize().height : canvas.getHeight()) - 2 * GAP;
	}

	public void scrollToPosition(int x, int y) {
		canvas.scrollRectToVisible(new Rectangle(x, y, Math.max(1, getVisibleWidth() + 2 * GAP), Math.max(1, getVisibleHeight() + 2 * GAP)));
	}

	public void scrollToTop() {
		Layout l = layout();
		int index = l == null ? 0 : l.computeLength();
		Rectangle r = pageBounds(index);
		scrollToPosition(0, r.y - GAP);
	}

	public void centerOnCurrent() {
		Layout l = layout();
		if (l == null)
			return;
		Rectangle r = pageBounds(l.computeLength());
		int x = r.x + r.width / 2 - getVisibleWidth() / 2;
		int y = r.y + r.height / 2 - getVisibleHeight() / 2;
		scrollToPosition(Math.max(0, x), Math.max(0, y));
	}

	/** Scrolls so the page, offset by x/y (or offset when given), is at the top left. */
	public void scrollToItem(ShapePage page, int x, int y, OZPoint offset) {
		int index = indexOf(page);
		if (index < 0)
			return;
		Rectangle r = pageBounds(index);
		int dx = offset != null ? (int) offset.x : x, dy = offset != null ? (int) offset.y : y;
		scrollToPosition(r.x + dx - GAP, r.y + dy - GAP);
	}

	/** The page at the top left of the view, offset receiving the view position inside it. */
	public ShapePage findItemAndOffset(int x, int y, OZPoint offset) {
		Layout l = layout();
		if (l == null)
			return null;
		Rectangle view = canvas.getVisibleRect();
		int px = view.x + x, py = view.y + y;
		int index = 0;
		for (int r = 0; r < l.getRowCount(); r++)
			for (int c = 0; c < l.getRowSize(r); c++, index++) {
				Rectangle b = pageBounds(index);
				if (py < b.y + b.height + GAP) {
					if (offset != null) {
						offset.x = px - b.x;
						offset.y = py - b.y;
					}
					return l.getPage(r, c);
				}
			}
		return null;
	}

	public void ensureVisible(ShapePage page, ReportComponent shape) {
		int index = indexOf(page);
		if (index < 0)
			return;
		Rectangle b = pageBounds(index);
		// a view's height from a little above the shape's place on its page (page coordinates,
		// zoomed), not the whole page, which is taller than the view and may leave the shape out
		JViewport v = viewport();
		if (shape != null && v != null) {
			int h = v.getExtentSize().height;
			b = new Rectangle(b.x, Math.max(b.y, b.y + (int) (shape.getTop() * scale()) - h / 4), b.width, h);
		}
		canvas.scrollRectToVisible(b);
		focused = shape;
		scheduleRepaint();
	}

	// ----- painting

	public void scheduleRepaint() {
		if (locked || repaintPending)
			return;
		repaintPending = true;
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				repaintPending = false;
				canvas.revalidate();
				canvas.repaint();
			}
		});
	}

	public void repaintIfVisible(boolean force) {
		if (force || canvas.isShowing())
			scheduleRepaint();
	}

	public void repaintAll() {
		canvas.repaint();
	}

	public void repaint() {
		canvas.repaint();
	}

	public void redraw() {
		relayout();
		canvas.repaint();
	}

	public void relayout() {
		canvas.revalidate();
	}

	public void refresh() {
		scheduleRepaint();
	}

	public void refreshView() {
		relayout();
		scheduleRepaint();
	}

	public void repaintComments() {
		// the input or comment (read-only) mode changed: the widgets take their look again
		placeControls(true);
		scheduleRepaint();
	}

	/**
	 * Gives each form input on the pages on view that hold inputs (ShapePage.isSelectable3) its
	 * widget (ShapeControl), placed at its page's place and zoom; the widgets of inputs no longer on
	 * view are dropped. restyle applies the shapes' look again to the widgets already made.
	 */
	public void placeControls(boolean restyle) {
		Layout l = layout();
		Rectangle view = canvas.getVisibleRect();
		java.util.Set<ReportComponent> shown = new java.util.HashSet<ReportComponent>();
		double s = scale();
		int index = 0;
		for (int r = 0; l != null && model != null && r < l.getRowCount(); r++)
			for (int c = 0; c < l.getRowSize(r); c++, index++) {
				ShapePage page = l.getPage(r, c);
				Rectangle b = pageBounds(index);
				if (page == null || !page.isSelectable3() || !view.intersects(b))
					continue;
				for (int i = 0; i < page.getChildren().size(); i++) {
					Object item = page.getChildren().get(i);
					if (!(item instanceof FormInputShape))
						continue;
					ShapeControl control = controls.get(item);
					if (control == null) {
						control = new ShapeControl(page, (ReportComponent) item);
						if (!control.createComponent(new IntRect(), this))
							continue;
						controls.put((ReportComponent) item, control);
						control.refresh();
					} else if (restyle)
						control.refresh();
					control.layout(new OZPoint(b.x / s, b.y / s), s);
					shown.add((ReportComponent) item);
				}
			}
		for (java.util.Iterator<java.util.Map.Entry<ReportComponent, ShapeControl>> it = controls.entrySet().iterator(); it.hasNext();) {
			java.util.Map.Entry<ReportComponent, ShapeControl> e = it.next();
			if (!shown.contains(e.getKey())) {
				e.getValue().dispose();
				it.remove();
			}
		}
	}

	public void invalidate(ShapePage page) {
		invalidatePage(page);
	}

	public void invalidatePage(ShapePage page) {
		int index = indexOf(page);
		if (index >= 0)
			canvas.repaint(pageBounds(index));
	}

	public void onInit() {
		relayout();
	}

	public void reset() {
		selectedPage = null;
		focused = null;
		scrollToPosition(0, 0);
		scheduleRepaint();
	}

	/** Paints the visible pages: white paper with a border, the page shapes on top. */
	public void paint(Graphics2D g) {
		Layout l = layout();
		if (l == null || model == null)
			return;
		Rectangle clip = g.getClipBounds();
		int index = 0;
		for (int r = 0; r < l.getRowCount(); r++)
			for (int c = 0; c < l.getRowSize(r); c++, index++) {
				Rectangle b = pageBounds(index);
				if (clip != null && !clip.intersects(b))
					continue;
				ShapePage page = l.getPage(r, c);
				g.setColor(Color.WHITE);
				g.fillRect(b.x, b.y, b.width, b.height);
				g.setColor(page == selectedPage ? Color.BLUE : Color.GRAY);
				g.drawRect(b.x, b.y, b.width, b.height);
				if (page != null)
					drawPage(g, page, b);
			}
	}

	private void drawPage(Graphics2D g, ShapePage page, Rectangle b) {
		Graphics2D pg = (Graphics2D) g.create(b.x, b.y, b.width, b.height);
		try {
			GraphicsRenderer renderer = new GraphicsRenderer(pg, null, true, 0, 0, model.getResolution(), 72,
					scale(), this, 1);
			page.draw(renderer);
		} finally {
			pg.dispose();
		}
	}

	public void onWheel(MouseWheelEvent e) {
		JViewport v = viewport();
		if (v == null)
			return;
		java.awt.Point p = v.getViewPosition();
		scrollToPosition(p.x, Math.max(0, p.y + e.getUnitsToScroll() * 16));
	}

	public void onScroll(AdjustmentEvent e) {
		if (!e.getValueIsAdjusting())
			scheduleRepaint();
	}

	// ----- zoom

	public void setZoomFromString(String text) {
		if (text != null)
			zoomText = text;
	}

	public void setZoomValue(int value) {
		zoomValue = value;
	}

	public String getZoomText() {
		return zoomText;
	}

	public int getZoomValue() {
		return zoomValue;
	}

	// ----- selection and focus

	public void selectItem(ShapePage page) {
		selectedPage = page;
		scheduleRepaint();
	}

	public void clearSelection() {
		selectedPage = null;
		focused = null;
		scheduleRepaint();
	}

	public void deselectAll() {
		clearSelection();
	}

	/** after a screen-tool change: the selection and focus the old tool held are dropped */
	public void resetTool() {
		clearSelection();
	}

	/** the cursor of the report's screen tool (ViewerOptions.toolModes: 1 hand, 3 text select, else the arrow) */
	public void updateCursor() {
		ReportViewer m = getModel();
		int tool = (m == null || m.getDocument() == null) ? 0 : m.getDocument().getScreenTool();
		int cursor = tool == 1 ? java.awt.Cursor.HAND_CURSOR : tool == 3 ? java.awt.Cursor.TEXT_CURSOR : java.awt.Cursor.DEFAULT_CURSOR;
		canvas.setCursor(java.awt.Cursor.getPredefinedCursor(cursor));
	}

	public void cancel() {
		focused = null;
		scheduleRepaint();
	}

	public void requestFocus(ReportComponent shape, boolean scroll) {
		focused = shape;
		if (scroll && shape != null && shape.viewItem != null)
			ensureVisible(shape.viewItem, shape);
		canvas.requestFocusInWindow();
	}

	public void releaseFocus(ReportComponent shape, boolean repaint) {
		if (focused == shape)
			focused = null;
		if (repaint)
			scheduleRepaint();
	}

	/** The caret (flags 1), selection start (2) or end (3) in the input's widget; -1 without one. */
	public int getShapeState(FormInputShape shape, int flags) {
		ShapeControl control = controls.get(shape);
		return control == null ? -1 : control.getCaretPosition(flags);
	}

	/** A form input changed: its widget shows the new value, its page is repainted. */
	public void forwardObject(FormInputShape shape, int kind) {
		ShapeControl control = controls.get(shape);
		if (control != null)
			control.updateValue();
		if (shape.viewItem != null)
			invalidatePage(shape.viewItem);
		else
			scheduleRepaint();
	}

	public void forwardObject(ShapeEntry entry, int kind) {
		scheduleRepaint();
	}

	/** an embedded form's button entry posted to the report's event queue (as ButtonWidget forwards it) */
	public void post(ShapeEntry entry, int kind) {
		forwardObject(entry, kind);
	}

	/**
	 * A radio option was chosen (its group name, index and uid): it is checked and the other
	 * options of its group are cleared; mainScreen goes on to their value-change events.
	 */
	public void forwardObjectFlag(ShapeEntry entry, boolean mainScreen) {
		collections.ObjectArray inputs = entry.shape.getInputComponents();
		for (int i = 0; i < inputs.size(); i++) {
			ReportComponent c = (ReportComponent) inputs.get(i);
			if (c.getType() == 52 && ((app.client.shape.RadioButtonShape) c).matchesNameIndex(entry.title, entry.kind))
				((app.client.shape.RadioButtonShape) c).setCheckedRefresh(c.getUid() == entry.size, mainScreen);
		}
		scheduleRepaint();
	}

	/** zoom scale the page is painted with */
	public double getScale(ShapePage page) {
		return scale();
	}

	public ViewerCanvas getFrame() {
		return this;
	}

	/** The caret of the input's widget goes to position x, selecting y more characters. */
	public void forwardObjectAt(FormInputShape shape, int x, int y) {
		ShapeControl control = controls.get(shape);
		if (control != null)
			control.setCaretPosition(x, y);
	}

	public void dispatchPoint(int modifiers, IntPoint p) {
		selectedPage = findItemAndOffset(p.x - canvas.getVisibleRect().x, p.y - canvas.getVisibleRect().y, null);
		scheduleRepaint();
	}

	public void dispatchPointUp(int modifiers, IntPoint p) {
		if (context != null)
			context.fireUserAction("PointUp", p.x + "," + p.y);
	}

	/** Moves the focus to the next (or previous) editor on the panel; false at the end. */
	public boolean moveFocus(boolean backward, JComponent from) {
		Component[] all = editorPanel.getComponents();
		for (int i = 0; i < all.length; i++)
			if (all[i] == from) {
				int next = backward ? i - 1 : i + 1;
				if (next < 0 || next >= all.length)
					return false;
				all[next].requestFocusInWindow();
				return true;
			}
		return false;
	}

	public boolean navigate(boolean backward, ScrollTextField field) {
		return moveFocus(backward, field);
	}

	public void handleKey(int keyCode, int modifiers) {
		// the page keys move through the pages as the toolbar's page buttons do
		ViewerContext hub = actions == null ? null : actions.viewer;
		if (hub != null && (keyCode == KeyEvent.VK_PAGE_DOWN || keyCode == KeyEvent.VK_NUMPAD3))
			hub.goNextPage();
		else if (hub != null && (keyCode == KeyEvent.VK_PAGE_UP || keyCode == KeyEvent.VK_NUMPAD9))
			hub.goPreviousPage();
		else if (hub != null && keyCode == KeyEvent.VK_END)
			hub.goLastPage();
		else if (hub != null && keyCode == KeyEvent.VK_HOME)
			hub.goFirstPage();
		else if (keyCode == KeyEvent.VK_TAB)
			startEdit();
		else if (keyCode == KeyEvent.VK_ESCAPE)
			cancel();
	}

	public void startEdit() {
		Component[] all = editorPanel.getComponents();
		if (all.length > 0)
			all[0].requestFocusInWindow();
	}

	public void startEditBackward() {
		Component[] all = editorPanel.getComponents();
		if (all.length > 0)
			all[all.length - 1].requestFocusInWindow();
	}

	public void refreshEditors() {
		editorPanel.revalidate();
		editorPanel.repaint();
	}

	// ----- context menu commands: they go to the viewer as user actions

	private void command(String name) {
		if (context != null)
			context.fireUserAction("ContextMenu", name);
	}

	public void runCommandOne() { command("label"); }
	public void runCommandTwo() { command("image"); }
	public void runCommandThree() { command("barcode"); }
	public void runCommandSeven() { command("pdf417"); }
	public void runCommandEight() { command("html"); }
	public void runCommandNine() { command("qrcode"); }
	public void runCommandTen() { command("datamatrix"); }
	public void undoStep() { command("notprint"); }
	public void redoStep() { command("editmode"); }
	public void clearTextShape() { command("initializeinput"); }

	/** Saves the selected (or first visible) page as a PNG file the user picks. */
	public void saveAsImage() {
		ShapePage page = selectedPage != null ? selectedPage : findItemAndOffset(0, 0, null);
		int index = indexOf(page);
		if (index < 0)
			return;
		JFileChooser chooser = new JFileChooser();
		if (chooser.showSaveDialog(canvas) != JFileChooser.APPROVE_OPTION)
			return;
		Rectangle b = pageBounds(index);
		BufferedImage image = new BufferedImage(Math.max(1, b.width), Math.max(1, b.height), BufferedImage.TYPE_INT_RGB);
		Graphics2D g = image.createGraphics();
		g.setColor(Color.WHITE);
		g.fillRect(0, 0, b.width, b.height);
		drawPage(g, page, new Rectangle(0, 0, b.width, b.height));
		g.dispose();
		File f = chooser.getSelectedFile();
		if (!f.getName().toLowerCase().endsWith(".png"))
			f = new File(f.getPath() + ".png");
		try {
			ImageIO.write(image, "png", f);
		} catch (java.io.IOException e) {
			oz.viewer.error.ErrorReporter.reportErrorWithText(1020000000, 1020000001, e.getMessage());
		}
	}
}
