/*
 * Freehand pen, highlighter and eraser overlay laid over a report page: mouse drags are recorded
 * as point lists in page units, drawn live on screen, and later merged into the page's Scene held
 * in page.drawing. Pending strokes wait in strokes until commit turns them into RecordingPainter
 * paths through addStrokes, for example when paint runs with no stroke in progress or after the
 * one-second timer set by scheduleCommit. drawState gates this: commit does nothing while a stroke
 * is in progress (1), and drags and releases are ignored once it is finished (-1) until the next
 * press. Pixels and page units are related by a factor built from the model's zoom, page factor,
 * zoom factor and resolution over 72, and page margins are added when the layout engine does not
 * use the page origin. Drawing and erasing are reported to the viewer context as CommentDraw and
 * CommentErase events.
 */
package oz.client.annotation;

import java.awt.AWTEvent;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Toolkit;
import java.awt.event.AWTEventListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.MouseEvent;
import java.awt.geom.GeneralPath;
import java.util.Iterator;
import java.util.LinkedList;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTextPane;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.event.MouseInputListener;

import collections.IntPoint;
import collections.IntRect;
import collections.OZ;
import oz.client.OZPoint;
import oz.client.render.GraphicsRenderer;
import app.client.shape.ShapePage;
import app.svg.parse.DrawLayer;
import app.svg.parse.RecordingPainter;
import app.svg.parse.Scene;
import oz.viewer.canvas.ViewerCanvas;
import oz.viewer.grid.ReportViewer;
import oz.viewer.json.JsonObject;
import oz.viewer.layout.PageFrame;
import oz.viewer.settings.CommentOptions;
import oz.viewer.controls.Messages;

public class PenAnnotationPanel extends JPanel implements  AWTEventListener, ComponentListener, MouseInputListener {

	
	/**
	 * Registers a toolkit-wide mouse listener so eventDispatched sees every mouse event, then
	 * places the panel at the given bounds. The panel starts non-interactive, so contains rejects
	 * hits until setInteractive(true) is called.
	 */
	public PenAnnotationPanel(ShapePage _owner, ViewerCanvas viewer, IntRect annotationsBounds) {
		page = _owner;
        lastTimeMillis =0;
        cursor = null;
        this.viewer = viewer;
		enabled = false;

        Toolkit.getDefaultToolkit().addAWTEventListener(this, AWTEvent.MOUSE_EVENT_MASK | AWTEvent.MOUSE_MOTION_EVENT_MASK);
		addMouseListener(this);
		addMouseMotionListener(this);

		setBounds(new Rectangle(annotationsBounds.left, annotationsBounds.top,
                annotationsBounds.getWidth(), annotationsBounds.getHeight()));
		setOpaque(false);
		setVisible(true);
        // Index 0 puts the panel first in the canvas's child order, which Swing paints last and
        // hit-tests first, so it lies above the page content.
        viewer.canvas.add(this, 0);
	}
	
	/**
	 * Removes the toolkit listener added in the constructor and merges pending strokes into
	 * page.drawing; commit merges nothing while a stroke is still in progress (drawState 1).
	 */
	public void detach(){
        Toolkit.getDefaultToolkit().removeAWTEventListener(this);
        page.shapeLayer = null;
        commit(false);
        if(getParent()!=null){
            getParent().remove(this);
        }
    }

	public void updateBounds(IntRect annotationsBounds) {
		int w = annotationsBounds.right - annotationsBounds.left;
		int h = annotationsBounds.bottom - annotationsBounds.top;
		setBounds(annotationsBounds.left, annotationsBounds.top, w, h);
	}

	/**
	 * Clearing cursor makes the next mouseMoved load the cursor image for the current pen type
	 * again; pending strokes are merged first unless a stroke is in progress.
	 */
	public void setInteractive(boolean interactive) {
        this.cursor = null;
        commit(false);
		enabled = interactive;
	}
	
	/**
	 * Returning false while disabled keeps Swing's mouse hit-testing from choosing this panel, so
	 * clicks reach the components beneath it.
	 */
	@Override
	public boolean contains(int x, int y) {
		if (!enabled)
			return false;
		return super.contains(x, y);
	}
		 
	/**
	 * Inspect AWT events. Mouse events on this panel are consumed while it is not interactive.
	 */
	@Override
	public void eventDispatched(AWTEvent event) {
		// Ignore events that did not reach this component or one of its children
		if (event instanceof MouseEvent) {
			// Events whose component lies outside this panel's hierarchy are left alone; inside
			// it, mouse events are consumed only while the panel is not interactive.
			if (!SwingUtilities.isDescendingFrom(((MouseEvent) event).getComponent(), this))
				return;
            if(!enabled)
                ((MouseEvent) event).consume();
            return;
		}
	}	
	
	@Override
	public void paint(java.awt.Graphics g){
		Graphics2D canvas = (Graphics2D)g;
        // Merges pending strokes into page.drawing before drawing it, unless a stroke is in
        // progress; this also cancels any scheduled commit, so after this call pending strokes
        // remain only during a drag.
        commit(false);
        // draw the committed drawing of the page
        ReportViewer model = viewer.getModel();
        if (page.drawing != null) {
            // The committed Scene is rendered through a DrawLayer with a scale of zoom/100 times
            // the page factor times the zoom factor; zoom 150 with both factors at 1 gives 1.5,
            // while the resolution is passed separately.
            GraphicsRenderer renderer = new GraphicsRenderer(
                    canvas,
                    page.report.variables,
                    true,
                    page.report.getLayoutMode(),
                    page.report.clipX,
                    page.report.getFontDpi(),
                    model.getResolution(),
                    model.getZoom() / 100.0f * model.getFactor(page.getViewport().getPageIndex()) * model.getZoomFactor(),
                    null,
                    3);

            // Without a page origin, commit stores points shifted by the left and top margins, so
            // the renderer is given the same margins as its translation.
            if (!model.getLayoutEngine().usesPageOrigin()) {
                PageFrame vp = page.getViewport();
                renderer.setTranslation(vp.getMarginsCopy().left, vp.getMarginsCopy().top);
            }

            DrawLayer dl = new DrawLayer(page.drawing);
            dl.write(renderer);
            dl.dispose();
        }
        
        
        // draw the strokes that are not committed yet
        if (drawState >0 ) {
            // Pending points are in page units; multiplying by factor maps them back to pixels.
            // Example: zoom 200, page factor 1, zoom factor 1 and resolution 144 give 2 × 144/72 =
            // 4.
            double factor = ((double) model.getZoom() / 100.0) * model.getFactor(page.getViewport().getPageIndex()) * model.getZoomFactor() * model.getResolution()/72.0;
            Object saveAA = canvas.getRenderingHint(RenderingHints.KEY_ANTIALIASING);
            canvas.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
            CommentOptions comm = viewer.context.getSettings().getCommentOptions();
            int penType = comm.getPenType();
            boolean hpen = false;
            int color = 0x55FF7733; // fallback color
            float thickness = 5;

            switch (penType){
                case 0: // normal pen
                    // OR-ing in 0xFF000000 forces the pen color fully opaque whatever alpha the
                    // ARGB option holds.
                    color = (int)(long)0xFF000000|comm.getColorArgb();
                    thickness = comm.getThickness();
                    break;
                case 1: // highlighter
                    // Opacity is scaled by 2.55 into the top byte: 100 gives alpha 255, 50 gives
                    // 127 (127.5 truncated).
                    int alpha = ((int)(comm.getOpacity()*2.55))<<24;
                    hpen = comm.getOpacity()<100;
                    color = comm.getColorRgb()|alpha;
                    thickness = comm.getHighlightThickness();
                    break;
                case 2: // eraser
                    commit(false);
                    break;
            }



            // Thickness is stored in page units, so it is scaled by the same factor as the points;
            // thickness 3 at factor 2 draws 6 pixels wide.
            canvas.setStroke(new BasicStroke(OZ.toFloat(thickness*factor), BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND));
            canvas.setColor(new Color(OZ.red(color), OZ.green(color),
                    OZ.blue(color), OZ.alpha(color)));
            for(Object o : strokes){
                LinkedList stroke = (LinkedList)o;
                // A list with one element has the same first and last node, so single-point
                // strokes are skipped here as in addStrokes.
                if(stroke.isEmpty()||stroke.getFirst()==stroke.getLast())continue;
                GeneralPath path = new GeneralPath();
                Iterator<OZPoint> it = stroke.iterator();
                OZPoint start = it.next();
                OZPoint last = start;
                path.moveTo(OZ.toFloat(start.x*factor), OZ.toFloat(start.y*factor));
                while (it.hasNext()) {
                    OZPoint curPoint = it.next();
                    // Each point serves as the control point and the curve ends halfway to the
                    // next one, smoothing the corners. Points (0,0),(10,0),(20,10) give
                    // moveTo(0,0), quadTo((0,0),(5,0)), quadTo((10,0),(15,5)) before scaling; the
                    // last point itself is never reached.
                    path.quadTo(OZ.toFloat(last.x*factor), OZ.toFloat(last.y*factor), OZ.toFloat((curPoint.x + last.x)/2.0*factor), OZ.toFloat((curPoint.y + last.y)/2.0*factor));
                    last = curPoint;
                }
                canvas.draw(path);
            }
            canvas.setRenderingHint(RenderingHints.KEY_ANTIALIASING,  saveAA);
        }
	}
	
	/**
	 * Merges pending strokes into page.drawing, empties strokes and sends a CommentDraw event when
	 * comments are enabled; paint true also requests a repaint. While drawState is 1 it returns at
	 * once; otherwise it stops any pending timer and clears page.shapeLayer before anything else.
	 */
	final void commit(boolean paint) {
		// Commit the completed strokes into the drawing of the page.
        if(drawState > 0)
            // a stroke is still in progress
            return;
        if(timer!=null) {
            timer.stop();
            timer = null;
        }
        page.shapeLayer = null;
        if(strokes.isEmpty())
            // nothing to do
            return;
        // Marks drawing finished, on the discard path below too, so later drags and releases are
        // ignored until the next press sets drawState again.
        drawState = -1;

        // Only a lone empty stroke is discarded here; strokes of a single point go on to
        // addStrokes, which skips them.
        if(strokes.getFirst() == strokes.getLast() && ((LinkedList)strokes.getFirst()).isEmpty()){
            // only a single empty stroke: discard it
            strokes = new LinkedList();
            return;
        }
        CommentOptions comm = viewer.context.getSettings().getCommentOptions();
        int penType = comm.getPenType();
        int color = 0x55FF7733; // fallback color
        float thickness = 5;
        switch (penType){
            case 0: // normal pen
                color = (int)(long)0xFF000000|comm.getColorArgb();
                thickness = comm.getThickness();
                break;
            case 1: // highlighter
                int alpha = ((int)(comm.getOpacity()*2.55))<<24;
                color = comm.getColorRgb()|alpha;
                thickness = comm.getHighlightThickness();
                break;
        }
        boolean usesPageOrigin = viewer.getModel().getLayoutEngine().usesPageOrigin();
        OZPoint offset = new OZPoint(0, 0);
        // Without a page origin, the stored page-unit points are shifted by the left and top
        // margins before recording; paint translates its renderer by the same margins.
        if(!usesPageOrigin){
            PageFrame vp = page.getViewport();
            offset.x = vp.getMarginsCopy().left;
            offset.y = vp.getMarginsCopy().top;
        }

        // addStrokes shifts copies of the points by offset, so the pending points keep their
        // page coordinates.
        page.drawing = addStrokes(page.drawing, true, color, thickness,  offset);
        strokes = new LinkedList(); // start with no pending strokes
        // Restarting lastTimeMillis also restarts the interval mouseDragged uses for periodic
        // CommentDraw events.
        lastTimeMillis = System.currentTimeMillis(); // reset timer timestamp
        // send out the comment json
        if(viewer.context!=null && viewer.context.isCommentEnabled()) {
            JsonObject json = new JsonObject();
            json.put("reportindex", viewer.getModel().getCurrentPage());
            // pageindex is getXOrigin() plus one, so an origin of 0 is reported as 1.
            json.put("pageindex", page.getXOrigin()+1);
            viewer.context.dispatchComment("CommentDraw", json.finish());
        }
        if(paint){
            repaint();
        }

    }
    /**
     * Replaces any pending timer with a single-shot 1000 ms timer running a CommitAction for this
     * panel, so each call restarts the wait. With no strokes, or only one empty stroke, it clears
     * page.shapeLayer and starts no timer.
     */
    private void scheduleCommit(){
        // reset timer no matter what
        if(timer!=null) {
            timer.stop();
            timer = null;
        }

        if(strokes.isEmpty()){
            page.shapeLayer = null;
            return; // nothing to commit, so stop
        }
        if(strokes.getFirst() == strokes.getLast() && ((LinkedList)strokes.getFirst()).isEmpty()){
            // only a single empty stroke: discard it
            strokes = new LinkedList();
            page.shapeLayer = null;
            return;
        }
        // commit once after one second
        timer = new Timer(1000, new CommitAction(this));
        timer.setRepeats(false);
        timer.start();
    }

    /**
     * Records each pending stroke of at least two points as a path on scene through a
     * RecordingPainter, with the same midpoint smoothing as paint but in page units shifted by
     * offset. A Scene is created only once a stroke qualifies, so a null scene comes back null
     * when none does. Example: offset (36,36) turns a stored point (10,20) into (46,56).
     */
    private Scene addStrokes(Scene scene, boolean createdNeeded, int color, float thickness, OZPoint offset){
        Scene drawing= scene;
        viewer.context.getSettings().getCommentOptions();

        for(Object o : strokes){
            LinkedList stroke = (LinkedList)o;
            if(stroke.isEmpty()||stroke.getFirst()==stroke.getLast()){
                continue; // skip strokes without movement
            }
            if(drawing==null){
                drawing = new Scene();
            }
            RecordingPainter painter = new RecordingPainter(drawing);

            painter.setOpaque(true);
            painter.setLineColor(color);

            painter.setStrokeWidth(thickness);
            painter.beginPath(true);
            Iterator it = stroke.iterator();
            OZPoint start = (OZPoint)it.next();
            // Translates copies of the stored OZPoint objects, not the objects themselves.
            start = new OZPoint(start.x + offset.x, start.y + offset.y);
            OZPoint last = start;
            painter.moveTo(((float)start.x), ((float)start.y), null);
            while (it.hasNext()) {
                OZPoint curPoint = (OZPoint) it.next();
                curPoint = new OZPoint(curPoint.x + offset.x, curPoint.y + offset.y);
                painter.quadTo(((float)last.x), (float)last.y, ((float) (curPoint.x + last.x)/2), (float) (curPoint.y + last.y)/2, null);
                last = curPoint;
            }
            painter.endPath();
            painter.applyLineStyleToAll();
            painter.release();

        }

        return drawing;
    }

    /**
     * Returns page.drawing plus the pending strokes without committing. Only the copied scene is
     * extended, so page.drawing itself is not changed. The pending points are not changed
     * either.
     */
    public Scene getScene() {
        if(strokes.isEmpty()){
            return page.drawing;
        }
        if(strokes.getFirst() == strokes.getLast() && ((LinkedList)strokes.getFirst()).isEmpty()){
            // only a single empty stroke
            return page.drawing;

        }
        CommentOptions comm = viewer.context.getSettings().getCommentOptions();
        int penType = comm.getPenType();
        int color = 0x55FF7733; // fallback color
        float thickness = 5;
        switch (penType){
            case 0: // normal pen
                color = (int)(long)0xFF000000|comm.getColorArgb();
                thickness = comm.getThickness();
                break;
            case 1: // highlighter
                int alpha = ((int)(comm.getOpacity()*2.55))<<24;
                color = comm.getColorRgb()|alpha;
                thickness = comm.getHighlightThickness();
                break;
        }


        boolean usesPageOrigin = viewer.getModel().getLayoutEngine().usesPageOrigin();
        OZPoint offset = new OZPoint(0, 0);
        if(!usesPageOrigin){
            PageFrame vp = page.getViewport();
            offset.x = vp.getMarginsCopy().left;
            offset.y = vp.getMarginsCopy().top;
        }
        // addStrokes extends only this copy; with no committed drawing, a new Scene is built from
        // the pending strokes alone, or null is returned when none of them has movement.
        Scene scene = null;
        if(page.drawing!=null){
            scene = page.drawing.copy();
        }
        return addStrokes(scene, false, color, thickness, offset);
    }

    public void mouseClicked(MouseEvent e) {

	}

	public void mouseEntered(MouseEvent e) {

	}

	/**
	 * Clearing the cursor makes the next mouseMoved load it again, picking up any change of pen
	 * type.
	 */
	public void mouseExited(MouseEvent e) {
        cursor = null;
    }


    
    /**
     * Pending strokes, one LinkedList of OZPoint per pen press, in page units (pixels divided by
     * the factor); emptied by commit.
     */
    private LinkedList strokes=  new LinkedList();
    private Cursor cursor;



    /**
     * Single-shot commit timer from scheduleCommit; null when none is pending.
     */
    private Timer timer;
    /**
     * Time of the stroke start or the last CommentDraw notice, compared with commitIntervalMs
     * while dragging.
     */
    private long lastTimeMillis;
    /**
     * Pixel position of the last point handled; together with prevX and prevY it gives drawSegment
     * its three points, and in eraser mode it is the fixed corner of the erase rectangle.
     */
    private int startX;
    private int startY;
    private int prevX;
    private int prevY;
    /**
     * The stroke being drawn, also the last element of strokes; null in eraser mode, which
     * mouseDragged uses to tell the modes apart.
     */
    private LinkedList currentStroke;
    private int drawState = 0; // -1 - finished, 0 - idle, 1 - in progress
    /**
     * Set by mousePressed and cleared by mouseReleased; a release with no recorded press replays
     * mousePressed first.
     */
    private boolean pressed;

    /**
     * Margin offset for eraser rectangles, reset on each press; commit and getScene compute their
     * own.
     */
    private OZPoint offset = new OZPoint(0, 0);
    /**
     * Interval for periodic CommentDraw events during a drag, read from the options at each pen
     * press; 0 turns them off.
     */
    private int commitIntervalMs;
    /**
     * The left button starts a pen or highlighter stroke at the press point converted to page
     * units or, for pen type 2, arms the eraser with drawState 0 and the current margin offset.
     * Any other button schedules a commit; the right button also forwards the point in parent
     * coordinates to viewer.dispatchPoint.
     */
    public void mousePressed(MouseEvent e) {
        pressed = true;
		if (SwingUtilities.isLeftMouseButton(e)) {
		    IntPoint p = new IntPoint(e.getPoint());
            startX = p.x;
            startY = p.y;
            prevX = startX;
            prevY = startY;
            drawState = 1;
            ReportViewer model = viewer.getModel();
            CommentOptions comm = viewer.context.getSettings().getCommentOptions();
            int penType = comm.getPenType();
            double factor = ((double) model.getZoom() / 100.0) * model.getFactor(page.getViewport().getPageIndex()) * model.getZoomFactor() * model.getResolution()/72.0;
            currentStroke = null;
            offset.x = 0;
            offset.y = 0;
            commitIntervalMs = 0;
            if(penType!=2){
                currentStroke = new LinkedList();
                strokes.addLast(currentStroke);
                // Example: a press at pixel (200,100) with factor 2 stores (100,50).
                currentStroke.addLast(new OZPoint(startX/factor, startY/factor)); // add the starting point to the stroke's path
                commitIntervalMs = comm.getCommitInterval(); // remember commit interval for this stroke
                lastTimeMillis = System.currentTimeMillis();
                // page.shapeLayer marks the page as holding a drawing in progress; commit and
                // scheduleCommit clear it again.
                page.shapeLayer = this; // make shapeLayer know we hold a drawing operation
            }else{
                // eraser: no stroke is drawn, erasing happens while dragging
                drawState = 0;

                boolean usesPageOrigin = model.getLayoutEngine().usesPageOrigin();
                if (!usesPageOrigin) {
                    PageFrame vp = page.getViewport();
                    offset.x = vp.getMarginsCopy().left;
                    offset.y = vp.getMarginsCopy().top;
                }
            }
		}else{
            scheduleCommit();
        }
        if (SwingUtilities.isRightMouseButton(e)) {
            int modifiers = e.getModifiers();
            IntPoint imgCoords = toPagePoint(e);
            viewer.dispatchPoint(modifiers, imgCoords);
        }
	}

	/**
	 * Both left-button paths end the stroke with drawState 0, schedule a commit and repaint; a
	 * release at the last recorded point adds no further point, and the right button sends the
	 * point to viewer.dispatchPointUp.
	 */
	public void mouseReleased(MouseEvent e) {
        if(!pressed){
            mousePressed(e);
        }
        pressed = false;
        if (SwingUtilities.isLeftMouseButton(e)) {
            if(drawState<0) { // finished
                return;
            }
            int x = e.getPoint().x;
            int ptSpaceY =  e.getPoint().y;
            ReportViewer model = viewer.getModel();
            double factor = ((double) model.getZoom() / 100.0) * model.getFactor(page.getViewport().getPageIndex()) * model.getZoomFactor() * model.getResolution()/72.0;

            // A release at the last recorded point adds nothing; any release ends the stroke and
            // schedules a commit.
            if(x == startX && ptSpaceY == startY){
                drawState = 0; // a click without movement draws nothing
                scheduleCommit();
                repaint();
                return;
            }
            drawState = 0;
            scheduleCommit();
            repaint();

        }
        if (SwingUtilities.isRightMouseButton(e)) {
            int modifiers = e.getModifiers();
            IntPoint imgCoords = toPagePoint(e);
            viewer.dispatchPointUp(modifiers, imgCoords);
        }
	}

    /**
     * Adds the source component's position to the event point, giving coordinates in its parent;
     * for a JTextPane the position of its parent's parent is added instead. Example: a component
     * at (30,40) and an event at (5,6) give (35,46).
     */
    private IntPoint toPagePoint(MouseEvent e) {
        JComponent component = (JComponent) e.getSource();
        Point p = e.getPoint();
        int x = 0;
        int y = 0;
        if (component instanceof JTextPane){
            x = component.getParent().getParent().getX() + p.x;
            y = component.getParent().getParent().getY() + p.y;                
        } else {
            x = component.getX() + p.x;
            y = component.getY() + p.y;
        }
        IntPoint imgCoords = new IntPoint(x, y);
        return imgCoords;
    }

    /**
     * Loads the cursor image for pen types 0, 1 or 2 once and keeps it until cursor is cleared;
     * when the options hide the cursor nothing is loaded, so the check repeats on each move.
     */
    public void mouseMoved(MouseEvent e) {
        if(cursor==null){
            CommentOptions comm = viewer.context.getSettings().getCommentOptions();
            if(!comm.isCursorHidden()) {
                if (comm.getPenType()==0) {
                    cursor = Messages.loadCursor("_pencursor.gif", this);
                } else if (comm.getPenType()==1) {
                    cursor = Messages.loadCursor("_hpencurosr.gif", this);
                } else if (comm.getPenType()==2) {
                    cursor = Messages.loadCursor("_eraserpen.gif", this);
                }
            }
            if (cursor != null) {
                setCursor(cursor);
            }
        }
	}

	public void mouseDragged(MouseEvent e) {
        if (SwingUtilities.isLeftMouseButton(e)) {
            if(drawState<0) { // finished
                return;
            }
            int x = e.getPoint().x;
            int ptSpaceY =  e.getPoint().y;
            ReportViewer model = viewer.getModel();
            double factor = ((double) model.getZoom() / 100.0) * model.getFactor(page.getViewport().getPageIndex()) * model.getZoomFactor() * model.getResolution()/72.0;
            // A drag event at the last recorded point adds nothing, which also keeps zero-length
            // segments and erase rectangles out.
            if(x == startX && ptSpaceY == startY)return; // no movement yet


            // The rectangle from the anchor to the pointer, in page units plus the margin offset,
            // goes to page.drawing.addRect; a positive result means something was erased. Only
            // then does the anchor move, so a drag that erases nothing keeps growing the rectangle
            // from the same corner. Example: factor 2, offset (0,0), anchor (10,10) and pointer
            // (30,50) give (5,5)-(15,25).
            if (currentStroke==null) {
                // we are in the eraser mode.
                int eraseFlags = 0;
                if(page.drawing!=null) {
                    eraseFlags = page.drawing.addRect(
                            (float) ((startX / factor) + offset.x),
                            (float) ((startY / factor) + offset.y),
                            (float) ((x / factor) + offset.x),
                            (float) ((ptSpaceY / factor) + offset.y)
                    );
                }
                if (eraseFlags > 0) {
                    repaint();
                    prevX = startX;
                    prevY = startY;
                    startX = x;
                    startY = ptSpaceY;
                    // send out the comment json
                    if (viewer.context != null && viewer.context.isCommentEnabled()) {
                        JsonObject json = new JsonObject();
                        json.put("reportindex", viewer.getModel().getCurrentPage());
                        json.put("pageindex", page.getXOrigin()+1);
                        viewer.context.dispatchComment("CommentErase", json.finish());
                    }
                }
            }else{

                // The point is stored in page units, and the new segment is drawn at once in
                // pixels.
                currentStroke.addLast(new OZPoint(((double)x)/factor, ((double)ptSpaceY)/factor));
                drawSegment(x, ptSpaceY, factor);

                long now = System.currentTimeMillis();
                // With an interval of 500 ms, a CommentDraw is sent on the first drag event more
                // than 500 ms after the press or the previous notice.
                if(commitIntervalMs>0&&now-lastTimeMillis>commitIntervalMs){
                    lastTimeMillis = now;

                    // notify about the drawing periodically while the stroke is in progress
                    if(viewer.context!=null && viewer.context.isCommentEnabled()) {
                        JsonObject json = new JsonObject();
                        json.put("reportindex", viewer.getModel().getCurrentPage());
                        json.put("pageindex", page.getXOrigin()+1);
                        viewer.context.dispatchComment("CommentDraw", json.finish());
                    }
                }





            }

		}		
	}
    /**
     * Draws only the newest piece of the stroke straight onto the component's Graphics: from the
     * midpoint of prev and anchor, with the anchor as control point, to the midpoint of anchor and
     * pointer, matching the curve paint draws for the whole stroke. The anchor then moves to the
     * pointer.
     */
    private void drawSegment(int x, int ptSpaceY, double factor) {
        Graphics2D canvas = (Graphics2D)getGraphics(); // fetch the graphics for the whole canvas
        Object saveAA = canvas.getRenderingHint(RenderingHints.KEY_ANTIALIASING);
        canvas.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        CommentOptions comm = viewer.context.getSettings().getCommentOptions();
        int penType = comm.getPenType();
        boolean hpen = false;
        int color = 0x55FF7733; // fallback color
        float thickness = 5;

        switch (penType){
            case 0: // normal pen
                color = (int)(long)0xFF000000|comm.getColorArgb();
                thickness = comm.getThickness();
                break;
            case 1: // highlighter
                int alpha = ((int)(comm.getOpacity()*2.55))<<24;
                hpen = comm.getOpacity()<100;
                color = comm.getColorRgb()|alpha;
                thickness = comm.getHighlightThickness();
                break;
        }
        // A translucent highlighter is repainted as one path instead, since separately drawn
        // overlapping segments would blend twice where they meet.
        if(!hpen) {
            canvas.setStroke(new BasicStroke(OZ.toFloat(thickness*factor), BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND));
            canvas.setColor(new Color(OZ.red(color), OZ.green(color),
                    OZ.blue(color), OZ.alpha(color)));
            GeneralPath path = new GeneralPath();
            path.moveTo(OZ.toFloat((prevX + startX)/2.0F), OZ.toFloat((prevY + startY)/2.0F));
            path.quadTo(startX, startY, OZ.toFloat((x + startX)/2.0F), OZ.toFloat((ptSpaceY + startY)/2.0F));
            canvas.draw(path);
            canvas.setRenderingHint(RenderingHints.KEY_ANTIALIASING,  saveAA);
            canvas.dispose();
        }else{
            // translucent highlighter segments are drawn by a full repaint
            canvas.setRenderingHint(RenderingHints.KEY_ANTIALIASING,  saveAA);
            canvas.dispose();
            repaint();

        }
        prevX = startX;
        prevY = startY;
        startX = x;
        startY = ptSpaceY;
    }

    /**
     * Hiding or moving the panel marks drawing finished, so the current drag stops adding points
     * and the pending strokes are scheduled for commit.
     */
    public void componentHidden(ComponentEvent e){
        drawState = -1;
        scheduleCommit();
    }
    public void componentMoved(ComponentEvent e){
        drawState = -1;
        scheduleCommit();
    }

    public void componentResized(ComponentEvent e){

    }
    public void componentShown(ComponentEvent e){

    }
	private boolean enabled;
	private ShapePage page;
	private ViewerCanvas viewer;
	   


}
