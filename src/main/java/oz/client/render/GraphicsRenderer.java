package oz.client.render;

import java.awt.AlphaComposite;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Composite;
import java.awt.Font;
import java.awt.GradientPaint;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.geom.AffineTransform;
import java.awt.geom.Arc2D;
import java.awt.geom.Area;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Line2D;
import java.awt.geom.Path2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.geom.RoundRectangle2D;
import java.awt.image.BufferedImage;

import collections.Brush;
import collections.ColorValue;
import font.cache.FontNameAliases;
import oz.client.AsyncImage;
import oz.client.OZRect;
import oz.client.OZPoint;
import oz.client.ShapeSpec;
import app.client.shape.chart.Polygon;

/**
 * Canvas that draws through Java2D on a Graphics2D (screen, printer, image). A model point x lands
 * at scale * (x + shiftX) + translateX - originX device units; scale is resolution / 72 times the
 * zoom. Without a Graphics2D nothing is drawn, but text is still measured and handed to the
 * listener.
 */
public class GraphicsRenderer extends Canvas {

	/** The device graphics, null for a renderer that only measures. */
	public Graphics2D graphics;
	/** Device units per model unit. */
	protected double scale = 1.0;
	protected double translateX;
	protected double translateY;
	/** Model origin shift, moved by translate(). */
	protected double shiftX;
	protected double shiftY;
	protected int originX;
	protected int originY;
	/** The component or page the renderer draws for, may be null. */
	protected Object owner;

	private Shape baseClip;
	private OZRect clip;
	private Font deviceFont;
	private Path2D.Double path = new Path2D.Double();
	private Path2D.Double recorded;

	public GraphicsRenderer(Graphics2D g, FontNameAliases hints, boolean antialias, int lineJoin, int lineCap,
			int fontDpi) {
		this(g, hints, antialias, lineJoin, lineCap, fontDpi, 72, 1.0, null, 1);
	}

	public GraphicsRenderer(Graphics2D g, FontNameAliases hints, boolean antialias, int lineJoin, int lineCap,
			int fontDpi, int mode) {
		this(g, hints, antialias, lineJoin, lineCap, fontDpi, 72, 1.0, null, mode);
	}

	public GraphicsRenderer(Graphics2D g, FontNameAliases hints, boolean antialias, int lineJoin, int lineCap,
			int fontDpi, int resolution, double zoom) {
		this(g, hints, antialias, lineJoin, lineCap, fontDpi, resolution, zoom, null, 1);
	}

	public GraphicsRenderer(Graphics2D g, FontNameAliases hints, boolean antialias, int lineJoin, int lineCap,
			int fontDpi, Object owner, int mode) {
		this(g, hints, antialias, lineJoin, lineCap, fontDpi, 72, 1.0, owner, mode);
	}

	public GraphicsRenderer(Graphics2D g, FontNameAliases hints, boolean antialias, int lineJoin, int lineCap,
			int fontDpi, int resolution, double zoom, Object owner) {
		this(g, hints, antialias, lineJoin, lineCap, fontDpi, resolution, zoom, owner, 1);
	}

	/**
	 * @param g device graphics, or null to measure only
	 * @param resolution device dots per inch
	 * @param zoom zoom factor on top of the resolution
	 * @param owner the component or page drawn for
	 * @param mode 1 screen or measuring, 2 printer, 3 export
	 */
	public GraphicsRenderer(Graphics2D g, FontNameAliases hints, boolean antialias, int lineJoin, int lineCap,
			int fontDpi, int resolution, double zoom, Object owner, int mode) {
		super(hints, lineJoin, lineCap, fontDpi);
		this.antialias = antialias;
		this.owner = owner;
		this.mode = mode;
		this.scale = resolution / 72.0 * zoom;
		attach(g);
	}

	/** Draws on g from now on, keeping its clip as the outermost clip. */
	protected void attach(Graphics2D g) {
		graphics = g;
		if (g != null) {
			baseClip = g.getClip();
			g.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
					antialias ? RenderingHints.VALUE_ANTIALIAS_ON : RenderingHints.VALUE_ANTIALIAS_OFF);
			g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING,
					antialias ? RenderingHints.VALUE_TEXT_ANTIALIAS_ON : RenderingHints.VALUE_TEXT_ANTIALIAS_OFF);
			g.setRenderingHint(RenderingHints.KEY_FRACTIONALMETRICS, RenderingHints.VALUE_FRACTIONALMETRICS_ON);
		}
		fontChanged();
	}

	public Graphics2D getGraphics() {
		return graphics;
	}

	@Override
	public void dispose() {
		super.dispose();
		graphics = null;
	}

	@Override
	public void flush() {
		path.reset();
		recorded = null;
	}

	@Override
	public void setSmoothing(boolean value) {
		super.setSmoothing(value);
		if (graphics != null)
			graphics.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
					value ? RenderingHints.VALUE_ANTIALIAS_ON : RenderingHints.VALUE_ANTIALIAS_OFF);
	}

	public boolean isTransparent() {
		return false;
	}

	/** True where thin lines are better drawn as strokes than as filled areas. */
	public boolean isStrokeMode() {
		return false;
	}

	// ------------------------------------------------------------------ coordinates

	public double getScale() {
		return scale;
	}

	public double getTranslateX() {
		return translateX - originX;
	}

	public double getTranslateY() {
		return translateY - originY;
	}

	public void setTranslateX(double value) {
		translateX = value;
	}

	public void setTranslateY(double value) {
		translateY = value;
	}

	/** Sets the model translation in both directions. */
	public void setTranslation(double x, double y) {
		setTranslateX(x);
		setTranslateY(y);
	}

	/** Shifts the device origin by x, y device units (negative values undo a shift). */
	public void setViewOrigin(int x, int y) {
		originX += x;
		originY += y;
	}

	@Override
	public void setOrigin(int x, int y) {
		originX = x;
		originY = y;
	}

	/** Limits drawing to width by height device units from the device origin. */
	@Override
	public void setExtent(int width, int height) {
		if (graphics == null)
			return;
		Rectangle2D r = new Rectangle2D.Double(-originX, -originY, width, height);
		baseClip = baseClip == null ? r : intersect(baseClip, r);
		setClipQuad(clip);
	}

	protected double devX(double x) {
		return getScale() * (x + shiftX) + getTranslateX();
	}

	protected double devY(double y) {
		return getScale() * (y + shiftY) + getTranslateY();
	}

	public int toDeviceX(double x) {
		return (int) Math.round(devX(x));
	}

	public int toDeviceY(double y) {
		return (int) Math.round(devY(y));
	}

	public int toDeviceLength(double length) {
		return (int) Math.round(length * getScale());
	}

	public double toModelLength(int length) {
		return length / getScale();
	}

	@Override
	public int scaleToInt(double length) {
		return toDeviceLength(length);
	}

	@Override
	protected double deviceLength(double length) {
		return length * getScale();
	}

	@Override
	public void setAngle(double dx, double dy) {
		shiftX -= dx;
		shiftY -= dy;
	}

	// ------------------------------------------------------------------ clipping

	@Override
	public OZRect setClipQuad(OZRect rect) {
		OZRect old = clip;
		clip = rect;
		if (graphics != null) {
			if (rect == null) {
				graphics.setClip(baseClip);
			} else {
				Rectangle2D r = deviceRect(rect.left, rect.top, rect.right, rect.bottom);
				graphics.setClip(baseClip == null ? r : intersect(baseClip, r));
			}
		}
		return old;
	}

	private static Shape intersect(Shape a, Shape b) {
		Area area = new Area(a);
		area.intersect(new Area(b));
		return area;
	}

	// ------------------------------------------------------------------ drawing helpers

	private Rectangle2D deviceRect(double x1, double y1, double x2, double y2) {
		double a = devX(x1), b = devY(y1), c = devX(x2), d = devY(y2);
		return new Rectangle2D.Double(Math.min(a, c), Math.min(b, d), Math.abs(c - a), Math.abs(d - b));
	}

	private Path2D.Double devicePolygon(OZPoint[] points, int count, boolean close) {
		Path2D.Double p = new Path2D.Double();
		for (int i = 0; i < count; i++) {
			if (i == 0)
				p.moveTo(devX(points[i].x), devY(points[i].y));
			else
				p.lineTo(devX(points[i].x), devY(points[i].y));
		}
		if (close && count > 0)
			p.closePath();
		return p;
	}

	/** The device colour of rgb; a monochrome canvas (a mono print) draws its grey level. */
	private Color color(int rgb, int alpha) {
		if (monochrome) {
			int grey = (((rgb >>> 16) & 255) * 299 + ((rgb >>> 8) & 255) * 587 + (rgb & 255) * 114) / 1000;
			rgb = grey << 16 | grey << 8 | grey;
		}
		return new Color((rgb >>> 16) & 255, (rgb >>> 8) & 255, rgb & 255, Math.max(0, Math.min(255, alpha)));
	}

	private Stroke stroke(Brush b) {
		float w = (float) Math.max(b.getWidth(), 1.0);
		if (!b.isOutlined() || b.getDashOn() <= 0)
			return new BasicStroke(w, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER);
		float unit = Math.max(1, b.getDashUnit()) * w;
		float[] dash = { b.getDashOn() * unit, Math.max(1, b.getDashOff()) * unit };
		return new BasicStroke(w, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 10f, dash, 0f);
	}

	/** Fills s with the current fill and outlines it with the current pen, as asked. */
	protected void paint(Shape s, boolean withFill, boolean withPen) {
		if (graphics == null)
			return;
		if (withFill && fill != null) {
			graphics.setColor(color(fill.getRGB(), 255));
			graphics.fill(s);
		}
		if (withPen && pen != null) {
			graphics.setColor(color(pen.getColor(), pen.getAlpha()));
			graphics.setStroke(stroke(pen));
			graphics.draw(s);
		}
	}

	/** Fills s with color at alpha, no outline. */
	protected void fillWith(Shape s, int rgb, int alpha) {
		if (graphics == null || rgb == NO_COLOR)
			return;
		graphics.setColor(color(rgb, alpha));
		graphics.fill(s);
	}

	// ------------------------------------------------------------------ paths

	@Override
	public void moveTo(double x, double y) {
		path.moveTo(devX(x), devY(y));
	}

	@Override
	public void lineTo(double x, double y) {
		if (path.getCurrentPoint() == null)
			path.moveTo(devX(x), devY(y));
		else
			path.lineTo(devX(x), devY(y));
	}

	@Override
	public void moveToDevice(int x, int y) {
		path.moveTo(x, y);
	}

	@Override
	public void lineToDevice(int x, int y) {
		if (path.getCurrentPoint() == null)
			path.moveTo(x, y);
		else
			path.lineTo(x, y);
	}

	@Override
	public void quadTo(double cx, double cy, double x, double y) {
		if (path.getCurrentPoint() == null)
			path.moveTo(devX(x), devY(y));
		else
			path.quadTo(devX(cx), devY(cy), devX(x), devY(y));
	}

	@Override
	public void beginPath() {
		path.reset();
	}

	@Override
	public void closePath() {
		if (path.getCurrentPoint() != null)
			path.closePath();
	}

	@Override
	public void endPath() {
		paint(path, true, true);
		path.reset();
	}

	@Override
	public void strokePath() {
		paint(path, false, true);
		path.reset();
	}

	@Override
	public void clearPath() {
		path.reset();
	}

	private Path2D.Double recorded() {
		if (recorded == null)
			recorded = new Path2D.Double();
		return recorded;
	}

	@Override
	public void moveTo2(double x, double y) {
		recorded().moveTo(devX(x), devY(y));
	}

	@Override
	public void lineTo2(double x, double y) {
		if (recorded().getCurrentPoint() == null)
			recorded.moveTo(devX(x), devY(y));
		else
			recorded.lineTo(devX(x), devY(y));
	}

	@Override
	public void curveTo2(double cx, double cy, double x, double y) {
		if (recorded().getCurrentPoint() == null)
			recorded.moveTo(devX(x), devY(y));
		else
			recorded.quadTo(devX(cx), devY(cy), devX(x), devY(y));
	}

	@Override
	public void arcTo2(double cx, double cy, double radius, double startAngle, double endAngle,
			boolean clockwise) {
		if (startAngle == endAngle)
			return;
		double sweep = endAngle - startAngle;
		if (clockwise && sweep > 0)
			sweep -= Math.PI * 2;
		else if (!clockwise && sweep < 0)
			sweep += Math.PI * 2;
		Rectangle2D box = deviceRect(cx - radius, cy - radius, cx + radius, cy + radius);
		// Model angles run counter-clockwise with y down, as Arc2D's do.
		Arc2D arc = new Arc2D.Double(box, Math.toDegrees(startAngle), Math.toDegrees(sweep), Arc2D.OPEN);
		recorded().append(arc, recorded.getCurrentPoint() != null);
	}

	@Override
	public void addRect(double x, double y, double width, double height) {
		recorded().append(deviceRect(x, y, x + width, y + height), false);
		recorded.moveTo(devX(x), devY(y));
	}

	@Override
	public void fillPath(int color) {
		if (recorded != null)
			fillWith(recorded, color, alphaOf(color));
	}

	@Override
	public void strokePath(int color, double lineWidth) {
		if (recorded == null || graphics == null)
			return;
		graphics.setColor(color(color, alphaOf(color)));
		graphics.setStroke(new BasicStroke((float) Math.max(lineWidth, 1.0)));
		graphics.draw(recorded);
	}

	/** Colors here carry their opacity in the top byte; 0 there means opaque. */
	private static int alphaOf(int color) {
		int a = color >>> 24;
		return a == 0 ? 255 : a;
	}

	// ------------------------------------------------------------------ lines, rectangles, polygons

	@Override
	public boolean drawLine(double x1, double y1, double x2, double y2) {
		paint(new Line2D.Double(devX(x1), devY(y1), devX(x2), devY(y2)), false, true);
		return true;
	}

	@Override
	public void drawRect(double x1, double y1, double x2, double y2) {
		paint(deviceRect(x1, y1, x2, y2), true, true);
	}

	@Override
	public void fillRect(double x1, double y1, double x2, double y2) {
		paint(deviceRect(x1, y1, x2, y2), true, true);
	}

	@Override
	public void drawRectOutline(double x1, double y1, double x2, double y2, double rx, double ry) {
		if (rx == 0.0 || ry == 0.0) {
			drawRect(x1, y1, x2, y2);
			return;
		}
		Rectangle2D r = deviceRect(x1, y1, x2, y2);
		paint(new RoundRectangle2D.Double(r.getX(), r.getY(), r.getWidth(), r.getHeight(), deviceLength(rx) * 2,
				deviceLength(ry) * 2), true, true);
	}

	@Override
	public void drawRectOutline(double x1, double y1, double x2, double y2, boolean hollow) {
		paint(deviceRect(x1, y1, x2, y2), true, true);
	}

	@Override
	public void drawRoundedRect(double x1, double y1, double x2, double y2, double weight, int color) {
		drawRoundedRectOutline(x1, y1, x2, y2, 0, 0, weight, color);
	}

	@Override
	public void drawRoundedRectOutline(double x1, double y1, double x2, double y2, double rx, double ry,
			double weight, int color) {
		Brush old;
		if (weight <= 0) {
			old = setPaint((Brush) null);
		} else {
			Brush b = getStroke(weight, color);
			if (b == null)
				return;
			old = setPaint(b);
		}
		// The box is pulled in by half the weight, so the outline stays inside the bounds.
		double h = Math.max(weight, 0) / 2.0;
		double ratio = (x2 - x1) == 0 ? 1 : (x2 - x1 - Math.max(weight, 0)) / (x2 - x1);
		drawRectOutline(x1 + h, y1 + h, x2 - h, y2 - h, rx * ratio, ry * ratio);
		setPaint(old);
	}

	@Override
	public void fillRectangle(double x, double y, double width, double height, int color) {
		fillWith(deviceRect(x, y, x + width, y + height), color, color >>> 24);
	}

	@Override
	public void strokeRectangle(double x, double y, double width, double height, int color, double lineWidth) {
		if (graphics == null)
			return;
		graphics.setColor(color(color, color >>> 24));
		graphics.setStroke(new BasicStroke((float) Math.max(lineWidth, 1.0)));
		graphics.draw(deviceRect(x, y, x + width, y + height));
	}

	@Override
	public void drawTranslucentQuad(OZRect rect, int color, int alpha, boolean filled) {
		Rectangle2D r = deviceRect(rect.left, rect.top, rect.right, rect.bottom);
		if (filled) {
			fillWith(r, color, alpha);
		} else if (graphics != null) {
			graphics.setColor(color(color, alpha));
			graphics.setStroke(new BasicStroke(1f));
			graphics.draw(r);
		}
	}

	@Override
	public void fillPolygon(OZPoint[] points, int count) {
		if (count < 1)
			return;
		paint(devicePolygon(points, count, true), true, true);
	}

	@Override
	public void strokePolyline(OZPoint[] points, int count) {
		if (count < 1)
			return;
		paint(devicePolygon(points, count, false), false, true);
	}

	@Override
	public void drawPolygon(OZPoint[] points, int count, int color, int alpha) {
		if (count < 1)
			return;
		fillWith(devicePolygon(points, count, true), color, alpha);
	}

	// ------------------------------------------------------------------ gradients and hatches

	/** Gradient paint of mode 1 to 8 over the device box; null for other modes. */
	private static java.awt.Paint gradient(Rectangle2D r, int mode, Color c1, Color c2) {
		double x1 = r.getMinX(), y1 = r.getMinY(), x2 = r.getMaxX(), y2 = r.getMaxY();
		double cx = r.getCenterX(), cy = r.getCenterY();
		double half = Math.max(r.getWidth(), r.getHeight()) / 2.0;
		switch (mode) {
		case 1:
			return new GradientPaint((float) x1, (float) y1, c1, (float) x1, (float) y2, c2);
		case 2:
			return new GradientPaint((float) x1, (float) y1, c1, (float) x2, (float) y1, c2);
		case 3:
			return new GradientPaint((float) (cx - half), (float) (cy + half), c1, (float) (cx + half),
					(float) (cy - half), c2);
		case 4:
			return new GradientPaint((float) (cx - half), (float) (cy - half), c1, (float) (cx + half),
					(float) (cy + half), c2);
		case 5:
			return new GradientPaint((float) x1, (float) y1, c1, (float) x1, (float) cy, c2, true);
		case 6:
			return new GradientPaint((float) x1, (float) y1, c1, (float) cx, (float) y1, c2, true);
		case 7:
			return new GradientPaint((float) (cx - half), (float) (cy + half), c1, (float) cx, (float) cy, c2, true);
		case 8:
			return new GradientPaint((float) (cx - half), (float) (cy - half), c1, (float) cx, (float) cy, c2, true);
		default:
			return null;
		}
	}

	private void fillGradientShape(Shape s, int mode, int color, int color2, int alpha) {
		if (graphics == null)
			return;
		java.awt.Paint p = gradient(s.getBounds2D(), mode, color(color, alpha), color(color2, alpha));
		if (p == null)
			return;
		java.awt.Paint old = graphics.getPaint();
		graphics.setPaint(p);
		graphics.fill(s);
		graphics.setPaint(old);
	}

	@Override
	public void drawFilledRect(double x, double y, double width, double height, int gradientMode, int color,
			int color2, int alpha) {
		fillGradientShape(deviceRect(x, y, x + width, y + height), gradientMode, color, color2, alpha);
	}

	@Override
	public void drawPointSeries(int gradientMode, int color, int color2, int alpha, Polygon polygon) {
		drawClippedPath(color, color2, gradientMode, alpha, polygon);
	}

	@Override
	public void drawClippedPath(int color, int color2, int gradientMode, int alpha, Polygon clip) {
		if (clip.getCount() < 1)
			return;
		fillGradientShape(devicePolygon(clip.getPoints(), clip.getCount(), true), gradientMode, color, color2,
				alpha);
	}

	/** Hatch lines of a pattern over a device box, in the current pen color, clipped to area. */
	private void hatch(int pattern, Rectangle2D box, Shape area, double step) {
		if (graphics == null || step <= 0)
			return;
		int color = pen != null ? pen.getColor() : currentColor;
		boolean up = false, down = false, hor = false, ver = false;
		switch (pattern) {
		case 1: case 7: case 17: up = true; break;
		case 2: case 8: up = true; down = true; break;
		case 3: case 9: case 16: hor = true; break;
		case 4: case 10: case 14: down = true; break;
		case 5: case 11: hor = true; ver = true; break;
		case 6: case 12: case 15: ver = true; break;
		default: return;
		}
		if (pattern >= 7 && pattern <= 12)
			step *= 2;
		else if (pattern >= 14)
			step /= 2;
		Shape oldClip = graphics.getClip();
		graphics.clip(area);
		graphics.setColor(color(color, 255));
		graphics.setStroke(new BasicStroke(1f));
		double x1 = box.getMinX(), y1 = box.getMinY(), x2 = box.getMaxX(), y2 = box.getMaxY();
		double span = (x2 - x1) + (y2 - y1);
		for (double d = step; d <= span; d += step) {
			if (up)
				graphics.draw(new Line2D.Double(x1, y2 - d, x1 + d, y2));
			if (down)
				graphics.draw(new Line2D.Double(x1, y1 + d, x1 + d, y1));
		}
		if (hor)
			for (double y = y1 + step; y < y2; y += step)
				graphics.draw(new Line2D.Double(x1, y, x2, y));
		if (ver)
			for (double x = x1 + step; x < x2; x += step)
				graphics.draw(new Line2D.Double(x, y1, x, y2));
		graphics.setClip(oldClip);
	}

	@Override
	public void drawChartShape(int pattern, double x1, double y1, double x2, double y2, Polygon polygon,
			double size) {
		hatch(pattern, deviceRect(x1, y1, x2, y2), devicePolygon(polygon.getPoints(), polygon.getCount(), true),
				deviceLength(Math.max(size, 1) * 3));
	}

	// ------------------------------------------------------------------ ellipses and arcs

	private Arc2D arc(double x1, double y1, double x2, double y2, double startDeg, double sweepDeg, int type) {
		return new Arc2D.Double(deviceRect(x1, y1, x2, y2), startDeg, sweepDeg, type);
	}

	@Override
	public void strokeArc(double x1, double y1, double x2, double y2, double start, double sweep) {
		paint(arc(x1, y1, x2, y2, Math.toDegrees(start), Math.toDegrees(sweep), Arc2D.OPEN), false, true);
	}

	@Override
	public void fillArc(double x1, double y1, double x2, double y2, double start, double sweep) {
		if (Math.abs(sweep) >= Math.PI * 2)
			paint(ellipseShape(x1, y1, x2, y2), true, true);
		else
			paint(arc(x1, y1, x2, y2, Math.toDegrees(start), Math.toDegrees(sweep), Arc2D.PIE), true, true);
	}

	private Ellipse2D ellipseShape(double x1, double y1, double x2, double y2) {
		Rectangle2D r = deviceRect(x1, y1, x2, y2);
		return new Ellipse2D.Double(r.getX(), r.getY(), r.getWidth(), r.getHeight());
	}

	@Override
	public void strokeArc(double cx, double cy, double radius, double dash, double gap) {
		if (graphics == null || pen == null || radius <= 0)
			return;
		float d = (float) Math.max(deviceLength(dash), 1), g = (float) Math.max(deviceLength(gap), 1);
		graphics.setColor(color(pen.getColor(), pen.getAlpha()));
		graphics.setStroke(new BasicStroke((float) Math.max(pen.getWidth(), 1.0), BasicStroke.CAP_BUTT,
				BasicStroke.JOIN_MITER, 10f, new float[] { d, g }, 0f));
		graphics.draw(ellipseShape(cx - radius, cy - radius, cx + radius, cy + radius));
	}

	/** Slice (ring ratio 1), arc (0) or ring slice (between) in the box, degrees. */
	private Shape slice(double x1, double y1, double x2, double y2, int start, int sweep, double ringRatio) {
		if (ringRatio <= 0)
			return arc(x1, y1, x2, y2, start, sweep, Arc2D.OPEN);
		if (ringRatio >= 1)
			return sweep >= 360 ? ellipseShape(x1, y1, x2, y2) : arc(x1, y1, x2, y2, start, sweep, Arc2D.PIE);
		double dw = (x2 - x1) * ringRatio / 2, dh = (y2 - y1) * ringRatio / 2;
		Path2D.Double p = new Path2D.Double();
		p.append(arc(x1, y1, x2, y2, start, sweep, Arc2D.OPEN), false);
		p.append(arc(x1 + dw, y1 + dh, x2 - dw, y2 - dh, start + sweep, -sweep, Arc2D.OPEN), true);
		p.closePath();
		return p;
	}

	@Override
	public void fillArcPath(double x1, double y1, double x2, double y2, int start, int sweep, double ringRatio,
			int color) {
		if (ringRatio < 0 || sweep <= 0 || graphics == null || color == NO_COLOR)
			return;
		graphics.setColor(color(color, 255));
		graphics.setStroke(new BasicStroke(1f));
		graphics.draw(slice(x1, y1, x2, y2, start, sweep, ringRatio));
	}

	@Override
	public void strokeArcPath(double x1, double y1, double x2, double y2, int start, int sweep, double ringRatio,
			int color, int alpha) {
		if (ringRatio < 0 || sweep <= 0 || (x2 - x1) * (y2 - y1) == 0)
			return;
		Shape s = slice(x1, y1, x2, y2, start, sweep, ringRatio);
		if (ringRatio > 0)
			fillWith(s, color, alpha);
		else if (graphics != null && color != NO_COLOR) {
			graphics.setColor(color(color, alpha));
			graphics.setStroke(new BasicStroke(1f));
			graphics.draw(s);
		}
	}

	/** The side band of a 3D pie: the arc and the same arc thickness lower, closed. */
	private Shape band(double x1, double y1, double x2, double y2, int start, int sweep, double thickness) {
		Path2D.Double p = new Path2D.Double();
		p.append(arc(x1, y1, x2, y2, start, sweep, Arc2D.OPEN), false);
		p.append(arc(x1, y1 + thickness, x2, y2 + thickness, start + sweep, -sweep, Arc2D.OPEN), true);
		p.closePath();
		return p;
	}

	@Override
	public void drawThickArc(double x1, double y1, double x2, double y2, int start, int sweep, double thickness,
			int color, int alpha) {
		if (thickness <= 0)
			return;
		fillWith(band(x1, y1, x2, y2, start, sweep, thickness), color, alpha);
	}

	@Override
	public void fillThickArc(double x1, double y1, double x2, double y2, int start, int sweep, double thickness,
			int color) {
		drawThickArc(x1, y1, x2, y2, start, sweep, thickness, color, 255);
	}

	@Override
	public void drawArcShape(int pattern, double x1, double y1, double x2, double y2, int start, int sweep,
			double thickness, int background) {
		if (thickness <= 0 || sweep <= 0)
			return;
		Brush old = setPaint(getSolidStroke(background));
		hatch(pattern, deviceRect(x1, y1, x2, y2 + thickness), band(x1, y1, x2, y2, start, sweep, thickness),
				deviceLength(3));
		setPaint(old);
	}

	@Override
	public void drawPieShape(int pattern, double x1, double y1, double x2, double y2, int start, int sweep,
			double ringRatio, int background) {
		if (ringRatio <= 0 || sweep <= 0)
			return;
		Brush old = setPaint(getSolidStroke(background));
		hatch(pattern, deviceRect(x1, y1, x2, y2), slice(x1, y1, x2, y2, start, sweep, ringRatio), deviceLength(3));
		setPaint(old);
	}

	// ------------------------------------------------------------------ images

	@Override
	public void drawImage(AsyncImage image, double x, double y, double width, double height, int rop) {
		if (image == null || graphics == null)
			return;
		BufferedImage img = image.getImageBlocking();
		if (img == null)
			return;
		// Edges are rounded, not sizes, so images that share an edge meet without a gap.
		int dx = toDeviceX(x), dy = toDeviceY(y);
		drawCachedImage(img, image.getSource(), dx, dy, toDeviceX(x + width) - dx, toDeviceY(y + height) - dy,
				img.getWidth(), img.getHeight(), rop, 255);
	}

	@Override
	public void drawCachedImage(BufferedImage image, String cacheKey, int x, int y, int width, int height,
			int sourceWidth, int sourceHeight, int rop, int alpha) {
		if (image == null || graphics == null || width == 0 || height == 0)
			return;
		Composite old = graphics.getComposite();
		if (alpha >= 0 && alpha < 255)
			graphics.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, alpha / 255f));
		graphics.drawImage(image, x, y, width, height, null);
		graphics.setComposite(old);
	}

	// ------------------------------------------------------------------ text

	@Override
	protected void fontChanged() {
		if (textStyle == null || font == null)
			return;
		float px = (float) (Math.max(1, textStyle.getIndex()) * getScale());
		deviceFont = font.deriveFont(px);
		textRenderer.setAltFont(deviceFont);
	}

	/** Prepares drawing s: the device font and its fallback ranges. */
	public void setCurrentText(String s) {
		if (graphics != null && deviceFont != null)
			graphics.setFont(deviceFont);
		if (s != null)
			textRenderer.buildRangeMap(s);
	}

	private boolean underline() {
		return textStyle != null && textStyle.isVisible();
	}

	private boolean strikeout() {
		return textStyle != null && textStyle.isAnimated();
	}

	/**
	 * Model start offsets of each character of s along its baseline: the measured advances plus
	 * spacing, and, when justifyWidth is positive, the slack spread over the spaces.
	 */
	private double[] offsets(String s, double spacing, double justifyWidth, double textWidth) {
		int n = s.length();
		int[] adv = new int[n];
		boolean measured = textRenderer.computeOffsets(0, baseGraphics, s, adv);
		double[] pos = new double[n + 1];
		int spaces = 0;
		for (int i = 0; i < n; i++)
			if (s.charAt(i) == ' ')
				spaces++;
		double slack = justifyWidth > 0 && spaces > 0 ? justifyWidth - textWidth - spacing * (n - 1) : 0;
		int passed = 0;
		for (int i = 0; i <= n; i++) {
			double base = i == 0 ? 0
					: measured ? toModel(adv[i - 1]) : stringWidth(s.substring(0, i));
			pos[i] = base + spacing * i + (spaces > 0 ? slack * passed / spaces : 0);
			if (i < n && s.charAt(i) == ' ')
				passed++;
		}
		return pos;
	}

	/** Draws s from baseline point (x, y) along angle degrees (counter-clockwise). */
	private void drawRun(String s, double x, double y, double angle, double[] pos) {
		int n = s.length();
		double rad = Math.toRadians(angle);
		double cos = Math.cos(rad), sin = Math.sin(rad);
		if (listener != null) {
			ShapeElement label = angle == 0
					? new HorizontalLabel(textStyle, 0, s, x, y, shift(pos), getAscent(), getFontHeight(), false)
					: new RotatedLabel(textStyle, 0, s, x, y, shift(pos), getAscent(), getFontHeight(), false, angle);
			listener.visit(label);
		}
		if (graphics == null)
			return;
		int[] adv = new int[n];
		for (int i = 0; i < n; i++)
			adv[i] = (int) Math.round(deviceLength(pos[i + 1]) - Math.round(deviceLength(pos[i])));
		graphics.setColor(color(currentColor, 255));
		graphics.setFont(deviceFont);
		int dx = toDeviceX(x), dy = toDeviceY(y);
		if (angle == 0)
			textRenderer.drawBidi(graphics, s, dx, dy, adv, true, 0, 0, false);
		else
			textRenderer.drawBidi(graphics, s, dx, dy, adv, false, 2, -rad, false);
		if (underline() || strikeout()) {
			double len = pos[n];
			double w = Math.max(1, deviceLength(getFontSize() / 14.0));
			graphics.setStroke(new BasicStroke((float) w));
			if (underline())
				decoration(x, y, cos, sin, len, getDescent() / 2);
			if (strikeout())
				decoration(x, y, cos, sin, len, -getAscent() / 3);
		}
	}

	private void decoration(double x, double y, double cos, double sin, double len, double below) {
		double sx = x + below * sin, sy = y + below * cos;
		graphics.draw(new Line2D.Double(devX(sx), devY(sy), devX(sx + len * cos), devY(sy - len * sin)));
	}

	/** Offsets of the ends of the characters, as labels keep them. */
	private static double[] shift(double[] pos) {
		double[] r = new double[pos.length - 1];
		System.arraycopy(pos, 1, r, 0, r.length);
		return r;
	}

	@Override
	public boolean drawText(int angle, double x, double y, String text, double spacing, int layout,
			boolean asNeeded, double lineHeight, double justifyWidth, boolean alignRight, double textWidth) {
		int n = text.length();
		if (n < 1)
			return true;
		if (textWidth < 0)
			textWidth = stringWidth(text);
		double full = justifyWidth > 0 ? justifyWidth : textWidth + spacing * (n - 1);
		double ascent = getAscent();
		if (angle != 0) {
			drawTurned(text, x, y - ascent, spacing, justifyWidth, textWidth, angle, full, lineHeight);
			return true;
		}
		switch (layout) {
		case 2: {
			// characters stacked downward, three quarters of the font height apart
			double step = (int) getFontHeight() * 3 / 4 + spacing;
			int spaces = 0;
			for (int i = 0; i < n; i++)
				if (text.charAt(i) == ' ')
					spaces++;
			double slack = justifyWidth > 0 && spaces > 0
					? justifyWidth - ((int) getFontHeight() * 3 / 4 * n + spacing * (n - 1) + (int) getFontHeight() / 4)
					: 0;
			double cy = y;
			for (int i = 0; i < n; i++) {
				String ch = text.substring(i, i + 1);
				drawRun(ch, x, cy, 0, offsets(ch, 0, 0, 0));
				if (text.charAt(i) == ' ' && spaces > 0)
					cy += slack / spaces;
				cy += step;
			}
			return true;
		}
		case 3:
		case 4:
			drawTurned(text, x, y - ascent, spacing, justifyWidth, textWidth, -90, full, lineHeight);
			return true;
		case 5: {
			String vertical = verticalText(text);
			drawTurned(vertical, x, y - ascent, spacing, justifyWidth, stringWidth(vertical), 90,
					justifyWidth > 0 ? justifyWidth : stringWidth(vertical) + spacing * (n - 1), lineHeight);
			return true;
		}
		default:
			drawRun(text, x, y, 0, offsets(text, spacing, justifyWidth, textWidth));
			return true;
		}
	}

	/** Turns characters that have an upright form in vertical writing into that form. */
	private static String verticalText(String s) {
		StringBuilder b = new StringBuilder(s.length());
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			switch (c) {
			case '(': c = '\uFE35'; break;
			case ')': c = '\uFE36'; break;
			case '[': c = '\uFE47'; break;
			case ']': c = '\uFE48'; break;
			case '{': c = '\uFE37'; break;
			case '}': c = '\uFE38'; break;
			case '-': c = '\uFE31'; break;
			default: break;
			}
			b.append(c);
		}
		return b.toString();
	}

	/**
	 * Text turned by angle whose box has its top left at (x, top): for positive angles the baseline
	 * starts low on the left, for negative ones at the top.
	 */
	private void drawTurned(String text, double x, double top, double spacing, double justifyWidth,
			double textWidth, double angle, double full, double lineHeight) {
		double rad = Math.toRadians(angle);
		double ascent = getAscent();
		double sx, sy;
		if (angle >= 0) {
			sx = x + ascent * Math.sin(rad);
			sy = top + full * Math.sin(rad) + ascent * Math.cos(rad);
		} else {
			sx = x + (ascent - lineHeight) * Math.sin(rad);
			sy = top + ascent * Math.cos(rad);
		}
		drawRun(text, sx, sy, angle, offsets(text, spacing, justifyWidth, textWidth));
	}

	@Override
	public boolean drawMarkedText(int angle, double x, double y, String text, boolean reverse, double spacing,
			int layout, boolean asNeeded, double extent) {
		// '^' raises and '_' lowers the one character that follows; the runs of equal level are
		// drawn one after the other, raised and lowered ones at two thirds of the size.
		StringBuilder run = new StringBuilder();
		int runLevel = 0, level = 0;
		java.util.List<Object[]> runs = new java.util.ArrayList<>();
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			if (level == 0 && (c == '^' || c == '_')) {
				level = c == '^' ? 1 : -1;
				continue;
			}
			if (level != runLevel && run.length() > 0) {
				runs.add(new Object[] { run.toString(), runLevel });
				run.setLength(0);
			}
			runLevel = level;
			run.append(c);
			level = 0;
		}
		if (run.length() > 0)
			runs.add(new Object[] { run.toString(), runLevel });
		if (reverse)
			java.util.Collections.reverse(runs);
		ShapeSpec base = textStyle;
		double rad = Math.toRadians(angle);
		double ascent = getAscent(), descent = getDescent();
		double cx = x, cy = y;
		for (Object[] r : runs) {
			String s = reverse ? new StringBuilder((String) r[0]).reverse().toString() : (String) r[0];
			int lv = (Integer) r[1];
			double shift = lv > 0 ? -ascent / 2 : lv < 0 ? descent / 2 : 0;
			if (lv != 0 && base != null)
				applyTextStyle(base.withIndex(Math.max(1, base.getIndex() * 2 / 3)));
			double w = stringWidth(s) + spacing * s.length();
			drawText(angle, cx + shift * Math.sin(rad), cy + shift * Math.cos(rad), s, spacing, layout, asNeeded,
					extent, 0, false, -1);
			if (lv != 0 && base != null)
				applyTextStyle(base);
			if (layout == 2) {
				cy += ((int) getFontHeight() * 3 / 4 + spacing) * s.length();
			} else {
				cx += w * Math.cos(rad);
				cy -= w * Math.sin(rad);
			}
		}
		return true;
	}
}
