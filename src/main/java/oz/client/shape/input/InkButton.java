/*
 * Turns an image shape into a Swing button that either acts as a clickable image button or, when
 * drawable, captures freehand ink strokes. Mouse handlers store each stroke's points in
 * zoom-independent units alongside timestamps, drawing each new segment at once onto the
 * component's graphics. When not drawing, pending strokes are appended to a cached path node,
 * encoded into a "data:image/ozvp;" string and written back to the shape, which loadImage can
 * decode again. A left-to-right swipe gesture repeated twice in a row clears the drawing.
 * strokeState and swipeState are the shared state that ties press, drag, release, commit and paint
 * together.
 */
package oz.client.shape.input;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.MouseEvent;
import java.awt.geom.Ellipse2D;
import java.awt.geom.GeneralPath;
import java.util.Iterator;
import java.util.LinkedList;

import javax.swing.JButton;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.event.MouseInputListener;

import collections.BooleanHolder;
import collections.FloatArrayList;
import collections.IntPoint;
import collections.IntRect;
import collections.OZ;
import collections.ObjectArray;
import collections.ResultHolder;
import oz.client.AsyncImage;
import oz.client.OZPoint;
import oz.client.render.GraphicsRenderer;
import app.client.shape.ImageShape;
import app.client.shape.SmoothPathShape;
import oz.util.TextBuffer;
import app.svg.parse.ElementRenderer;
import app.svg.parse.PathNode;
import app.svg.parse.TextPainter;
import oz.viewer.canvas.ViewerCanvas;
import oz.viewer.controls.Messages;
import oz.viewer.grid.ReportViewer;

/**
 * Registers itself for action, focus, mouse and motion events in the constructor, so one instance
 * handles both the plain-button and the ink-capture behaviour.
 */
public class InkButton extends JButton implements ActionListener, ComponentListener, FocusListener, MouseInputListener, Hoverable
{
  /**
   * Shape whose value, colours, alignment codes, image data and event callbacks drive this button.
   */
  ImageShape shape;
  /**
   * One LinkedList of OZPoint per stroke; strokeTimes holds a parallel LinkedList of millisecond
   * timestamps per stroke, so both lists must always grow and be reset together.
   */
  private LinkedList strokes = new LinkedList();
  private LinkedList strokeTimes = new LinkedList();
  /**
   * Last stroke and time list appended by mousePressed; mouseDragged and a single-click release
   * add to these same lists, keeping points and times paired.
   */
  private LinkedList currentStroke;
  private LinkedList currentTimes;
  /**
   * Pixel position of the last drawn point; drawSegment draws from the midpoint of prev and last
   * to the midpoint of last and the new point.
   */
  private int lastX;
  private int lastY;
  /**
   * Pixel position of the point drawn before lastX/lastY; on press all four equal the press point.
   */
  private int prevX;
  private int prevY;
  /**
   * Millisecond time of the last press, periodic value-change event, commit or clear; mouseDragged
   * measures saveInterval from it.
   */
  private long lastActivityTime = 0;
  /**
   * False when the document's output mode value is 4; then the button only clicks and never
   * records strokes.
   */
  public boolean drawable;
  /**
   * One-shot timer created by scheduleCommit; both scheduleCommit and commitStrokes stop and drop
   * it first, so at most one is pending.
   */
  private Timer delayTimer;
  ViewerCanvas viewerContext;
  /**
   * Path of all committed ink, decoded from existing "ozvp" data or created on first commit; new
   * strokes are appended to it, so each encoding holds old and new ink.
   */
  public PathNode cachedImage;
  /**
   * Asynchronously loaded image used when the image data is not "ozvp" data; cleared once ink
   * replaces it.
   */
  public AsyncImage imageView;
  /**
   * 1 while the left button is down drawing, 0 after release, -1 after a commit or when the
   * component is hidden or moved; drag and release events are ignored while it is negative.
   */
  public int strokeState = 0;
  /**
   * Swipe gesture progress: -1 when the current stroke cannot be a swipe, 0 for a candidate first
   * swipe, 1 after one completed swipe; reaching 2 clears the drawing.
   */
  private int swipeState = 0;
  /**
   * Vertical band in pixels that a swipe stroke must stay within; leaving it cancels the gesture.
   */
  private int swipeMinY;
  private int swipeMaxY;
  /**
   * Largest stored y of the previous completed swipe stroke, in unscaled units; multiplied by
   * factor before comparing with pixels.
   */
  private double maxStrokeY = 0;
  /**
   * Milliseconds between value-change notifications while dragging, read from viewer settings on
   * each press; zero or less turns them off.
   */
  private int saveInterval;
  /**
   * Above zero switches both live and repaint drawing from a constant-width stroke to filled
   * outlines.
   */
  private int smoothing = 0;

  /**
   * Builds the button at absoluteBounds, wires listeners, loads any existing image and adds itself
   * to the canvas.
   */
  public InkButton(ImageShape s, ViewerCanvas context, IntRect absoluteBounds)
  {
    this.shape = s;
    this.viewerContext = context;
    drawable = true;
    if (s.report.getDocument().getSettings().getOutputMode().getValue() == 4)
      drawable = false;

    addActionListener(this);
    addFocusListener(this);
    // The right-click and hover listeners are added around this instance's own mouse listener, so
    // all three see every mouse event.
    addMouseListener(new RightClickListener(context, this, s));
    addMouseListener(this);
    addMouseMotionListener(this);
    addMouseListener(new FieldHoverListener(this));

    setText(s.getValue());
    setBounds(new Rectangle(absoluteBounds.left, absoluteBounds.top, absoluteBounds.getWidth(), absoluteBounds.getHeight()));

    setVerticalAlignment(computeVerticalAlignment());
    setHorizontalAlignment(computeHorizontalAlignment());
    setForeground(new Color(s.getFgColor()));

    // Style depends on drawable and image data, so it must run after drawable is decided;
    // loadImage applies it again.
    applyStyle();
    
    setVisible(true);

    loadImage();

    Cursor cursor = null;
    if (drawable)
    {
      // Drawable buttons try a pen cursor from the canvas resources; when it cannot be loaded the
      // default cursor is used.
      cursor = Messages.loadCursor("_signpen.gif", viewerContext.canvas);
    }

    if (cursor != null)
      setCursor(cursor);
    else
      setCursor(new Cursor(Cursor.DEFAULT_CURSOR));

    // Index 0 puts the button at the front of the canvas's z-order, above the canvas's other
    // children.
    viewerContext.canvas.add(this, 0);
  }

  public void setText(String text)
  {
    super.setText(ButtonWidget.wrapText(text, shape));
  }

  public ImageShape getShape()
  {
    return shape;
  }

  /**
   * Disabled buttons report no hit, so Swing will not route mouse events to them.
   */
  public boolean contains(int x, int y)
  {
    if (!isEnabled())
      return false;
    return super.contains(x, y);
  }

  /**
   * Only non-drawable buttons fire the click here; drawable ones fire it on left-button release
   * instead.
   */
  public void actionPerformed(ActionEvent e)
  {
    if (!drawable)
    {
      shape.fireClick(shape.report.getContext());
    }
  }

  /**
   * Maps shape alignment codes to Swing constants: 0 and 3 give CENTER, 1 and 4 give TOP, 2 gives
   * BOTTOM, and any other code falls back to CENTER.
   */
  private int computeVerticalAlignment()
  {
    int va = shape.getVAlignCode();
    if (va == 0)
      return JButton.CENTER;
    if (va == 1)
      return JButton.TOP;
    if (va == 2)
      return JButton.BOTTOM;
    if (va == 3)
      return JButton.CENTER;
    if (va == 4)
      return JButton.TOP;
    return JButton.CENTER;
  }

  /**
   * Same mapping as the vertical one: 0 and 3 give CENTER, 1 and 4 give LEFT, 2 gives RIGHT,
   * others CENTER.
   */
  private int computeHorizontalAlignment()
  {
    int ha = shape.getHAlignCode();
    if (ha == 0)
      return JButton.CENTER;
    if (ha == 1)
      return JButton.LEFT;
    if (ha == 2)
      return JButton.RIGHT;
    if (ha == 3)
      return JButton.CENTER;
    if (ha == 4)
      return JButton.LEFT;
    return JButton.CENTER;
  }

  /**
   * Resets both image holders and rebuilds from the shape's image data; with no data both stay
   * null and only the label is painted.
   */
  public void loadImage()
  {
    cachedImage = null;
    imageView = null;
    applyStyle();
    if (!OZ.isNullOrEmpty(shape.getImageData()))
    {
      String href = shape.getImageData();
      // Data produced by encodeStrokes starts with this 16-character prefix and is decoded
      // straight into a path, so committed ink becomes cachedImage again; any decode message goes
      // into the unused holder.
      if (href.length() > 16 && href.substring(0, 16).equals("data:image/ozvp;"))
      {
        Object error = new ResultHolder("");
        cachedImage = ImageShape.decodeImage(href, (ResultHolder)error);
      }
      else
      {
        imageView = new AsyncImage(shape.report.getImageCache(), shape.report.getZoomLevel(), false, 72, false);
        imageView.setSource(shape.getImageData());
      }
    }
  }

  /**
   * Paints the shape through a GraphicsRenderer, then overlays strokes still being drawn;
   * committing pending strokes is triggered from here too.
   */
  public void paint(Graphics g)
  {
    // In design mode a non-drawable button is invisible until focused or under the mouse, then
    // gets its normal style back.
    if (shape.report.isDesignMode() && !drawable)
    {
      if (!isHovered())
      {
        setOpaque(false);
        setContentAreaFilled(false);
        setBorderPainted(false);
        setFocusPainted(false);
        return;
      }
      else
      {
        applyStyle();
        // continue to paint
      }
    }

    // Without image data a non-drawable button paints its label itself only when transparent, then
    // lets JButton paint text and decoration.
    if (OZ.isNullOrEmpty(shape.getImageData()) && !drawable)
    {
      if (shape.isTransparent())
      {
        Graphics2D g2 = (Graphics2D)g;
        Object old = g2.getRenderingHint(RenderingHints.KEY_ANTIALIASING);
        ReportViewer reportViewer = viewerContext.getModel();
        GraphicsRenderer renderer = new GraphicsRenderer(g2, shape.report.fontCache, shape.report.isAntialiased(), shape.report.getLayoutMode(), shape.report.clipX, shape.report.getFontDpi(), reportViewer.getResolution(), reportViewer.getZoom() / 100f * reportViewer.getFactor(shape.viewItem.getViewport().getPageIndex()) * reportViewer.getZoomFactor(), null);
        // Shapes without span info outside design mode paint at the origin; otherwise the shape's
        // translation is undone so it lands inside this component.
        if (shape.getSpanInfo() == null && !shape.report.isDesignMode())
          shape.paintWithLabel(renderer, isEnabled(), 0, 0, null, false, null, true);
        else
          shape.paintWithLabel(renderer, isEnabled(), -shape.getTranslateX(), -shape.getTranslateY(), null, false, null, true);
        g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, old);
      }
      super.paint(g);
    }
    else
    {
      // Drawable buttons paint nothing here in design mode.
      if (shape.report.isDesignMode()==false || drawable==false)
      {
        // Flushes finished strokes into cachedImage before painting it; during a stroke
        // commitStrokes returns at once and the raw strokes are drawn below instead.
        commitStrokes(false);
        Graphics2D g2 = (Graphics2D)g;
        Object old = g2.getRenderingHint(RenderingHints.KEY_ANTIALIASING);
        if (shape.report.isAntialiased())
          g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        else
          g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_OFF);

        ReportViewer reportViewer = viewerContext.getModel();
        GraphicsRenderer renderer = new GraphicsRenderer(g2, shape.report.fontCache, shape.report.isAntialiased(), shape.report.getLayoutMode(), shape.report.clipX, shape.report.getFontDpi(), reportViewer.getResolution(), reportViewer.getZoom() / 100f * reportViewer.getFactor(shape.viewItem.getViewport().getPageIndex()) * reportViewer.getZoomFactor(), null);
        if (shape.getSpanInfo() == null && !shape.report.isDesignMode())
          shape.paintWithLabel(renderer, isEnabled(), 0, 0, imageView, false, cachedImage, strokeState == 1);
        else
          shape.paintWithLabel(renderer, isEnabled(), -shape.getTranslateX(), -shape.getTranslateY(), imageView, false, cachedImage, strokeState == 1);
        // Only while drawing are uncommitted strokes left in the lists, since a commit empties
        // them.
        if (strokeState > 0)
        {
          double zoom = (double)reportViewer.getZoom() / 100d * reportViewer.getFactor(shape.viewItem.getViewport().getPageIndex()) * reportViewer.getZoomFactor();
          // Converts stored units back to pixels; for example 150% zoom with both page and zoom
          // factors 1 at resolution 96 gives 1.5 * 96 / 72 = 2.0.
          double factor = zoom * reportViewer.getResolution() / 72d;
          g2.setColor(new Color(shape.getColor()));
          Iterator it = strokes.iterator();
          // The smoothed branch walks points and times together and fills a variable-width outline
          // for each stroke.
          if (this.smoothing > 0)
          {
            Iterator it2 = this.strokeTimes.iterator();
            double maxWidth = shape.getScale();
            while(it.hasNext() && it2.hasNext())
            {
              LinkedList stroke = (LinkedList)it.next();
              LinkedList times = (LinkedList)it2.next();
              if (stroke.isEmpty())
                continue;
              // Each point is a new object, so identical first and last means a one-point stroke,
              // which is skipped; a click dot has two points and is kept.
              if (stroke.getFirst() == stroke.getLast())
                continue;
              int n = stroke.size();
              ObjectArray t = new ObjectArray(Long.class);
              FloatArrayList anchorXs = new FloatArrayList();
              FloatArrayList anchorYs = new FloatArrayList();
              FloatArrayList ctrlXs = new FloatArrayList();
              FloatArrayList ctrlYs = new FloatArrayList();
              Iterator it3 = stroke.iterator();
              Iterator it4 = times.iterator();
              OZPoint a = (OZPoint)it3.next();
              long t0 = (Long)it4.next();
              anchorXs.addGetIndex((float)a.x);
              anchorYs.addGetIndex((float)a.y);
              ctrlXs.addGetIndex((float)a.x);
              ctrlYs.addGetIndex((float)a.y);
              t.appendIndex(t0);
              // Anchors are midpoints of consecutive points with the earlier point as control,
              // matching the quadratic curves of the plain branch; the first anchor is the first
              // point itself.
              while(it3.hasNext())
              {
                OZPoint b = (OZPoint)it3.next();
                long t1 = (Long)it4.next();
                anchorXs.addGetIndex((float)((a.x + b.x) / 2));
                anchorYs.addGetIndex((float)((a.y + b.y) / 2));
                ctrlXs.addGetIndex((float)a.x);
                ctrlYs.addGetIndex((float)a.y);
                t.appendIndex(t1);
                a = b;
              }
              FloatArrayList w = new FloatArrayList();
              // Widths come from SmoothPathShape using the anchors and timestamps, with the shape
              // scale as maximum width.
              SmoothPathShape.computeSpeedWidths((float)maxWidth, w, anchorXs, anchorYs, t);
              float[] outlineCtrlXs = new float[n * 2];
              float[] outlineCtrlYs = new float[n * 2];
              float[] outlineXs = new float[n * 2];
              float[] outlineYs = new float[n * 2];
              n--;
              // n now counts segments, one less than the anchors; the outline arrays hold 2 *
              // points entries, one side out and the other side back.
              SmoothPathShape.computeOutline(n, anchorXs, anchorYs, ctrlXs, ctrlYs, w, outlineCtrlXs, outlineCtrlYs, outlineXs, outlineYs);
              GeneralPath gp = new GeneralPath();
              gp.moveTo(OZ.toFloat(outlineXs[0] * factor), OZ.toFloat(outlineYs[0] * factor));
              for (int i = 1; i <= n; i++)
              {
                gp.quadTo(OZ.toFloat(outlineCtrlXs[i] * factor), OZ.toFloat(outlineCtrlYs[i] * factor), OZ.toFloat(outlineXs[i] * factor), OZ.toFloat(outlineYs[i] * factor));
              }
              gp.quadTo(OZ.toFloat(outlineCtrlXs[n + 1] * factor), OZ.toFloat(outlineCtrlYs[n + 1] * factor), OZ.toFloat(outlineXs[n + 1] * factor), OZ.toFloat(outlineYs[n + 1] * factor));
              // Goes back along the second half of the outline, then closes to point 0 so the fill
              // covers the full width of the stroke.
              for (int i = n + 2; i < n * 2 + 2; i++)
              {
                gp.quadTo(OZ.toFloat(outlineCtrlXs[i] * factor), OZ.toFloat(outlineCtrlYs[i] * factor), OZ.toFloat(outlineXs[i] * factor), OZ.toFloat(outlineYs[i] * factor));
              }
              gp.quadTo(OZ.toFloat(outlineCtrlXs[0] * factor), OZ.toFloat(outlineCtrlYs[0] * factor), OZ.toFloat(outlineXs[0] * factor), OZ.toFloat(outlineYs[0] * factor));
              gp.closePath();
              g2.fill(gp);
            }
          }
          else
          {
            // Plain branch: one round-capped stroke whose pixel width is the shape scale times
            // factor.
            g2.setStroke(new BasicStroke(OZ.toFloat(shape.getScale() * factor), BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND));

            while(it.hasNext())
            {
              LinkedList stroke = (LinkedList)it.next();
              if (stroke.isEmpty())
                continue;
              if (stroke.getFirst() == stroke.getLast())
                continue;
              GeneralPath gp = new GeneralPath();
              Iterator it3 = stroke.iterator();
              OZPoint a = (OZPoint)it3.next();
              gp.moveTo(OZ.toFloat(a.x * factor), OZ.toFloat(a.y * factor));
              while(it3.hasNext())
              {
                OZPoint b = (OZPoint)it3.next();
                // Each curve runs from the previous midpoint, with the previous point as control,
                // to the next midpoint; for points (0,0), (10,0), (10,10) that gives curves ending
                // at (5,0) and (10,5).
                gp.quadTo(OZ.toFloat(a.x * factor), OZ.toFloat(a.y * factor), OZ.toFloat((a.x + b.x) / 2d * factor), OZ.toFloat((a.y + b.y) / 2d * factor));
                a = b;
              }
              g2.draw(gp);
            }
          }
        }
        g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, old);
      }
    }
  }

  /**
   * Appends pending strokes to cachedImage, stores the new encoding in the shape and clears the
   * lists; repaintAfter requests a repaint outside design mode.
   */
  public void commitStrokes(boolean repaintAfter)
  {
    if (strokeState > 0)
      // it's drawing. dont commit.
      return;

    if (delayTimer != null)
    {
      delayTimer.stop();
      delayTimer = null;
    }

    if (!drawable)
      return;

    if (strokes.isEmpty())
      return;

    // Marking the state as committed makes any later drag or release without a new press be
    // ignored.
    strokeState = -1;
    // A single stroke with no points carries no ink, so the lists are reset without touching the
    // shape.
    if (strokes.getFirst() == strokes.getLast() && ((LinkedList)strokes.getFirst()).isEmpty())
    {
      // empty signature - discard strokes
      strokes = new LinkedList();
      strokeTimes = new LinkedList();
      return;
    }

    imageView = null;
    // An image loaded through imageView is dropped and cachedImage starts empty, so new ink
    // replaces a non-ozvp image rather than adding to it.
    if (cachedImage == null)
    {
      cachedImage = new PathNode(false);
      cachedImage.setPrecision(68);
    }

    BooleanHolder isModified = new BooleanHolder(false);
    // The shape is only updated when encoding produced output; a zero edge value or no usable
    // stroke leaves its data as it was.
    String encoded = encodeStrokes(cachedImage, isModified);
    strokes = new LinkedList();
    strokeTimes = new LinkedList();
    if (isModified.value)
    {
      shape.setImageDataAndNotify(encoded, shape.report.getContext());
      lastActivityTime = System.currentTimeMillis();
    }
    
    if (repaintAfter && !shape.report.isDesignMode())
      repaint();
  }

  /**
   * Defers the commit instead of running it at once, restarting the delay on each call;
   * non-drawable or empty input cancels without scheduling.
   */
  private void scheduleCommit()
  {
    if (delayTimer != null)
    {
      delayTimer.stop();
      delayTimer = null;
    }

    if (!drawable)
      return;

    if (strokes.isEmpty())
      return;

    if (strokes.getFirst() == strokes.getLast() && ((LinkedList)strokes.getFirst()).isEmpty())
    {
      // empty signature - discard strokes
      strokes = new LinkedList();
      strokeTimes = new LinkedList();
      return;
    }

    // Fires once, 1000 ms after the last release or non-left press, through an
    // ActionCallbackListener bound to this button.
    delayTimer = new Timer(1000, new ActionCallbackListener(this));
    delayTimer.setRepeats(false);
    delayTimer.start();
  }

  /**
   * Appends every stroke with at least two points to the given path node, dividing coordinates by
   * the shape's left-edge and top-edge values, and returns the text form with that ratio in the
   * header.
   */
  private String encodeStrokes(PathNode cachedImage, BooleanHolder isModified)
  {
    float translateX = 0;
    float translateY = 0;
    // Adds the translation back whenever paint subtracted it, so stored coordinates are relative
    // to the shape, not to this component.
    if (shape.getSpanInfo() != null || shape.report.isDesignMode())
    {
      translateX = (float)shape.getTranslateX();
      translateY = (float)shape.getTranslateY();
    }
    double zoom = shape.getLeftEdge();
    double ratio = shape.getTopEdge();
    String encoded = "";
    isModified.value = false;
    // A zero on either axis would divide by zero, so nothing is encoded and isModified stays
    // false.
    if (zoom != 0d && ratio != 0d)
    {
      // The node created in commitStrokes and getEncodedData has precision 68, so timestamps are
      // written for fresh ink.
      boolean saveTime = cachedImage.getPrecision() > 0;
      Iterator it = strokes.iterator();
      Iterator it2 = strokeTimes.iterator();
      byte[] t = null;
      if (saveTime)
        t = new byte[8];
      while(it.hasNext() && it2.hasNext())
      {
        LinkedList points = (LinkedList)it.next();
        LinkedList times = (LinkedList)it2.next();
        if (points.isEmpty())
          continue;
        if (points.getFirst() == points.getLast())
          continue;
        if (saveTime)
        {
          Iterator it3 = points.iterator();
          Iterator it4 = times.iterator();
          OZPoint q = (OZPoint)it3.next();
          long t0 = (Long)it4.next();
          // The first point's time is split into whole seconds and leftover milliseconds: 1234567
          // ms gives 1234 seconds in t[0]..t[3] (0, 0, 4, 210) and 567 ms in t[4], t[5] and the
          // high nibble of t[6].
          long bigStep = t0 / 1000L * 1000L;
          t[0] = (byte)(((int)(t0 / 1000L) >>> 24) & 0xFF);
          t[1] = (byte)(((int)(t0 / 1000L) >>> 16) & 0xFF);
          t[2] = (byte)(((int)(t0 / 1000L) >>> 8) & 0xFF);
          t[3] = (byte)(((int)(t0 / 1000L) >>> 0) & 0xFF);
          t0 -= bigStep;
          t[4] = (byte)(((int)t0 >>> 12) & 0xff);
          t[5] = (byte)(((int)t0 >>> 4) & 0xff);
          t[6] = (byte)(((int)t0<<4 & 0xf0) | ((0x7ff >>> 8) & 0x0f));
          t[7] = (byte)((0x7ff >>> 0) & 0xFF);
          cachedImage.moveTo((float)((q.x + translateX) / zoom), (float)((q.y + translateY) / ratio), t);
          // Later points store only their offset from the first point's whole second, in t[0],
          // t[1] and the high nibble of t[2]; a point at 1235100 ms stores 1100.
          while(it3.hasNext() && it4.hasNext())
          {
            OZPoint p = (OZPoint)it3.next();
            long tt = (Long)it4.next();
            long dt = tt - bigStep;
            t[0] = (byte)(((int)dt >>> 12) & 0xff);
            t[1] = (byte)(((int)dt >>> 4) & 0xff);
            t[2] = (byte)(((int)dt<<4 & 0xf0) | ((0x7ff >>> 8) & 0x0f));
            t[3] = (byte)((0x7ff >>> 0) & 0xFF);
            cachedImage.lineTo((float)((p.x + translateX) / zoom), (float)((p.y + translateY) / ratio), t);
          }
        }
        else
        {
          Iterator it3 = points.iterator();
          OZPoint a = (OZPoint)it3.next();
          cachedImage.moveTo((float)((a.x + translateX) / zoom), (float)((a.y + translateY) / ratio), null);
          while(it3.hasNext())
          {
            OZPoint b = (OZPoint)it3.next();
            cachedImage.lineTo((float)((b.x + translateX) / zoom), (float)((b.y + translateY) / ratio), null);
          }
        }
      }
      if (cachedImage.buffer.getLength() > 0)
      {
        // Header value is left-edge divided by top-edge to four decimals; for 2 and 1 it is
        // "2.0000", followed by a colon and the path text.
        String z = String.format("%.4f", zoom / ratio);
        TextBuffer sb = new TextBuffer();
        sb.append("data:image/ozvp;");
        sb.append(z);
        sb.appendChar(':');
        TextPainter svg = new TextPainter(sb);
        ElementRenderer.readPath(cachedImage.buffer, svg);
        encoded = sb.toString();
        isModified.value = true;
      }
    }
    return encoded;
  }

  /**
   * Returns what the image data would be if pending strokes were committed now, without changing
   * any state; with nothing to add it returns the shape's current data.
   */
  public String getEncodedData()
  {
    if (!drawable)
      return shape.getImageData();

    if (strokes.isEmpty())
      return shape.getImageData();

    if (strokes.getFirst() == strokes.getLast() && ((LinkedList)strokes.getFirst()).isEmpty())
      return shape.getImageData();

    PathNode node;
    if (cachedImage == null)
    {
      node = new PathNode(false);
      node.setPrecision(68);
    }
    else
    {
      // Encoding into a copy keeps pending strokes out of cachedImage so a later commit does not
      // add them twice.
      node = cachedImage.copy();
    }
    BooleanHolder isModified = new BooleanHolder(false);
    String encoded = encodeStrokes(node, isModified);
    if (isModified.value)
      return encoded;
    return shape.getImageData();
  }

  public void mouseClicked(MouseEvent e)
  {
  }

  public void mouseEntered(MouseEvent e)
  {
  }

  public void mouseExited(MouseEvent e)
  {
  }

  /**
   * Left press starts a new stroke and decides whether it could begin a swipe; any other button
   * schedules a commit of what is pending.
   */
  public void mousePressed(MouseEvent e)
  {
    if (!isEnabled())
      return;

    if (!drawable)
      return;

    if (SwingUtilities.isLeftMouseButton(e))
    {
      IntPoint anchor = new IntPoint(e.getPoint());
      lastX = anchor.x;
      lastY = anchor.y;
      prevX = lastX;
      prevY = lastY;
      strokeState = 1;
      ReportViewer reportViewer = viewerContext.getModel();
      double zoom = (double)reportViewer.getZoom() / 100d * reportViewer.getFactor(shape.viewItem.getViewport().getPageIndex()) * reportViewer.getZoomFactor();
      double factor = zoom * reportViewer.getResolution() / 72d;
      swipeMinY = 0;
      swipeMaxY = 0;
      // A swipe must start within the left max(10, 20% of width) pixels and between 20% and 80% of
      // the height; for a 200x100 button that is x below 40 and y between 20 and 80.
      if (lastX < OZ.max(10d, getWidth() * 0.2d) && lastY > getHeight() * 0.2d && lastY < getHeight() * 0.8d)
      {
        if (swipeState > 0)
        {
          // A second swipe counts only if it starts more than 10% of the height below the lowest
          // point of the first; otherwise the gesture starts over as a first swipe.
          if (maxStrokeY * factor + getHeight() * 0.1d < lastY)
          {
            // it's a swipe start
            swipeMinY = OZ.min((int)(lastY - getHeight() * 0.1d), (int)(maxStrokeY * factor + getHeight() * 0.1d));
            swipeMaxY = (int)(lastY + getHeight() * 0.1d);
          }
          else
          {
            swipeState = 0;
          }
        }
        else
        {
          swipeState = 0;
        }
      }
      else
      {
        swipeState = -1;
      }
      // A first-swipe candidate may wander 10% of the height above or below its starting y.
      if (swipeState == 0)
      {
        swipeMinY = lastY - (int)(getHeight() * 0.1d);
        swipeMaxY = lastY + (int)(getHeight() * 0.1d);
      }
      this.saveInterval = reportViewer.getParams().getSettings().getSaveInterval();
      currentStroke = new LinkedList();
      strokes.addLast(currentStroke);
      // Points are stored in zoom-independent units, pixel divided by factor, so strokes keep
      // their place when zoom changes later.
      currentStroke.addLast(new OZPoint(lastX / factor, lastY / factor));

      currentTimes = new LinkedList();
      strokeTimes.addLast(currentTimes);
      long time = System.currentTimeMillis();
      currentTimes.addLast(time);
      lastActivityTime = time;
    }
    else
    {
      scheduleCommit();
    }
  }

  /**
   * Left release fires the shape's click, finishes the stroke and schedules a commit; a completed
   * second swipe ends the handling early.
   */
  public void mouseReleased(MouseEvent e)
  {
    if (!isEnabled())
      return;

    if (!drawable)
      return;

    if (SwingUtilities.isLeftMouseButton(e))
    {
      shape.fireClick(shape.report.getContext());
      // A commit or hide since the press ended the stroke, so the release neither draws nor counts
      // as a swipe.
      if (strokeState < 0)
      {
        swipeState = -1;
        return;
      }
      if (!isEnabled())
        return;

      int newX = e.getPoint().x;
      int newY = e.getPoint().y;
      ReportViewer reportViewer = viewerContext.getModel();
      double zoom = (double)reportViewer.getZoom() / 100d * reportViewer.getFactor(shape.viewItem.getViewport().getPageIndex()) * reportViewer.getZoomFactor();
      double factor = zoom * reportViewer.getResolution() / 72d;
      if (checkSwipe(newX, newY, factor, true))
        return;

      // Releasing where the last point was drawn means no drag: a one-point stroke gets a
      // duplicate point and a filled dot of the stroke width, so it survives the one-point skip in
      // paint and encoding.
      if (newX == lastX && newY == lastY)
      {
        // single click dot
        if (currentStroke.getFirst() == currentStroke.getLast())
        {
          currentStroke.addLast(new OZPoint(newX / factor, newY / factor));
          long time = System.currentTimeMillis();
          currentTimes.addLast(time);

          Graphics2D g = (Graphics2D)getGraphics();
          Object old = g.getRenderingHint(RenderingHints.KEY_ANTIALIASING);
          if (shape.report.isAntialiased())
            g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
          else
            g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_OFF);
          g.setColor(new Color(shape.getColor()));
          double r = shape.getScale() * factor / 2d;
          g.fill(new Ellipse2D.Float(OZ.toFloat(newX - r), OZ.toFloat(newY - r), OZ.toFloat(newX + r) - OZ.toFloat(newX - r), OZ.toFloat(newY + r) - OZ.toFloat(newY - r)));
          g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, old);
          g.dispose();
        }
        // The stroke ends here so the scheduled or any paint-triggered commit can run.
        strokeState = 0;
        scheduleCommit();
        return;
      }

      // The release point is drawn as the final segment before the stroke ends.
      drawSegment(newX, newY, factor);
      strokeState = 0;
      scheduleCommit();
    }
  }

  /**
   * Appends each moved-to point with its time, draws the segment at once and may fire a periodic
   * value-change event.
   */
  public void mouseDragged(MouseEvent e)
  {
    if (!isEnabled())
      return;

    if (!drawable)
      return;

    if (SwingUtilities.isLeftMouseButton(e))
    {
      if (strokeState < 0)
      {
        swipeState = -1;
        return;
      }
      int newX = e.getPoint().x;
      int newY = e.getPoint().y;

      ReportViewer reportViewer = viewerContext.getModel();
      double zoom = (double)reportViewer.getZoom() / 100d * reportViewer.getFactor(shape.viewItem.getViewport().getPageIndex()) * reportViewer.getZoomFactor();
      double factor = zoom * reportViewer.getResolution() / 72d;
      if (checkSwipe(newX, newY, factor, false))
        return;

      // Repeated events at the same pixel add nothing, so no zero-length segments are stored.
      if (newX == lastX && newY == lastY)
        return;
      boolean isSingleDot = currentStroke.getFirst() == currentStroke.getLast();
      currentStroke.addLast(new OZPoint(newX / factor, newY / factor));
      long time = System.currentTimeMillis();
      currentTimes.addLast(time);
      // For example with an interval of 3000 and last activity at 10000, a point at 13500 fires
      // the event and moves last activity to 13500.
      if (saveInterval > 0 && time - lastActivityTime > saveInterval)
      {
        lastActivityTime = time;
        shape.fireValueChanged(shape.report.getContext());
      }

      // When the first stroke since the last commit gets its second point, any asynchronously
      // loaded image is dropped and the button repainted.
      if ((imageView != null || OZ.isNullOrEmpty(shape.getImageData())) && isSingleDot && strokes.getFirst() == strokes.getLast())
      {
        imageView = null;
        repaint();
      }

      drawSegment(newX, newY, factor);
    }
  }

  /**
   * Draws one curve from midpoint(prev, last) via last to midpoint(new, last) in pixels on a fresh
   * graphics context, then shifts new into last and last into prev.
   */
  private void drawSegment(int newX, int newY, double factor)
  {
    Graphics2D g = (Graphics2D)getGraphics();
    Object old = g.getRenderingHint(RenderingHints.KEY_ANTIALIASING);
    if (shape.report.isAntialiased())
      g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
    else
      g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_OFF);
    g.setColor(new Color(shape.getColor()));
    GeneralPath q = new GeneralPath();
    if (this.smoothing > 0)
    {
      double maxWidth = shape.getScale() * factor;
      int n = 2;
      FloatArrayList anchorXs = new FloatArrayList();
      FloatArrayList anchorYs = new FloatArrayList();
      FloatArrayList ctrlXs = new FloatArrayList();
      FloatArrayList ctrlYs = new FloatArrayList();
      FloatArrayList w = new FloatArrayList();
      anchorXs.addGetIndex((float)(prevX + lastX) / 2f);
      anchorYs.addGetIndex((float)(prevY + lastY) / 2f);
      ctrlXs.addGetIndex((float)(prevX + lastX) / 2f);
      ctrlYs.addGetIndex((float)(prevY + lastY) / 2f);
      // Both ends use half the maximum width, so live segments have constant width; speed-based
      // widths appear only when paint redraws the stroke.
      w.addGetIndex((float)(0.5d * maxWidth));
      anchorXs.addGetIndex((float)(newX + lastX) / 2f);
      anchorYs.addGetIndex((float)(newY + lastY) / 2f);
      ctrlXs.addGetIndex((float)lastX);
      ctrlYs.addGetIndex((float)lastY);
      w.addGetIndex((float)(0.5d * maxWidth));
      float[] outlineCtrlXs = new float[n * 2];
      float[] outlineCtrlYs = new float[n * 2];
      float[] outlineXs = new float[n * 2];
      float[] outlineYs = new float[n * 2];
      n--;
      SmoothPathShape.computeOutline(n, anchorXs, anchorYs, ctrlXs, ctrlYs, w, outlineCtrlXs, outlineCtrlYs, outlineXs, outlineYs);
      q.moveTo(OZ.toFloat(outlineXs[0]), OZ.toFloat(outlineYs[0]));
      q.quadTo(OZ.toFloat(outlineCtrlXs[1]), OZ.toFloat(outlineCtrlYs[1]), OZ.toFloat(outlineXs[1]), OZ.toFloat(outlineYs[1]));
      q.quadTo(OZ.toFloat(outlineCtrlXs[2]), OZ.toFloat(outlineCtrlYs[2]), OZ.toFloat(outlineXs[2]), OZ.toFloat(outlineYs[2]));
      q.quadTo(OZ.toFloat(outlineCtrlXs[3]), OZ.toFloat(outlineCtrlYs[3]), OZ.toFloat(outlineXs[3]), OZ.toFloat(outlineYs[3]));
      q.quadTo(OZ.toFloat(outlineCtrlXs[0]), OZ.toFloat(outlineCtrlYs[0]), OZ.toFloat(outlineXs[0]), OZ.toFloat(outlineYs[0]));
      q.closePath();
      g.fill(q);
    }
    else
    {
      // With prev (0,0), last (10,0) and new (10,10) this draws from (5,0) via (10,0) to (10,5).
      q.moveTo(OZ.toFloat((prevX + lastX) / 2f), OZ.toFloat((prevY + lastY) / 2f));
      q.quadTo(lastX, lastY, OZ.toFloat((newX + lastX) / 2f), OZ.toFloat((newY + lastY) / 2f));
      g.setStroke(new BasicStroke(OZ.toFloat(shape.getScale() * factor), BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND));
      g.draw(q);
    }
    g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, old);
    g.dispose();
    // Shifting after drawing keeps the next segment starting where this one ended.
    prevX = lastX;
    prevY = lastY;
    lastX = newX;
    lastY = newY;
  }

  /**
   * Tracks the swipe gesture for a drag (isFirst false) or release (isFirst true); returns true
   * only when a second completed swipe has cleared the drawing.
   */
  private boolean checkSwipe(int newX, int newY, double factor, boolean isFirst)
  {
    if (swipeState < 0)
      return false;
    // Going outside the vertical band at any point rules the stroke out as a swipe.
    if (newY < swipeMinY || newY > swipeMaxY)
    {
      swipeState = -1;
      return false;
    }
    if (isFirst)
    {
      // A swipe completes when the last drawn x lies within the right max(10, 20% of width)
      // pixels.
      if (lastX > getWidth() - OZ.max(10d, getWidth() * 0.2d))
      {
        swipeState++;
        if (swipeState == 2)
        {
          // clear
          shape.setImageDataAndNotify("", shape.report.getContext());
          lastActivityTime = System.currentTimeMillis();
          strokes = new LinkedList();
          strokeTimes = new LinkedList();
          cachedImage = null;
          imageView = null;
          swipeState = -1;
          strokeState = 0;
          if (shape.report.isDesignMode())
            viewerContext.canvas.repaint();
          repaint();
          return true;
        }
        else
        {
          // Records the lowest point of the first swipe so the second must start below it.
          maxStrokeY = 0;
          Iterator it = currentStroke.iterator();
          while(it.hasNext())
          {
            OZPoint p = (OZPoint)it.next();
            if (p.y > maxStrokeY)
              maxStrokeY = p.y;
          }
        }
      }
      else
      {
        swipeState = -1;
      }
    }
    else
    {
      // Moving left by more than 3 pixels cancels the swipe, so it must run left to right.
      if (lastX - 3 > newX)
      {
        swipeState = -1;
      }
    }
    return false;
  }

  public void mouseMoved(MouseEvent e)
  {
  }

  /**
   * Hiding or moving the button ends any stroke in progress and schedules a commit of what was
   * drawn.
   */
  public void componentHidden(ComponentEvent e)
  {
    strokeState = -1;
    scheduleCommit();
  }

  public void componentMoved(ComponentEvent e)
  {
    strokeState = -1;
    scheduleCommit();
  }

  public void componentResized(ComponentEvent e)
  {
    // don't care
  }

  public void componentShown(ComponentEvent e)
  {
    // don't care
  }

  /**
   * Drawable, transparent or image-bearing buttons drop the opaque background, border and focus
   * ring so only painted content shows.
   */
  public void applyStyle()
  {
    if (drawable || shape.isTransparent() || !OZ.isNullOrEmpty(shape.getImageData()))
    {
      setOpaque(false);
      setContentAreaFilled(false);
      setBorderPainted(false);
      setFocusPainted(false);
    }
    else
    {
      setOpaque(true);
      setContentAreaFilled(true);
      setBorderPainted(true);
      setFocusPainted(true);
    }
  }

  /**
   * In design mode the canvas repaints because focus changes what isHovered reports.
   */
  public void focusGained(FocusEvent e)
  {
    shape.fireFocus(shape.report.getContext());
    if (shape.report.isDesignMode())
      viewerContext.canvas.repaint();
  }

  public void focusLost(FocusEvent e)
  {
    shape.fireBlur(shape.report.getContext());
    if (shape.report.isDesignMode())
      viewerContext.canvas.repaint();
  }

  /**
   * Counts the mouse over child components as well, through getMousePosition(true).
   */
  public boolean isHovered()
  {
    return hasFocus() || (getMousePosition(true) != null);
  }

}
