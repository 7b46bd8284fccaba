package oz.export.svg;

import java.awt.Shape;
import java.awt.geom.Arc2D;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Line2D;
import java.awt.geom.Path2D;
import java.awt.geom.PathIterator;
import java.awt.geom.Rectangle2D;
import java.awt.geom.RoundRectangle2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.Base64;

import javax.imageio.ImageIO;

import app.client.shape.chart.Polygon;
import collections.Brush;
import collections.ChainedHashMap;
import font.cache.FontNameAliases;
import oz.client.AsyncImage;
import oz.client.OZRect;
import oz.client.OZPoint;
import oz.client.ShapeSpec;
import oz.client.render.Canvas;
import oz.util.TextBuffer;
import oz.viewer.action.ViewerContext;

/**
 * The canvas of the SVG export: every primitive a shape draws becomes an SVG element (line, rect,
 * ellipse, path, text, use of an image symbol) appended to the exporter's body. One user unit is one
 * model unit, so the page's viewBox is its size in model units. Embedded images go once into the
 * exporter's definitions map (key: the rest of the symbol element, value: its "svg_img_" id).
 * <p>
 * Also the helpers shared by the SVG and VML writers: colors as CSS hex text and image data as
 * base64 text.
 */
public class SvgPainter extends Canvas {

	/** Output shift in user units, carried from page to page by the stacked export. */
	public int originX;
	public int originY;

	private static int nextId;

	private final TextBuffer body;
	private final ChainedHashMap defs;
	/** Decimal places of the coordinates written. */
	private final double precision;

	private double shiftX;
	private double shiftY;
	private OZRect extent;
	private boolean clipOpen;
	private final Path2D.Double path = new Path2D.Double();
	private Path2D.Double recorded;

	/**
	 * @param mode output kind (see Canvas.mode)
	 * @param body receives the elements
	 * @param width page width in model units (the exporter's page element bounds the drawing)
	 * @param height page height in model units
	 * @param precision decimal places of the coordinates
	 * @param session the viewer the export runs in (images come decoded, so it is not read here)
	 * @param defs the file's shared definitions (image symbols)
	 */
	public SvgPainter(int mode, TextBuffer body, int width, int height, int precision, ViewerContext session,
			ChainedHashMap defs, FontNameAliases hints, int lineJoin, int lineCap, int fontDpi) {
		super(hints, lineJoin, lineCap, fontDpi);
		this.mode = mode;
		this.body = body;
		this.precision = Math.pow(10, Math.max(0, precision));
		this.defs = defs;
	}

	/** @return the RGB part of the color as "#rrggbb" */
	public static String colorToHex(int color) {
		return String.format("#%06x", color & 0xFFFFFF);
	}

	/** @return the bytes as base64 text, for data: URLs */
	public static String encode(byte[] data) {
		return data == null ? "" : Base64.getEncoder().encodeToString(data);
	}

	/** Closes what the painter left open; the page's own elements follow. */
	@Override
	public void dispose() {
		closeClip();
		super.dispose();
	}

	/** Solid thinnest pen of color. */
	public Brush createBrush(int color) {
		return getSolidStroke(color);
	}

	/** Draws the current path with the pen only. */
	public void stroke() {
		strokePath();
	}

	// ------------------------------------------------------------------ numbers and attributes

	private String num(double v) {
		double r = Math.round(v * precision) / precision;
		if (r == (long) r)
			return Long.toString((long) r);
		return Double.toString(r);
	}

	private double ox(double x) {
		return x + shiftX - originX;
	}

	private double oy(double y) {
		return y + shiftY - originY;
	}

	private static String escape(String s) {
		StringBuilder b = new StringBuilder(s.length() + 8);
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			switch (c) {
			case '&': b.append("&amp;"); break;
			case '<': b.append("&lt;"); break;
			case '>': b.append("&gt;"); break;
			case '"': b.append("&quot;"); break;
			default:
				if (c >= ' ' || c == '\t')
					b.append(c);
			}
		}
		return b.toString();
	}

	private static String opacity(String attr, int alpha) {
		return alpha >= 0 && alpha < 255 ? " " + attr + "=\"" + (Math.round(alpha / 2.55) / 100.0) + "\"" : "";
	}

	private String fillAttr(int rgb, int alpha) {
		return " fill=\"" + colorToHex(rgb) + "\"" + opacity("fill-opacity", alpha);
	}

	private String strokeAttr(int rgb, int alpha, double w, String dash) {
		return " fill=\"none\" stroke=\"" + colorToHex(rgb) + "\" stroke-width=\"" + num(Math.max(w, 1.0)) + "\""
				+ opacity("stroke-opacity", alpha) + (dash == null ? "" : " stroke-dasharray=\"" + dash + "\"");
	}

	/** The paint attributes of the current fill and pen, as asked; null when nothing is painted. */
	private String paintAttr(boolean withFill, boolean withPen) {
		boolean f = withFill && fill != null, p = withPen && pen != null;
		if (!f && !p)
			return null;
		StringBuilder b = new StringBuilder();
		b.append(f ? " fill=\"" + colorToHex(fill.getRGB()) + "\"" : " fill=\"none\"");
		if (p) {
			double w = Math.max(pen.getWidth(), 1.0);
			b.append(" stroke=\"").append(colorToHex(pen.getColor())).append("\" stroke-width=\"").append(num(w))
					.append('"').append(opacity("stroke-opacity", pen.getAlpha()));
			if (pen.isOutlined() && pen.getDashOn() > 0) {
				double unit = Math.max(1, pen.getDashUnit()) * w;
				b.append(" stroke-dasharray=\"").append(num(pen.getDashOn() * unit)).append(' ')
						.append(num(Math.max(1, pen.getDashOff()) * unit)).append('"');
			}
		}
		return b.toString();
	}

	// ------------------------------------------------------------------ elements

	private String pathData(Shape s) {
		StringBuilder b = new StringBuilder();
		double[] c = new double[6];
		for (PathIterator it = s.getPathIterator(null); !it.isDone(); it.next()) {
			switch (it.currentSegment(c)) {
			case PathIterator.SEG_MOVETO:
				b.append('M').append(num(c[0])).append(' ').append(num(c[1]));
				break;
			case PathIterator.SEG_LINETO:
				b.append('L').append(num(c[0])).append(' ').append(num(c[1]));
				break;
			case PathIterator.SEG_QUADTO:
				b.append('Q').append(num(c[0])).append(' ').append(num(c[1])).append(' ').append(num(c[2]))
						.append(' ').append(num(c[3]));
				break;
			case PathIterator.SEG_CUBICTO:
				b.append('C').append(num(c[0])).append(' ').append(num(c[1])).append(' ').append(num(c[2]))
						.append(' ').append(num(c[3])).append(' ').append(num(c[4])).append(' ').append(num(c[5]));
				break;
			default:
				b.append('Z');
			}
		}
		return b.toString();
	}

	/** Writes s (output coordinates) as the fitting element with the given paint attributes. */
	private void element(Shape s, String attrs) {
		if (attrs == null)
			return;
		if (s instanceof Line2D) {
			Line2D l = (Line2D) s;
			body.append("<line x1=\"" + num(l.getX1()) + "\" y1=\"" + num(l.getY1()) + "\" x2=\"" + num(l.getX2())
					+ "\" y2=\"" + num(l.getY2()) + "\"" + attrs + "/>\n");
		} else if (s instanceof Rectangle2D) {
			Rectangle2D r = (Rectangle2D) s;
			body.append("<rect x=\"" + num(r.getX()) + "\" y=\"" + num(r.getY()) + "\" width=\"" + num(r.getWidth())
					+ "\" height=\"" + num(r.getHeight()) + "\"" + attrs + "/>\n");
		} else if (s instanceof Ellipse2D) {
			Ellipse2D e = (Ellipse2D) s;
			body.append("<ellipse cx=\"" + num(e.getCenterX()) + "\" cy=\"" + num(e.getCenterY()) + "\" rx=\""
					+ num(e.getWidth() / 2) + "\" ry=\"" + num(e.getHeight() / 2) + "\"" + attrs + "/>\n");
		} else {
			String d = pathData(s);
			if (d.length() > 0)
				body.append("<path d=\"" + d + "\"" + attrs + "/>\n");
		}
	}

	private void paint(Shape s, boolean withFill, boolean withPen) {
		element(s, paintAttr(withFill, withPen));
	}

	private void fillWith(Shape s, int rgb, int alpha) {
		if (rgb == NO_COLOR || alpha <= 0)
			return;
		element(s, fillAttr(rgb, alpha));
	}

	private void strokeWith(Shape s, int rgb, int alpha, double w) {
		if (rgb == NO_COLOR || alpha <= 0)
			return;
		element(s, strokeAttr(rgb, alpha, w, null));
	}

	private Rectangle2D rect(double x1, double y1, double x2, double y2) {
		double a = ox(x1), b = oy(y1), c = ox(x2), d = oy(y2);
		return new Rectangle2D.Double(Math.min(a, c), Math.min(b, d), Math.abs(c - a), Math.abs(d - b));
	}

	private Path2D.Double polygon(OZPoint[] points, int count, boolean close) {
		Path2D.Double p = new Path2D.Double();
		for (int i = 0; i < count; i++) {
			if (i == 0)
				p.moveTo(ox(points[i].x), oy(points[i].y));
			else
				p.lineTo(ox(points[i].x), oy(points[i].y));
		}
		if (close && count > 0)
			p.closePath();
		return p;
	}

	private static int alphaOf(int color) {
		int a = color >>> 24;
		return a == 0 ? 255 : a;
	}

	// ------------------------------------------------------------------ coordinates and clip

	@Override
	public int scaleToInt(double length) {
		return (int) Math.round(length);
	}

	@Override
	protected double deviceLength(double length) {
		return length;
	}

	@Override
	public void setAngle(double dx, double dy) {
		shiftX -= dx;
		shiftY -= dy;
	}

	@Override
	public void setOrigin(int x, int y) {
		originX = x;
		originY = y;
	}

	/** Limits drawing to width by height units from the origin. */
	@Override
	public void setExtent(int w, int h) {
		extent = new OZRect(-originX, -originY, -originX + w, -originY + h);
		setClipQuad(null);
	}

	private OZRect clip;

	@Override
	public OZRect setClipQuad(OZRect r) {
		OZRect old = clip;
		clip = r;
		closeClip();
		Rectangle2D area = r == null ? null : rect(r.left, r.top, r.right, r.bottom);
		if (extent != null) {
			Rectangle2D e = new Rectangle2D.Double(extent.left, extent.top, extent.right - extent.left,
					extent.bottom - extent.top);
			area = area == null ? e : area.createIntersection(e);
		}
		if (area != null) {
			String id = newId("ozclip");
			body.append("<clipPath id=\"" + id + "\">");
			element(area, "");
			body.append("</clipPath>\n<g clip-path=\"url(#" + id + ")\">\n");
			clipOpen = true;
		}
		return old;
	}

	private void closeClip() {
		if (clipOpen)
			body.append("</g>\n");
		clipOpen = false;
	}

	private static synchronized String newId(String prefix) {
		return prefix + (++nextId);
	}

	// ------------------------------------------------------------------ paths

	@Override
	public void moveTo(double x, double y) {
		path.moveTo(ox(x), oy(y));
	}

	@Override
	public void lineTo(double x, double y) {
		if (path.getCurrentPoint() == null)
			path.moveTo(ox(x), oy(y));
		else
			path.lineTo(ox(x), oy(y));
	}

	@Override
	public void quadTo(double cx, double cy, double x, double y) {
		if (path.getCurrentPoint() == null)
			path.moveTo(ox(x), oy(y));
		else
			path.quadTo(ox(cx), oy(cy), ox(x), oy(y));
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
		recorded().moveTo(ox(x), oy(y));
	}

	@Override
	public void lineTo2(double x, double y) {
		if (recorded().getCurrentPoint() == null)
			recorded.moveTo(ox(x), oy(y));
		else
			recorded.lineTo(ox(x), oy(y));
	}

	@Override
	public void curveTo2(double cx, double cy, double x, double y) {
		if (recorded().getCurrentPoint() == null)
			recorded.moveTo(ox(x), oy(y));
		else
			recorded.quadTo(ox(cx), oy(cy), ox(x), oy(y));
	}

	@Override
	public void arcTo2(double cx, double cy, double radius, double startAngle, double endAngle, boolean clockwise) {
		if (startAngle == endAngle)
			return;
		double sweep = endAngle - startAngle;
		if (clockwise && sweep > 0)
			sweep -= Math.PI * 2;
		else if (!clockwise && sweep < 0)
			sweep += Math.PI * 2;
		Arc2D arc = new Arc2D.Double(rect(cx - radius, cy - radius, cx + radius, cy + radius),
				Math.toDegrees(startAngle), Math.toDegrees(sweep), Arc2D.OPEN);
		recorded().append(arc, recorded.getCurrentPoint() != null);
	}

	@Override
	public void addRect(double x, double y, double w, double h) {
		recorded().append(rect(x, y, x + w, y + h), false);
		recorded.moveTo(ox(x), oy(y));
	}

	@Override
	public void fillPath(int color) {
		if (recorded != null)
			fillWith(recorded, color, alphaOf(color));
	}

	@Override
	public void strokePath(int color, double lineWidth) {
		if (recorded != null)
			strokeWith(recorded, color, alphaOf(color), lineWidth);
	}

	@Override
	public void flush() {
		path.reset();
		recorded = null;
	}

	// ------------------------------------------------------------------ lines, rectangles, polygons

	@Override
	public boolean drawLine(double x1, double y1, double x2, double y2) {
		paint(new Line2D.Double(ox(x1), oy(y1), ox(x2), oy(y2)), false, true);
		return true;
	}

	@Override
	public void drawRect(double x1, double y1, double x2, double y2) {
		paint(rect(x1, y1, x2, y2), true, true);
	}

	@Override
	public void fillRect(double x1, double y1, double x2, double y2) {
		paint(rect(x1, y1, x2, y2), true, true);
	}

	@Override
	public void drawRectOutline(double x1, double y1, double x2, double y2, double rx, double ry) {
		if (rx == 0.0 || ry == 0.0) {
			drawRect(x1, y1, x2, y2);
			return;
		}
		Rectangle2D r = rect(x1, y1, x2, y2);
		paint(new RoundRectangle2D.Double(r.getX(), r.getY(), r.getWidth(), r.getHeight(), rx * 2, ry * 2), true,
				true);
	}

	@Override
	public void drawRectOutline(double x1, double y1, double x2, double y2, boolean hollow) {
		paint(rect(x1, y1, x2, y2), true, true);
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
		// pulled in by half the weight, so the outline stays inside the bounds
		double h = Math.max(weight, 0) / 2.0;
		double ratio = (x2 - x1) == 0 ? 1 : (x2 - x1 - Math.max(weight, 0)) / (x2 - x1);
		drawRectOutline(x1 + h, y1 + h, x2 - h, y2 - h, rx * ratio, ry * ratio);
		setPaint(old);
	}

	@Override
	public void fillRectangle(double x, double y, double w, double h, int color) {
		fillWith(rect(x, y, x + w, y + h), color, color >>> 24);
	}

	@Override
	public void strokeRectangle(double x, double y, double w, double h, int color, double lineWidth) {
		strokeWith(rect(x, y, x + w, y + h), color, color >>> 24, lineWidth);
	}

	@Override
	public void drawTranslucentQuad(OZRect r, int color, int alpha, boolean filled) {
		Rectangle2D box = rect(r.left, r.top, r.right, r.bottom);
		if (filled)
			fillWith(box, color, alpha);
		else
			strokeWith(box, color, alpha, 1);
	}

	@Override
	public void fillPolygon(OZPoint[] points, int count) {
		if (count > 0)
			paint(polygon(points, count, true), true, true);
	}

	@Override
	public void strokePolyline(OZPoint[] points, int count) {
		if (count > 0)
			paint(polygon(points, count, false), false, true);
	}

	@Override
	public void drawPolygon(OZPoint[] points, int count, int color, int alpha) {
		if (count > 0)
			fillWith(polygon(points, count, true), color, alpha);
	}

	// ------------------------------------------------------------------ gradients and hatches

	/**
	 * Fills s with a linear gradient of mode 1 (top to bottom), 2 (left to right), 3 and 4 (the
	 * diagonals) or 5 to 8 (the same, mirrored at the middle), from color to color2.
	 */
	private void fillGradientShape(Shape s, int mode, int color, int color2, int alpha) {
		Rectangle2D r = s.getBounds2D();
		double x1 = r.getMinX(), y1 = r.getMinY(), x2 = r.getMaxX(), y2 = r.getMaxY();
		double cx = r.getCenterX(), cy = r.getCenterY();
		double half = Math.max(r.getWidth(), r.getHeight()) / 2.0;
		double[] g;
		switch (mode) {
		case 1: g = new double[] { x1, y1, x1, y2 }; break;
		case 2: g = new double[] { x1, y1, x2, y1 }; break;
		case 3: g = new double[] { cx - half, cy + half, cx + half, cy - half }; break;
		case 4: g = new double[] { cx - half, cy - half, cx + half, cy + half }; break;
		case 5: g = new double[] { x1, y1, x1, cy }; break;
		case 6: g = new double[] { x1, y1, cx, y1 }; break;
		case 7: g = new double[] { cx - half, cy + half, cx, cy }; break;
		case 8: g = new double[] { cx - half, cy - half, cx, cy }; break;
		default: return;
		}
		String id = newId("ozgrad");
		body.append("<defs><linearGradient id=\"" + id + "\" gradientUnits=\"userSpaceOnUse\" x1=\"" + num(g[0])
				+ "\" y1=\"" + num(g[1]) + "\" x2=\"" + num(g[2]) + "\" y2=\"" + num(g[3]) + "\""
				+ (mode >= 5 ? " spreadMethod=\"reflect\"" : "") + "><stop offset=\"0\" stop-color=\""
				+ colorToHex(color) + "\"/><stop offset=\"1\" stop-color=\"" + colorToHex(color2)
				+ "\"/></linearGradient></defs>\n");
		element(s, " fill=\"url(#" + id + ")\"" + opacity("fill-opacity", alpha));
	}

	@Override
	public void drawFilledRect(double x, double y, double w, double h, int gradientMode, int color, int color2,
			int alpha) {
		fillGradientShape(rect(x, y, x + w, y + h), gradientMode, color, color2, alpha);
	}

	@Override
	public void drawPointSeries(int gradientMode, int color, int color2, int alpha, Polygon polygon) {
		if (polygon.getCount() > 0)
			fillGradientShape(polygon(polygon.getPoints(), polygon.getCount(), true), gradientMode, color, color2,
					alpha);
	}

	/** Hatch lines of a pattern over a box, in the pen color, clipped to area (output coordinates). */
	private void hatch(int pattern, Rectangle2D box, Shape area, double step) {
		if (step <= 0)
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
		double x1 = box.getMinX(), y1 = box.getMinY(), x2 = box.getMaxX(), y2 = box.getMaxY();
		double span = (x2 - x1) + (y2 - y1);
		Path2D.Double lines = new Path2D.Double();
		for (double d = step; d <= span; d += step) {
			if (up)
				lines.append(new Line2D.Double(x1, y2 - d, x1 + d, y2), false);
			if (down)
				lines.append(new Line2D.Double(x1, y1 + d, x1 + d, y1), false);
		}
		if (hor)
			for (double y = y1 + step; y < y2; y += step)
				lines.append(new Line2D.Double(x1, y, x2, y), false);
		if (ver)
			for (double x = x1 + step; x < x2; x += step)
				lines.append(new Line2D.Double(x, y1, x, y2), false);
		String id = newId("ozclip");
		body.append("<clipPath id=\"" + id + "\">");
		element(area, "");
		body.append("</clipPath>\n<g clip-path=\"url(#" + id + ")\">\n");
		strokeWith(lines, color, 255, 1);
		body.append("</g>\n");
	}

	@Override
	public void drawChartShape(int pattern, double x1, double y1, double x2, double y2, Polygon polygon,
			double size) {
		hatch(pattern, rect(x1, y1, x2, y2), polygon(polygon.getPoints(), polygon.getCount(), true),
				Math.max(size, 1) * 3);
	}

	// ------------------------------------------------------------------ ellipses and arcs

	private Arc2D arc(double x1, double y1, double x2, double y2, double startDeg, double sweepDeg, int type) {
		return new Arc2D.Double(rect(x1, y1, x2, y2), startDeg, sweepDeg, type);
	}

	private Ellipse2D ellipseShape(double x1, double y1, double x2, double y2) {
		Rectangle2D r = rect(x1, y1, x2, y2);
		return new Ellipse2D.Double(r.getX(), r.getY(), r.getWidth(), r.getHeight());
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

	@Override
	public void strokeArc(double cx, double cy, double radius, double dash, double gap) {
		if (pen == null || radius <= 0)
			return;
		element(ellipseShape(cx - radius, cy - radius, cx + radius, cy + radius),
				strokeAttr(pen.getColor(), pen.getAlpha(), pen.getWidth(),
						num(Math.max(dash, 1)) + " " + num(Math.max(gap, 1))));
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
		if (ringRatio < 0 || sweep <= 0)
			return;
		strokeWith(slice(x1, y1, x2, y2, start, sweep, ringRatio), color, 255, 1);
	}

	@Override
	public void strokeArcPath(double x1, double y1, double x2, double y2, int start, int sweep, double ringRatio,
			int color, int alpha) {
		if (ringRatio < 0 || sweep <= 0 || (x2 - x1) * (y2 - y1) == 0)
			return;
		Shape s = slice(x1, y1, x2, y2, start, sweep, ringRatio);
		if (ringRatio > 0)
			fillWith(s, color, alpha);
		else
			strokeWith(s, color, alpha, 1);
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
		if (thickness > 0)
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
		hatch(pattern, rect(x1, y1, x2, y2 + thickness), band(x1, y1, x2, y2, start, sweep, thickness), 3);
		setPaint(old);
	}

	@Override
	public void drawPieShape(int pattern, double x1, double y1, double x2, double y2, int start, int sweep,
			double ringRatio, int background) {
		if (ringRatio <= 0 || sweep <= 0)
			return;
		Brush old = setPaint(getSolidStroke(background));
		hatch(pattern, rect(x1, y1, x2, y2), slice(x1, y1, x2, y2, start, sweep, ringRatio), 3);
		setPaint(old);
	}

	// ------------------------------------------------------------------ images

	@Override
	public void drawImage(AsyncImage image, double x, double y, double w, double h, int rop) {
		if (image == null)
			return;
		BufferedImage img = image.getImageBlocking();
		if (img == null)
			return;
		drawCachedImage(img, image.getSource(), (int) Math.round(x), (int) Math.round(y),
				(int) Math.round(x + w) - (int) Math.round(x), (int) Math.round(y + h) - (int) Math.round(y),
				img.getWidth(), img.getHeight(), rop, 255);
	}

	/**
	 * The image goes once into the definitions as a symbol of its own pixel size (the same pixels
	 * share one symbol); here a use of it, stretched to the box. The last four values are not read:
	 * the SVG export hands its source region there (0, 0, width, height), not an opacity.
	 */
	@Override
	public void drawCachedImage(BufferedImage image, String cacheKey, int x, int y, int w, int h, int sourceWidth,
			int sourceHeight, int rop, int alpha) {
		if (image == null || w == 0 || h == 0)
			return;
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		try {
			if (!ImageIO.write(image, "png", png))
				return;
		} catch (java.io.IOException e) {
			return;
		}
		int iw = image.getWidth(), ih = image.getHeight();
		String key = " viewBox=\"0 0 " + iw + " " + ih + "\" preserveAspectRatio=\"none\"><image width=\"" + iw
				+ "\" height=\"" + ih + "\" xlink:href=\"data:image/png;base64," + encode(png.toByteArray())
				+ "\"/></symbol>";
		String id = (String) defs.get(key);
		if (id == null) {
			id = "svg_img_" + (defs.size() + 1);
			defs.put(key, id);
		}
		body.append("<use xlink:href=\"#" + id + "\" x=\"" + num(ox(x)) + "\" y=\"" + num(oy(y)) + "\" width=\""
				+ num(w) + "\" height=\"" + num(h) + "\"/>\n");
	}

	// ------------------------------------------------------------------ text

	/**
	 * Start offsets of each character of s along its baseline (the measured advances plus spacing,
	 * and, when justifyWidth is positive, the slack spread over the spaces) and the end as last.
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
			double base = i == 0 ? 0 : measured ? toModel(adv[i - 1]) : stringWidth(s.substring(0, i));
			pos[i] = base + spacing * i + (spaces > 0 ? slack * passed / spaces : 0);
			if (i < n && s.charAt(i) == ' ')
				passed++;
		}
		return pos;
	}

	/** One text element: s from baseline point (x, y) along angle degrees (counter-clockwise). */
	private void textRun(String s, double x, double y, double angle, double[] pos) {
		double bx = ox(x), by = oy(y);
		StringBuilder xs = new StringBuilder();
		for (int i = 0; i < s.length(); i++)
			xs.append(i == 0 ? "" : " ").append(num(bx + pos[i]));
		ShapeSpec spec = textStyle;
		String name = spec == null ? null : spec.getName();
		if (hints != null && name != null)
			name = hints.getAlias(name);
		if (name != null && name.startsWith("@"))
			name = name.substring(1);
		StringBuilder b = new StringBuilder("<text x=\"").append(xs).append("\" y=\"").append(num(by)).append('"');
		if (angle != 0)
			b.append(" transform=\"rotate(").append(num(-angle)).append(' ').append(num(bx)).append(' ')
					.append(num(by)).append(")\"");
		if (name != null)
			b.append(" font-family=\"").append(escape(name)).append('"');
		b.append(" font-size=\"").append(num(Math.max(1, getFontSize()))).append('"');
		if (spec != null && spec.hasFlagOne())
			b.append(" font-weight=\"bold\"");
		if (spec != null && spec.hasFlagTwo())
			b.append(" font-style=\"italic\"");
		boolean under = spec != null && spec.isVisible(), strike = spec != null && spec.isAnimated();
		if (under || strike)
			b.append(" text-decoration=\"").append(under ? "underline" : "").append(under && strike ? " " : "")
					.append(strike ? "line-through" : "").append('"');
		b.append(" fill=\"").append(colorToHex(currentColor)).append("\">").append(escape(s)).append("</text>\n");
		body.append(b.toString());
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
			turned(text, x, y - ascent, spacing, justifyWidth, textWidth, angle, full, lineHeight);
			return true;
		}
		switch (layout) {
		case 2: {
			// characters stacked downward, three quarters of the font height apart
			int fh = (int) getFontHeight();
			double step = fh * 3 / 4 + spacing;
			int spaces = 0;
			for (int i = 0; i < n; i++)
				if (text.charAt(i) == ' ')
					spaces++;
			double slack = justifyWidth > 0 && spaces > 0 ? justifyWidth - (fh * 3 / 4 * n + spacing * (n - 1) + fh / 4)
					: 0;
			double cy = y;
			for (int i = 0; i < n; i++) {
				String ch = text.substring(i, i + 1);
				textRun(ch, x, cy, 0, offsets(ch, 0, 0, 0));
				if (text.charAt(i) == ' ' && spaces > 0)
					cy += slack / spaces;
				cy += step;
			}
			return true;
		}
		case 3:
		case 4:
			turned(text, x, y - ascent, spacing, justifyWidth, textWidth, -90, full, lineHeight);
			return true;
		case 5:
			turned(text, x, y - ascent, spacing, justifyWidth, textWidth, 90, full, lineHeight);
			return true;
		default:
			textRun(text, x, y, 0, offsets(text, spacing, justifyWidth, textWidth));
			return true;
		}
	}

	/**
	 * Text turned by angle whose box has its top left at (x, top): for positive angles the baseline
	 * starts low on the left, for negative ones at the top.
	 */
	private void turned(String text, double x, double top, double spacing, double justifyWidth, double textWidth,
			double angle, double full, double lineHeight) {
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
		textRun(text, sx, sy, angle, offsets(text, spacing, justifyWidth, textWidth));
	}

	/** '^' raises and '_' lowers the one character that follows, at two thirds of the size. */
	@Override
	public boolean drawMarkedText(int angle, double x, double y, String text, boolean reverse, double spacing,
			int layout, boolean asNeeded, double extent) {
		java.util.List<Object[]> runs = new java.util.ArrayList<>();
		StringBuilder run = new StringBuilder();
		int runLevel = 0, level = 0;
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
