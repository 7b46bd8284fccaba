package oz.client.render;

import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.font.LineMetrics;
import java.awt.geom.Path2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;

import collections.Brush;
import collections.ColorValue;
import collections.DoubleArray;
import collections.IntHolder;
import collections.Paint;
import collections.ObjectArray;
import collections.ResultHolder;
import font.cache.FontNameAliases;
import oz.util.DashRenderer;
import oz.client.AsyncImage;
import oz.client.NumericValue;
import oz.client.OZRect;
import oz.client.PathList;
import oz.client.OZPoint;
import oz.client.Range;
import oz.client.ShapeSpec;
import app.client.shape.chart.Polygon;

/**
 * The drawing surface every shape paints on. Coordinates are model units (points, 72 per inch);
 * each device maps them itself. Drawing follows a current pen (a Brush, null for no outline), a
 * current fill (a ColorValue, null for no fill), a text color and a font (a ShapeSpec).
 * <p>
 * The device primitives are the abstract methods: GraphicsRenderer draws them through Java2D,
 * BorderRenderer writes them to a PDF DrawingSurface. Everything else here is built on them, so
 * every device gets the whole vocabulary the shapes use. Fonts are measured here, on a scratch
 * graphics at the base resolution, so text lays out alike on every device.
 */
public abstract class Canvas {

	/** The color value that means "no color": shapes given it draw nothing. */
	public static final int NO_COLOR = 0xF0000000;

	/** Output kind: 1 screen or measuring, 2 printer, 3 export (PDF, images). */
	public int mode = 1;
	/** Receives every text run drawn (text search, selection, text extraction). */
	public LabelVisitor listener;

	/** Font name aliases; a font name is looked up here before a Java font is made. */
	protected FontNameAliases hints;
	protected boolean antialias;
	/** Layout mode handed to the constructor. */
	protected int lineJoin;
	/** Layout flags handed to the constructor, see getFlags(). */
	protected int lineCap;
	/** Resolution, in dots per inch, at which fonts are measured. */
	protected float baseDpi = 72f;
	/**
	 * True when the constructor got no font resolution: fonts are then measured at a fixed pixel
	 * size and baseDpi follows the font size.
	 */
	protected boolean fixedDpi;
	/** Draw characters one by one so each can be turned (vertical fonts). */
	protected boolean renderHints;
	/** Scratch graphics on which the current font is measured at the base resolution. */
	protected Graphics2D baseGraphics;
	protected BidiTextRenderer textRenderer;
	/** The current font, and the Java font made from it at the base resolution. */
	protected ShapeSpec textStyle;
	protected Font font;

	protected int currentColor;
	protected int secondaryColor;
	/** The colour text is drawn in while it is set (setDrawMode), NO_COLOR for none. */
	protected int drawMode = NO_COLOR;
	protected Brush pen;
	protected ColorValue fill;
	protected ShapeSpec clipObject;
	protected int minWidth;
	protected int maxWidth;
	/** Hit regions the chart label pass reports, in model units. */
	protected ObjectArray regions = new ObjectArray(Polygon.class);

	private String widthText;
	private int[] widthOffsets;

	/**
	 * @param hints font name aliases, may be null
	 * @param lineJoin layout mode
	 * @param lineCap layout flags
	 * @param fontDpi resolution for measuring fonts; 0 or less measures at a fixed pixel size
	 */
	protected Canvas(FontNameAliases hints, int lineJoin, int lineCap, int fontDpi) {
		this.hints = hints;
		this.lineJoin = lineJoin;
		this.lineCap = lineCap;
		this.fixedDpi = fontDpi <= 0;
		this.baseDpi = fixedDpi ? 72f : fontDpi;
		baseGraphics = new BufferedImage(1, 1, BufferedImage.TYPE_INT_RGB).createGraphics();
		baseGraphics.setRenderingHint(RenderingHints.KEY_FRACTIONALMETRICS, RenderingHints.VALUE_FRACTIONALMETRICS_ON);
		baseGraphics.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
		installFont(new ShapeSpec("Dialog", 0, 10));
	}

	/**
	 * Sets again what the constructor took (font aliases, layout mode and flags, font resolution;
	 * 0 or less measures at a fixed pixel size) and measures the current font anew: the exporters
	 * hand a shape's report context to one canvas before rendering its rich text.
	 */
	public void setRenderContext(FontNameAliases hints, int lineJoin, int lineCap, int fontDpi) {
		this.hints = hints;
		this.lineJoin = lineJoin;
		this.lineCap = lineCap;
		this.fixedDpi = fontDpi <= 0;
		this.baseDpi = fixedDpi ? 72f : fontDpi;
		if (textStyle != null)
			installFont(textStyle);
	}

	public void configure(FontNameAliases hints, int lineJoin, int lineCap, int fontDpi) {
		setRenderContext(hints, lineJoin, lineCap, fontDpi);
	}

	public void setContext(FontNameAliases hints, int lineJoin, int lineCap, int fontDpi) {
		setRenderContext(hints, lineJoin, lineCap, fontDpi);
	}

	public void reset(FontNameAliases hints, int lineJoin, int lineCap, int fontDpi) {
		setRenderContext(hints, lineJoin, lineCap, fontDpi);
	}

	// ------------------------------------------------------------------ colors as text

	/** "r,g,b", the form in which colors travel through scripts and exports. */
	public static String colorToString(int color) {
		return ((color >>> 16) & 255) + "," + ((color >>> 8) & 255) + "," + (color & 255);
	}

	public static String toColorString(int color) {
		return colorToString(color);
	}

	public static String formatColor(int color) {
		return colorToString(color);
	}

	/** "#RRGGBB". */
	public static String colorToHex(int color) {
		return String.format("#%06X", color & 0xFFFFFF);
	}

	/**
	 * Reads "r,g,b" (also "#RRGGBB", "0xRRGGBB" and a plain number); text it cannot read gives
	 * black.
	 */
	public static int parseColor(String text) {
		if (text == null)
			return 0;
		String s = text.trim();
		try {
			if (s.indexOf(',') >= 0) {
				String[] parts = s.split(",");
				int r = 0, g = 0, b = 0;
				if (parts.length > 0) r = Integer.parseInt(parts[0].trim());
				if (parts.length > 1) g = Integer.parseInt(parts[1].trim());
				if (parts.length > 2) b = Integer.parseInt(parts[2].trim());
				return ((r & 255) << 16) | ((g & 255) << 8) | (b & 255);
			}
			if (s.startsWith("#"))
				return Integer.parseInt(s.substring(1), 16) & 0xFFFFFF;
			if (s.startsWith("0x") || s.startsWith("0X"))
				return (int) Long.parseLong(s.substring(2), 16);
			if (s.length() > 0)
				return (int) Long.parseLong(s);
		} catch (NumberFormatException e) {
			// unreadable text gives black
		}
		return 0;
	}

	public static int stringToColor(String text) {
		return parseColor(text);
	}

	/** Line height of a font size in points: the size turned into 96-dpi pixels. */
	public static double getLineHeight(double fontSize) {
		return fontSize * 4.0 / 3.0;
	}

	public static double fontPixels(double fontSize) {
		return getLineHeight(fontSize);
	}

	// ------------------------------------------------------------------ device state

	/** Drawn in black and white: a print job's mono choice (print.gray, PrintController.prepareJob). */
	protected boolean monochrome;

	public boolean isMonochrome() {
		return monochrome;
	}

	public void setMonochrome(boolean value) {
		monochrome = value;
	}

	/** The chart painters' name for the mono flag (as isMonochrome in CylinderPiece, ArcShape). */
	public boolean isPrinting() {
		return isMonochrome();
	}

	public boolean isPrintMode() {
		return isPrinting();
	}

	/** Translucent blending is available on screen and image targets, not on printers. */
	public boolean isBlendEnabled() {
		return mode != 2;
	}

	public int getFlags() {
		return lineCap;
	}

	public int getLayoutMode() {
		return lineJoin;
	}

	public int getMinWidth() {
		return minWidth;
	}

	public int getMaxWidth() {
		return maxWidth;
	}

	public void setMinWidth(int value) {
		minWidth = value;
	}

	public void setMaxWidth(int value) {
		maxWidth = value;
	}

	/**
	 * Sets the colour text is drawn in (the shapes pass their text colour, grey when disabled) and
	 * returns the previous one; while it is set, it stands for the colour setColor gives. NO_COLOR
	 * ends it.
	 */
	public int setDrawMode(int value) {
		int old = drawMode;
		drawMode = value;
		if (value != NO_COLOR)
			applyColor(value);
		return old;
	}

	public void setSmoothing(boolean value) {
		antialias = value;
	}

	public LabelVisitor setLabelVisitor(LabelVisitor visitor) {
		LabelVisitor old = listener;
		listener = visitor;
		return old;
	}

	/** Releases what the device holds; drawing after dispose is not allowed. */
	public void dispose() {
		if (baseGraphics != null)
			baseGraphics.dispose();
		baseGraphics = null;
	}

	public void flush() {
	}

	// ------------------------------------------------------------------ coordinates

	/** A length in model units as whole device units. */
	public abstract int scaleToInt(double length);

	public int scale(double length) {
		return scaleToInt(length);
	}

	public int scaleLength(double length) {
		return scaleToInt(length);
	}

	public int toDeviceUnits(double length) {
		return scaleToInt(length);
	}

	/** Moves the model origin: later drawing at x lands where x - dx landed before. */
	public abstract void setAngle(double dx, double dy);

	public void translate(double dx, double dy) {
		setAngle(dx, dy);
	}

	public void translate(double dx, int dy) {
		setAngle(dx, dy);
	}

	public abstract void setOrigin(int x, int y);

	public abstract void setExtent(int width, int height);

	/**
	 * The rectangle between two corners, filled and outlined with the current brush and color: a
	 * selection handle paints itself so (the annotation Hyperlink, after ShapeHandles.paintHandles
	 * set the handle color).
	 */
	public void setBounds(double x1, double y1, double x2, double y2) {
		drawRect(x1, y1, x2, y2);
	}

	// ------------------------------------------------------------------ clipping

	/** Sets the clip (null for none) and returns the previous clip. */
	public abstract OZRect setClipQuad(OZRect rect);

	public OZRect setClip(OZRect rect) {
		return setClipQuad(rect);
	}

	/** Restores a clip that clipTo handed out. */
	public Object setClip(Object clip) {
		return setClipQuad((OZRect) clip);
	}

	public OZRect setClipRect(OZRect rect) {
		return setClipQuad(rect);
	}

	/** Clips to rect and returns the previous clip for setClip(Object). */
	public Object clipTo(OZRect rect) {
		return setClipQuad(rect);
	}

	/**
	 * The ground a hatch pattern is drawn over (HatchRenderer.fillArea, whose fillPattern keeps to
	 * the polygon itself): the polygon filled in color at alpha (0 to 255).
	 */
	public void clipPolygon(OZPoint[] points, int count, int color, int alpha) {
		fillPolygon(points, count, color, alpha);
	}

	// ------------------------------------------------------------------ colors, pens, fills

	/** A fill of color, or null for NO_COLOR. */
	public ColorValue fillPaintFor(int color) {
		return color == NO_COLOR ? null : new ColorValue(color);
	}

	public ColorValue createColor(int color) {
		return fillPaintFor(color);
	}

	public ColorValue createFill(int color) {
		return fillPaintFor(color);
	}

	public ColorValue createFillColor(int color) {
		return fillPaintFor(color);
	}

	public ColorValue createSolidFillColor(int color) {
		return fillPaintFor(color);
	}

	public ColorValue resolveColor(int color) {
		return fillPaintFor(color);
	}

	public ColorValue colorFor(int color) {
		return fillPaintFor(color);
	}

	public ColorValue getColor(int color) {
		return fillPaintFor(color);
	}

	public ColorValue lookupColor(int color) {
		return fillPaintFor(color);
	}

	public ColorValue toColorValue(int color) {
		return fillPaintFor(color);
	}

	public ColorValue createPen(int color) {
		return fillPaintFor(color);
	}

	public ColorValue getPaint(int color) {
		return fillPaintFor(color);
	}

	public ColorValue createStroke(int color) {
		return fillPaintFor(color);
	}

	/** Solid pen of weight model units in device units, or null for NO_COLOR. */
	public Brush getFilledStroke(double weight, int color) {
		return color == NO_COLOR ? null : new Brush(color, deviceLength(weight));
	}

	/** Solid pen width device units wide (the barcode bars are drawn in device units). */
	public Brush createDeviceBrush(int width, int color) {
		return color == NO_COLOR ? null : new Brush(color, width);
	}

	public Brush getStroke(double weight, int color) {
		return getFilledStroke(weight, color);
	}

	public Brush getOutlineStroke(double weight, int color) {
		return color == NO_COLOR ? null : new Brush(color, deviceLength(weight), 0, 0);
	}

	/** Dotted pen. */
	public Brush getDotStroke(double weight, int color) {
		return color == NO_COLOR ? null : new Brush(color, deviceLength(weight), 1, 1);
	}

	public Brush getDashedStroke(double weight, int color, int dashLength) {
		return color == NO_COLOR ? null : new Brush(color, deviceLength(weight), 1, 1, dashLength);
	}

	/** Thinnest solid pen of color. */
	public Brush getSolidStroke(int color) {
		return getFilledStroke(0, color);
	}

	public Brush createPen(double weight, int color) {
		return getStroke(weight, color);
	}

	public Brush createPen(int weight, int color) {
		return getStroke(weight, color);
	}

	/** Solid pen in a symbol's fill color, null for NO_COLOR. */
	public Brush createFillPen(double weight, int color) {
		return getStroke(weight, color);
	}

	public Brush createBrush(double weight, int color) {
		return getStroke(weight, color);
	}

	public Brush createBrush(float weight, int color) {
		return getStroke(weight, color);
	}

	public Brush createBrush(int weight, int color) {
		return getStroke(weight, color);
	}

	/** Pen with an opacity from 0 to 255. */
	public Brush createBrush(double weight, int color, int alpha) {
		Brush b = getStroke(weight, color);
		return b == null ? null : b.withAlpha(alpha);
	}

	public Brush createStippleBrush(double weight, int color) {
		return getDotStroke(weight, color);
	}

	public Brush createLinePen(double weight, int color) {
		return getStroke(weight, color);
	}

	public Brush createLinePen(int weight, int color) {
		return getStroke(weight, color);
	}

	public Brush createStrokeBrush(double weight, int color) {
		return getStroke(weight, color);
	}

	public Brush createPaint(double weight, int color) {
		return getStroke(weight, color);
	}

	public Brush createFillPen(int weight, int color) {
		return getStroke(weight, color);
	}

	public Brush createFillBrush(double weight, int color) {
		return getStroke(weight, color);
	}

	public Brush createStroke(double weight, int color) {
		return getStroke(weight, color);
	}

	public Brush createColorPen(int color) {
		return getSolidStroke(color);
	}

	public Brush brushFor(int color) {
		return getSolidStroke(color);
	}

	/** Sets the pen (null for no outline) and returns the previous one. */
	public Brush setPaint(Brush brush) {
		Brush old = pen;
		pen = brush;
		return old;
	}

	/** Sets the fill (null for no fill) and returns the previous one. */
	public ColorValue setStroke(ColorValue color) {
		ColorValue old = fill;
		fill = color;
		return old;
	}

	public Brush setStroke(Brush brush) {
		return setPaint(brush);
	}

	/** Pen handed out as a Paint (a Brush); returns the previous pen. */
	public Paint setStroke(Paint brush) {
		return setPaint((Brush) brush);
	}

	public Paint setPaint(Paint brush) {
		return setPaint((Brush) brush);
	}

	public Brush setPen(Brush brush) {
		return setPaint(brush);
	}

	public Brush setBrush(Brush brush) {
		return setPaint(brush);
	}

	public Brush selectBrush(Brush brush) {
		return setPaint(brush);
	}

	public Brush swapBrush(Brush brush) {
		return setPaint(brush);
	}

	public Brush registerBrush(Brush brush) {
		return setPaint(brush);
	}

	public ColorValue setFill(ColorValue color) {
		return setStroke(color);
	}

	public ColorValue setFillColor(ColorValue color) {
		return setStroke(color);
	}

	public ColorValue setColor(ColorValue color) {
		return setStroke(color);
	}

	public ColorValue swapColor(ColorValue color) {
		return setStroke(color);
	}

	public ColorValue selectColor(ColorValue color) {
		return setStroke(color);
	}

	/** Makes pen the outline pen and returns the previous one (SymbolRenderer). */
	public Brush selectPen(Brush pen) {
		return setPaint(pen);
	}

	public ColorValue selectPen(ColorValue color) {
		return setStroke(color);
	}

	public ColorValue setColorValue(ColorValue color) {
		return setStroke(color);
	}

	public ColorValue setMaskColor(ColorValue color) {
		return setStroke(color);
	}

	public ColorValue setPaint(ColorValue color) {
		return setStroke(color);
	}

	public ColorValue registerPen(ColorValue color) {
		return setStroke(color);
	}

	/** Sets the text color and returns the previous one. */
	public int applyColor(int color) {
		int old = currentColor;
		currentColor = drawMode != NO_COLOR ? drawMode : color;
		return old;
	}

	public int setColor(int color) {
		return applyColor(color);
	}

	public int setTextColor(int color) {
		return applyColor(color);
	}

	public int setColorInt(int color) {
		return applyColor(color);
	}

	/** Color of text effects (shadow, outline, emboss). */
	public int getSecondaryColor() {
		return secondaryColor;
	}

	public int setSecondaryColor(int color) {
		int old = secondaryColor;
		secondaryColor = color;
		return old;
	}

	// ------------------------------------------------------------------ fonts and metrics

	/** Makes spec the current font and returns the previous one. */
	public ShapeSpec applyTextStyle(ShapeSpec spec) {
		ShapeSpec old = textStyle;
		if (spec == null)
			return old;
		installFont(spec);
		fontChanged();
		return old;
	}

	private void installFont(ShapeSpec spec) {
		textStyle = spec;
		String name = spec.getName();
		if (hints != null && name != null)
			name = hints.getAlias(name);
		if (name != null && name.startsWith("@"))
			name = name.substring(1);
		int style = (spec.hasFlagOne() ? Font.BOLD : 0) | (spec.hasFlagTwo() ? Font.ITALIC : 0);
		float size = (float) Math.max(1, spec.getIndex());
		float px;
		if (fixedDpi) {
			px = 1024f;
			baseDpi = 73728f / size;
		} else {
			px = size * baseDpi / 72f;
		}
		font = new Font(name, style, 1).deriveFont(px);
		if (baseGraphics != null)
			baseGraphics.setFont(font);
		textRenderer = new BidiTextRenderer(font, renderHints);
		widthText = null;
	}

	/** Called after the current font changed, so a device can make its own font. */
	protected void fontChanged() {
	}

	public ShapeSpec setFont(ShapeSpec spec) {
		return applyTextStyle(spec);
	}

	public ShapeSpec useFont(ShapeSpec spec) {
		return applyTextStyle(spec);
	}

	public ShapeSpec setSpec(ShapeSpec spec) {
		return applyTextStyle(spec);
	}

	/** Sets the font of the text runs drawn next (a label's own font) and returns the previous. */
	public ShapeSpec setClipObject(ShapeSpec spec) {
		ShapeSpec old = clipObject == null ? textStyle : clipObject;
		clipObject = spec;
		applyTextStyle(spec);
		return old;
	}

	/** A length measured on the base graphics, in model units. */
	protected double toModel(double baseLength) {
		return baseLength * 72.0 / baseDpi;
	}

	private LineMetrics lineMetrics() {
		return font.getLineMetrics("Ag", baseGraphics.getFontRenderContext());
	}

	public double getAscent() {
		return toModel(lineMetrics().getAscent());
	}

	public double getDescent() {
		return toModel(lineMetrics().getDescent());
	}

	public double getFontHeight() {
		LineMetrics lm = lineMetrics();
		return toModel(lm.getAscent() + lm.getDescent());
	}

	public double getHeight() {
		return getFontHeight();
	}

	/** Font height plus leading. */
	public double getLineHeight() {
		LineMetrics lm = lineMetrics();
		return toModel(lm.getAscent() + lm.getDescent() + lm.getLeading());
	}

	/** Font size in points. */
	public double getFontSize() {
		return textStyle == null ? 0 : textStyle.getIndex();
	}

	/** Distance from the top of the line box to where text of the current font starts. */
	public double getTextOffset() {
		return (getLineHeight() - getFontHeight()) / 2.0;
	}

	public double stringWidth(String s) {
		if (s == null || s.length() == 0)
			return 0;
		return toModel(textRenderer.measureString(0, baseGraphics, s));
	}

	public double getStringWidth(String s) {
		return stringWidth(s);
	}

	public double advanceWidth(String s) {
		return stringWidth(s);
	}

	/** Width of s stacked one character below the other: its widest character. */
	public double columnWidth(String s) {
		double w = 0;
		for (int i = 0; i < s.length(); i++)
			w = Math.max(w, toModel(textRenderer.charWidth2(0, baseGraphics, s.charAt(i))));
		return w;
	}

	/**
	 * Length of s along its line: its width, or for text stacked downward its height; count gets
	 * the number of characters.
	 */
	public double measureString(String s, boolean down, IntHolder count) {
		int n = glyphCount(s);
		count.value = n;
		if (!down)
			return stringWidth(s);
		int h = (int) getFontHeight();
		return h * 3 / 4 * n + h / 4;
	}

	public int glyphCount(String s) {
		return s.codePointCount(0, s.length());
	}

	/** Measures the advances of s once, for cachedWidth; false when they cannot be had. */
	public boolean cacheWidths(String s) {
		if (s == null || s.length() == 0)
			return false;
		if (s.equals(widthText))
			return true;
		int[] offsets = new int[s.length()];
		if (!textRenderer.computeOffsets(0, baseGraphics, s, offsets)) {
			widthText = null;
			return false;
		}
		widthText = s;
		widthOffsets = offsets;
		return true;
	}

	/** Width of count characters from start of the string given to cacheWidths. */
	public double cachedWidth(int start, int count) {
		if (count <= 0)
			return 0;
		int end = widthOffsets[start + count - 1];
		int begin = start > 0 ? widthOffsets[start - 1] : 0;
		return toModel(end - begin);
	}

	public void clearWidthCache() {
		widthText = null;
		widthOffsets = null;
	}

	// ------------------------------------------------------------------ text

	/**
	 * Draws one line of text with its baseline at y. angle turns it (degrees, counter-clockwise);
	 * layout 1 and 6 run left to right, 2 stacks characters downward, 3 and 4 turn by -90 and 5
	 * draws vertical text turned by 90. spacing is added between characters; justifyWidth, when
	 * positive, spreads the line over that width; textWidth is the measured width or negative.
	 */
	public abstract boolean drawText(int angle, double x, double y, String text, double spacing, int layout,
			boolean asNeeded, double lineHeight, double justifyWidth, boolean alignRight, double textWidth);

	/**
	 * Like drawText, for text with '^' (next character raised) and '_' (next character lowered)
	 * marks.
	 */
	public abstract boolean drawMarkedText(int angle, double x, double y, String text, boolean reverse,
			double spacing, int layout, boolean asNeeded, double extent);

	public boolean drawString(int angle, double x, double y, String text, boolean reverse, double spacing,
			int layout, boolean asNeeded, double extent) {
		return drawMarkedText(angle, x, y, text, reverse, spacing, layout, asNeeded, extent);
	}

	public boolean drawText(double x, double y, String text, double spacing, int layout, boolean asNeeded,
			double lineHeight, double justifyWidth, boolean alignRight) {
		return drawText(0, x, y, text, spacing, layout, asNeeded, lineHeight, justifyWidth, alignRight, -1);
	}

	public boolean drawString(double x, double y, String text, int spacing, int layout, boolean asNeeded,
			double lineHeight, double justifyWidth, boolean alignRight) {
		return drawText(0, x, y, text, spacing, layout, asNeeded, lineHeight, justifyWidth, alignRight, -1);
	}

	/** Left to right text in the current font and text color, baseline at y. */
	public boolean drawString(double x, double y, String text) {
		return drawText(0, x, y, text, 0, 1, false, 0, 0, false, -1);
	}

	/** Ends a marked section a device opened for a text run. */
	public void end(Object markupToken) {
	}

	// ------------------------------------------------------------------ paths

	public abstract void moveTo(double x, double y);

	public abstract void lineTo(double x, double y);

	public void moveTo(float x, float y) {
		moveTo((double) x, (double) y);
	}

	public void lineTo(float x, float y) {
		lineTo((double) x, (double) y);
	}

	/** Device coordinates (gradient and hatch painters work in device units). */
	public void moveTo(int x, int y) {
		moveToDevice(x, y);
	}

	public void lineTo(int x, int y) {
		lineToDevice(x, y);
	}

	/**
	 * Path point in device units. Devices whose units are the model's own (PDF) take them as
	 * model coordinates.
	 */
	public void moveToDevice(int x, int y) {
		moveTo((double) x, (double) y);
	}

	public void lineToDevice(int x, int y) {
		lineTo((double) x, (double) y);
	}

	/** Quadratic segment from the current point through control point (cx, cy). */
	public abstract void quadTo(double cx, double cy, double x, double y);

	public void quadTo(float cx, float cy, float x, float y) {
		quadTo((double) cx, (double) cy, (double) x, (double) y);
	}

	/** Starts a path that moveTo and lineTo build and endPath draws with the pen and fill. */
	public abstract void beginPath();

	public void beginPath(boolean forward) {
		beginPath();
	}

	public abstract void closePath();

	/** Draws the path with the current fill and pen and forgets it. */
	public abstract void endPath();

	/** Draws the path with the current pen only and forgets it. */
	public abstract void strokePath();

	public abstract void clearPath();

	public void beginLine() {
		beginPath();
	}

	public void endLine() {
		strokePath();
	}

	public void beginLines() {
		beginPath();
	}

	public void endLines() {
		strokePath();
	}

	public void beginDraw() {
		beginPath();
	}

	public void endDraw() {
		endPath();
	}

	public void endShape() {
		endPath();
	}

	/** Recorded path with explicit colors: segments go in with moveTo2 ... addRect. */
	public abstract void moveTo2(double x, double y);

	public abstract void lineTo2(double x, double y);

	public abstract void curveTo2(double cx, double cy, double x, double y);

	/** Circle arc around (cx, cy); angles in radians. */
	public abstract void arcTo2(double cx, double cy, double radius, double startAngle, double endAngle,
			boolean clockwise);

	public abstract void addRect(double x, double y, double width, double height);

	public abstract void fillPath(int color);

	public abstract void strokePath(int color, double lineWidth);

	/** Ends the output of one drawing; false when it failed. */
	public boolean finish() {
		return true;
	}

	/**
	 * Adds a dashed line from (x1, y1) to (x2, y2) to the path: dash units on, gap units off,
	 * starting phase units into the pattern. Returns the phase at the end of the line.
	 */
	public double dashedLineTo(double x1, double y1, double x2, double y2, double dash, double gap, double phase) {
		double len = Math.hypot(x2 - x1, y2 - y1);
		double period = dash + gap;
		if (len <= 0 || dash <= 0 || period <= 0) {
			moveTo(x1, y1);
			lineTo(x2, y2);
			return phase;
		}
		double ux = (x2 - x1) / len, uy = (y2 - y1) / len;
		double pos = 0;
		double p = phase % period;
		while (pos < len) {
			if (p < dash) {
				double run = Math.min(dash - p, len - pos);
				moveTo(x1 + ux * pos, y1 + uy * pos);
				lineTo(x1 + ux * (pos + run), y1 + uy * (pos + run));
				pos += run;
				p += run;
			} else {
				double run = Math.min(period - p, len - pos);
				pos += run;
				p += run;
			}
			if (p >= period)
				p -= period;
		}
		return p;
	}

	// ------------------------------------------------------------------ shapes with pen and fill

	/** Line with the current pen. */
	public abstract boolean drawLine(double x1, double y1, double x2, double y2);

	/** Rectangle between two corners, filled and outlined. */
	public abstract void drawRect(double x1, double y1, double x2, double y2);

	/**
	 * Rectangle between two corners, filled and outlined (the callers, DashRenderer and ChartPiece,
	 * hand corners; the five-argument fillRect takes a size).
	 */
	public abstract void fillRect(double x1, double y1, double x2, double y2);

	public void drawRectangle(double x1, double y1, double x2, double y2) {
		drawRect(x1, y1, x2, y2);
	}

	public void rectangle(double x1, double y1, double x2, double y2) {
		drawRect(x1, y1, x2, y2);
	}

	public void fillPatternRect(double x1, double y1, double x2, double y2) {
		drawRect(x1, y1, x2, y2);
	}

	/** Rectangle between corners with rounded corners of radii rx and ry. */
	public abstract void drawRectOutline(double x1, double y1, double x2, double y2, double rx, double ry);

	/**
	 * Rectangle between corners in the current fill and pen (a barcode's bar: Hyperlink); the flag
	 * does not change it, as the PDF device (BorderRenderer) draws it.
	 */
	public abstract void drawRectOutline(double x1, double y1, double x2, double y2, boolean hollow);

	/**
	 * Rectangle between corners, pulled in by half of weight and outlined with a pen of weight and
	 * color; no outline for weight 0 or less.
	 */
	public abstract void drawRoundedRect(double x1, double y1, double x2, double y2, double weight, int color);

	/**
	 * Ellipse in the box between corners (OZCIRCLE), pulled in by half of weight, filled with the
	 * current fill and outlined with a pen of weight and color; no outline for weight 0 or less.
	 */
	public void drawRect(double x1, double y1, double x2, double y2, double weight, int color) {
		double h = Math.max(weight, 0) / 2.0;
		Brush old = selectPen(weight > 0 ? createPen(weight, color) : (Brush) null);
		drawEllipse(x1 + h, y1 + h, x2 - h, y2 - h);
		selectPen(old);
	}

	public abstract void drawRoundedRectOutline(double x1, double y1, double x2, double y2, double rx, double ry,
			double weight, int color);

	public void drawRoundRect(double x1, double y1, double x2, double y2, double rx, double ry, double weight,
			int color) {
		drawRoundedRectOutline(x1, y1, x2, y2, rx, ry, weight, color);
	}

	public void frameRect(float x1, float y1, float x2, float y2) {
		drawRect(x1, y1, x2, y2);
	}

	public void frameRoundRect(float x1, float y1, float x2, float y2, float rx, float ry) {
		drawRectOutline(x1, y1, x2, y2, rx, ry);
	}

	public void frameOval(float x1, float y1, float x2, float y2) {
		drawEllipse(x1, y1, x2, y2);
	}

	/** Rectangle between corners outlined with a pen of color and width, without fill. */
	/** A chart bar's plain fill (SimpleBar, its alpha the chart's fill opacity): as fillBox. */
	public void drawRectBorder(OZRect r, int color, int alpha, boolean solid) {
		fillBox(r, color, alpha, solid);
	}

	/** Rectangle between corners scaled by scale around its top left, outlined with weight. */
	public void drawRectScaled(double x1, double y1, double x2, double y2, double scale, double dx, double weight,
			int color) {
		drawRoundedRect(x1 + dx, y1, x1 + dx + (x2 - x1) * scale, y1 + (y2 - y1) * scale, weight, color);
	}

	/** Filled rectangle between corners with an opacity from 0 to 255, without outline. */
	public void fillBox(OZRect r, int color, int alpha, boolean solid) {
		fillRectangle(r.left, r.top, r.right - r.left, r.bottom - r.top, withAlpha(color, solid ? alpha : alpha / 2));
	}

	/** Corner and size; the color carries its alpha in the top byte (0 is transparent). */
	public abstract void fillRectangle(double x, double y, double width, double height, int color);

	public abstract void strokeRectangle(double x, double y, double width, double height, int color,
			double lineWidth);

	/** Corner and size, one solid color, no outline. */
	public void fillRect(double x, double y, double width, double height, int color) {
		if (color == NO_COLOR)
			return;
		fillRectangle(x, y, width, height, withAlpha(color, 255));
	}

	public void fillRect(double x, double y, int width, int height, int color) {
		fillRect(x, y, (double) width, (double) height, color);
	}

	/**
	 * Rectangle between corners filled with color at alpha and hatched with pattern when pattern is
	 * not 0; the hatch uses hatchColor.
	 */
	public void fillRectangle(double x1, double y1, double x2, double y2, int pattern, int hatchColor, double alpha,
			int color, int hatchAlpha) {
		fillRectangle(x1, y1, x2 - x1, y2 - y1, withAlpha(color, (int) alpha));
		if (pattern != 0) {
			OZPoint[] pts = { new OZPoint(x1, y1), new OZPoint(x2, y1), new OZPoint(x2, y2), new OZPoint(x1, y2) };
			Brush oldPen = setPaint(createBrush(1.0, hatchColor, hatchAlpha));
			drawChartShape(pattern, x1, y1, x2, y2, new Polygon(pts, 4), 1);
			setPaint(oldPen);
		}
	}

	/** Box with a frame of weight: back color inside, frame in frameColor. */
	public void drawBox(double x, double y, double width, double height, int weight, int frameColor, int backColor,
			int alpha) {
		if (backColor != NO_COLOR)
			fillRectangle(x, y, width, height, withAlpha(backColor, alpha));
		if (weight > 0)
			strokeRectangle(x + weight / 2.0, y + weight / 2.0, width - weight, height - weight,
					withAlpha(frameColor, alpha), deviceLength(weight));
	}

	public void drawBox(double x, double y, double width, double height, int color) {
		fillRect(x, y, width, height, color);
	}

	/** Rectangle between corners in the current fill and pen (drawRectOutline). */
	public void drawBox(double x1, double y1, double x2, double y2, boolean hollow) {
		drawRectOutline(x1, y1, x2, y2, hollow);
	}

	public void drawRectStroke(double x, double y, double width, double height, int color) {
		strokeRectangle(x, y, width, height, withAlpha(color, 255), deviceLength(1));
	}

	public abstract void drawTranslucentQuad(OZRect rect, int color, int alpha, boolean filled);

	/** Four borders of a box given by corner and size, each of its own weight, one color. */
	public void drawCornerBorders(int placement, double x, double y, double width, double height,
			double leftWeight, double topWeight, double rightWeight, double bottomWeight, int color) {
		OZRect[] bands = borderBands(placement, x, y, width, height, leftWeight, topWeight, rightWeight,
				bottomWeight);
		if (bands == null)
			return;
		for (OZRect band : bands)
			if (band != null)
				fillRectangle(band.left, band.top, band.right - band.left, band.bottom - band.top,
						withAlpha(color, 255));
	}

	public void drawRect(int placement, double x, double y, double width, double height, double leftWeight,
			double topWeight, double rightWeight, double bottomWeight, int color) {
		drawCornerBorders(placement, x, y, width, height, leftWeight, topWeight, rightWeight, bottomWeight, color);
	}

	public void drawSimpleBorder(int placement, double x, double y, double width, double height,
			double leftWeight, double topWeight, double rightWeight, double bottomWeight, int color) {
		drawCornerBorders(placement, x, y, width, height, leftWeight, topWeight, rightWeight, bottomWeight, color);
	}

	public void drawBorder(int placement, double x, double y, double width, double height, double leftWeight,
			double topWeight, double rightWeight, double bottomWeight, int color) {
		drawCornerBorders(placement, x, y, width, height, leftWeight, topWeight, rightWeight, bottomWeight, color);
	}

	/**
	 * The left, top, right and bottom bands of a box border (null for a side without weight):
	 * placement 1 inside the box, 2 centered on its edges, 3 outside; null for other placements.
	 */
	protected static OZRect[] borderBands(int placement, double x, double y, double width, double height,
			double lw, double tw, double rw, double bw) {
		double x1 = x, y1 = y, x2 = x + width, y2 = y + height;
		OZRect[] r = new OZRect[4];
		switch (placement) {
		case 1:
			if (lw > 0) r[0] = new OZRect(x1, y1, x1 + lw, y2);
			if (tw > 0) r[1] = new OZRect(x1, y1, x2, y1 + tw);
			if (rw > 0) r[2] = new OZRect(x2 - rw, y1, x2, y2);
			if (bw > 0) r[3] = new OZRect(x1, y2 - bw, x2, y2);
			return r;
		case 2:
			if (lw > 0) r[0] = new OZRect(x1 - lw / 2, y1 - tw / 2, x1 + lw / 2, y2 + bw / 2);
			if (tw > 0) r[1] = new OZRect(x1 - lw / 2, y1 - tw / 2, x2 + rw / 2, y1 + tw / 2);
			if (rw > 0) r[2] = new OZRect(x2 - rw / 2, y1 - tw / 2, x2 + rw / 2, y2 + bw / 2);
			if (bw > 0) r[3] = new OZRect(x1 - lw / 2, y2 - bw / 2, x2 + rw / 2, y2 + bw / 2);
			return r;
		case 3:
			if (lw > 0) r[0] = new OZRect(x1 - lw, y1 - tw, x1, y2 + bw);
			if (tw > 0) r[1] = new OZRect(x1 - lw, y1 - tw, x2 + rw, y1);
			if (rw > 0) r[2] = new OZRect(x2, y1 - tw, x2 + rw, y2 + bw);
			if (bw > 0) r[3] = new OZRect(x1 - lw, y2, x2 + rw, y2 + bw);
			return r;
		default:
			return null;
		}
	}

	/**
	 * Paints one border band. weights lists the lines across the band from its outer edge (line,
	 * gap, line, ...; no list is one line over the whole band); dashes holds each line's on/off
	 * lengths (none is solid), measured along the band from dashStart.
	 */
	protected void paintBorderBand(OZRect band, boolean vertical, boolean outerFirst, NumericValue weights,
			PathList dashes, double dashStart, int color) {
		DoubleArray values = weights == null ? null : weights.getValues();
		double across = vertical ? band.right - band.left : band.bottom - band.top;
		double pos = 0;
		int line = 0;
		for (int i = 0; pos < across; i += 2, line++) {
			double w = values == null || values.getSize() == 0 ? across : values.get(i);
			if (values != null && i >= values.getSize())
				break;
			double from = outerFirst ? pos : across - pos - w;
			OZRect r = vertical ? new OZRect(band.left + from, band.top, band.left + from + w, band.bottom)
					: new OZRect(band.left, band.top + from, band.right, band.top + from + w);
			paintDashedRect(r, vertical, dashes == null ? null : dashes.getPath(line), dashStart, color);
			pos += w + (values != null && i + 1 < values.getSize() ? values.get(i + 1) : across);
		}
	}

	private void paintDashedRect(OZRect r, boolean vertical, DoubleArray dash, double start, int color) {
		int c = withAlpha(color, 255);
		double period = 0;
		int pairs = dash == null ? 0 : dash.getSize() / 2;
		for (int i = 0; i < pairs; i++)
			period += dash.get(2 * i) + dash.get(2 * i + 1);
		if (period <= 0) {
			fillRectangle(r.left, r.top, r.right - r.left, r.bottom - r.top, c);
			return;
		}
		double lo = vertical ? r.top : r.left, hi = vertical ? r.bottom : r.right;
		double p = start + Math.floor((lo - start) / period) * period;
		while (p < hi) {
			for (int i = 0; i < pairs && p < hi; i++) {
				double a = Math.max(p, lo), b = Math.min(p + dash.get(2 * i), hi);
				if (b > a) {
					if (vertical)
						fillRectangle(r.left, a, r.right - r.left, b - a, c);
					else
						fillRectangle(a, r.top, b - a, r.bottom - r.top, c);
				}
				p += dash.get(2 * i) + dash.get(2 * i + 1);
			}
		}
	}

	/** One side (1 left, 2 right, 3 top, 4 bottom) of a centered box border with dash patterns. */
	public void drawEdgeBorders(int side, double x, double y, double width, double height,
			NumericValue leftWeight, NumericValue topWeight, NumericValue rightWeight, NumericValue bottomWeight,
			PathList stipplePatterns, double margin, int color) {
		OZRect[] bands = borderBands(2, x, y, width, height, leftWeight.getSummary(), topWeight.getSummary(),
				rightWeight.getSummary(), bottomWeight.getSummary());
		switch (side) {
		case 1:
			if (bands[0] != null)
				paintBorderBand(bands[0], true, true, leftWeight, stipplePatterns, margin, color);
			break;
		case 2:
			if (bands[2] != null)
				paintBorderBand(bands[2], true, false, rightWeight, stipplePatterns, margin, color);
			break;
		case 3:
			if (bands[1] != null)
				paintBorderBand(bands[1], false, true, topWeight, stipplePatterns, margin, color);
			break;
		case 4:
			if (bands[3] != null)
				paintBorderBand(bands[3], false, false, bottomWeight, stipplePatterns, margin, color);
			break;
		default:
			break;
		}
	}

	/**
	 * The four edges of a box (placement 1 inside, 2 centered, 3 outside), each with its weights,
	 * dash patterns, dash start and color. The corner radii are drawn by devices that round corners.
	 */
	public void renderTileEdges(int placement, double x, double y, double width, double height,
			NumericValue left, NumericValue top, NumericValue right, NumericValue bottom, PathList pathLeft,
			PathList pathTop, PathList pathRight, PathList pathBottom, double startLeft, double startTop,
			double startRight, double startBottom, int colorLeft, int colorTop, int colorRight, int colorBottom,
			Range rangeTopLeft, Range rangeTopRight, Range rangeBottomRight, Range rangeBottomLeft) {
		OZRect[] bands = borderBands(placement, x, y, width, height, left.getSummary(), top.getSummary(),
				right.getSummary(), bottom.getSummary());
		if (bands == null)
			return;
		if (bands[1] != null)
			paintBorderBand(bands[1], false, true, top, pathTop, startTop, colorTop);
		if (bands[0] != null)
			paintBorderBand(bands[0], true, true, left, pathLeft, startLeft, colorLeft);
		if (bands[3] != null)
			paintBorderBand(bands[3], false, false, bottom, pathBottom, startBottom, colorBottom);
		if (bands[2] != null)
			paintBorderBand(bands[2], true, false, right, pathRight, startRight, colorRight);
	}

	public void drawBox(int placement, double x, double y, double width, double height, NumericValue left,
			NumericValue top, NumericValue right, NumericValue bottom, PathList pathLeft, PathList pathTop,
			PathList pathRight, PathList pathBottom, double startLeft, double startTop, double startRight,
			double startBottom, int colorLeft, int colorTop, int colorRight, int colorBottom, Range rangeTopLeft,
			Range rangeTopRight, Range rangeBottomRight, Range rangeBottomLeft) {
		renderTileEdges(placement, x, y, width, height, left, top, right, bottom, pathLeft, pathTop, pathRight,
				pathBottom, startLeft, startTop, startRight, startBottom, colorLeft, colorTop, colorRight,
				colorBottom, rangeTopLeft, rangeTopRight, rangeBottomRight, rangeBottomLeft);
	}

	public void drawFrame(int placement, double x, double y, double width, double height, NumericValue left,
			NumericValue top, NumericValue right, NumericValue bottom, PathList pathLeft, PathList pathTop,
			PathList pathRight, PathList pathBottom, double startLeft, double startTop, double startRight,
			double startBottom, int colorLeft, int colorTop, int colorRight, int colorBottom, Range rangeTopLeft,
			Range rangeTopRight, Range rangeBottomRight, Range rangeBottomLeft) {
		renderTileEdges(placement, x, y, width, height, left, top, right, bottom, pathLeft, pathTop, pathRight,
				pathBottom, startLeft, startTop, startRight, startBottom, colorLeft, colorTop, colorRight,
				colorBottom, rangeTopLeft, rangeTopRight, rangeBottomRight, rangeBottomLeft);
	}

	/** The same four edges, as the input shapes (PasswordField, DateField) ask for them. */
	public void drawBorder(int placement, double x, double y, double width, double height, NumericValue left,
			NumericValue top, NumericValue right, NumericValue bottom, PathList pathLeft, PathList pathTop,
			PathList pathRight, PathList pathBottom, double startLeft, double startTop, double startRight,
			double startBottom, int colorLeft, int colorTop, int colorRight, int colorBottom, Range rangeTopLeft,
			Range rangeTopRight, Range rangeBottomRight, Range rangeBottomLeft) {
		renderTileEdges(placement, x, y, width, height, left, top, right, bottom, pathLeft, pathTop, pathRight,
				pathBottom, startLeft, startTop, startRight, startBottom, colorLeft, colorTop, colorRight,
				colorBottom, rangeTopLeft, rangeTopRight, rangeBottomRight, rangeBottomLeft);
	}

	public void drawInputBox(int placement, double x, double y, double width, double height, NumericValue left,
			NumericValue top, NumericValue right, NumericValue bottom, PathList pathLeft, PathList pathTop,
			PathList pathRight, PathList pathBottom, double startLeft, double startTop, double startRight,
			double startBottom, int colorLeft, int colorTop, int colorRight, int colorBottom, Range rangeTopLeft,
			Range rangeTopRight, Range rangeBottomRight, Range rangeBottomLeft) {
		renderTileEdges(placement, x, y, width, height, left, top, right, bottom, pathLeft, pathTop, pathRight,
				pathBottom, startLeft, startTop, startRight, startBottom, colorLeft, colorTop, colorRight,
				colorBottom, rangeTopLeft, rangeTopRight, rangeBottomRight, rangeBottomLeft);
	}

	/**
	 * Adds the bands of a box border (alignment as the placement of renderTileEdges) to the
	 * java.awt.geom.Path2D held by handler, making one when it holds none; false when no side has
	 * weight.
	 */
	public boolean traceSideBorder(ResultHolder handler, int alignment, double x, double y, double width,
			double height, NumericValue leftWidth, NumericValue topWidth, NumericValue rightWidth,
			NumericValue bottomWidth, PathList leftPaths, PathList topPaths, PathList rightPaths,
			PathList bottomPaths, Range topLeftRadius, Range topRightRadius, Range bottomRightRadius,
			Range bottomLeftRadius) {
		OZRect[] bands = borderBands(alignment, x, y, width, height, leftWidth.getSummary(), topWidth.getSummary(),
				rightWidth.getSummary(), bottomWidth.getSummary());
		if (bands == null)
			return false;
		Path2D path = handler.value instanceof Path2D ? (Path2D) handler.value : new Path2D.Double();
		boolean any = false;
		for (OZRect band : bands) {
			if (band == null)
				continue;
			path.append(new Rectangle2D.Double(band.left, band.top, band.right - band.left, band.bottom - band.top),
					false);
			any = true;
		}
		handler.value = path;
		return any;
	}

	/**
	 * Clips to the inside of a bordered box (x, y, width, height); the clip to restore later with
	 * setClip(Object) goes to holder. True when a clip was set.
	 */
	public boolean clipRanges(ResultHolder holder, int alignment, double x, double y, double width, double height,
			NumericValue leftWidth, NumericValue topWidth, NumericValue rightWidth, NumericValue bottomWidth,
			PathList leftPaths, PathList topPaths, PathList rightPaths, PathList bottomPaths, Range topLeftRadius,
			Range topRightRadius, Range bottomRightRadius, Range bottomLeftRadius) {
		holder.value = setClipQuad(new OZRect(x, y, x + width, y + height));
		return true;
	}

	// ------------------------------------------------------------------ polygons

	/** Polygon filled and outlined. */
	public abstract void fillPolygon(OZPoint[] points, int count);

	/** Open polyline with the pen. */
	public abstract void strokePolyline(OZPoint[] points, int count);

	/** Polygon filled with color at an opacity from 0 to 255, without outline. */
	public abstract void drawPolygon(OZPoint[] points, int count, int color, int alpha);

	public void drawPolygon(OZPoint[] points, int count) {
		fillPolygon(points, count);
	}

	public void polygon(OZPoint[] points, int count) {
		fillPolygon(points, count);
	}

	public void drawPolyline(OZPoint[] points, int count) {
		strokePolyline(points, count);
	}

	/** Open polyline through points[0..count) stroked in color with a pen of width. */
	public void drawPolyline(OZPoint[] points, int count, int color, double width) {
		Brush old = selectPen(createPen(width, color));
		strokePolyline(points, count);
		selectPen(old);
	}

	public void fillPolygon(OZPoint[] points, int count, int color, int alpha) {
		drawPolygon(points, count, color, alpha);
	}

	public void fillPolygonColor(OZPoint[] points, int count, int color, int alpha) {
		drawPolygon(points, count, color, alpha);
	}

	public void fillPolygonArea(OZPoint[] points, int count, int color, int alpha) {
		drawPolygon(points, count, color, alpha);
	}

	public void fillPolygonAlpha(OZPoint[] points, int count, int color, int alpha) {
		drawPolygon(points, count, color, alpha);
	}

	/** Closed outline with the pen, no fill. */
	public void strokePolygon(OZPoint[] points, int count) {
		ColorValue old = setStroke((ColorValue) null);
		fillPolygon(points, count);
		setStroke(old);
	}

	/** Closed outline with a pen of width and color, no fill. */
	public void strokePolygon(OZPoint[] points, int count, int color, int width) {
		Brush b = getStroke(width, color);
		if (b == null)
			return;
		Brush oldPen = setPaint(b);
		strokePolygon(points, count);
		setPaint(oldPen);
	}

	/** Gradient (mode 1 to 8, from color to color2) over the polygon at an opacity from 0 to 255. */
	public abstract void drawPointSeries(int gradientMode, int color, int color2, int alpha, Polygon polygon);

	public void fillGradient(int gradientMode, int color, int color2, int alpha, Polygon polygon) {
		drawPointSeries(gradientMode, color, color2, alpha, polygon);
	}

	/** Hatch pattern over the bounding rectangle (corners) clipped to polygon, lines size wide. */
	public abstract void drawChartShape(int pattern, double x1, double y1, double x2, double y2, Polygon polygon,
			double size);

	public void fillPattern(int pattern, double x1, double y1, double x2, double y2, Polygon polygon, double size) {
		drawChartShape(pattern, x1, y1, x2, y2, polygon, size);
	}

	// ------------------------------------------------------------------ gradients and tiles

	/** Corner and size, gradient mode 1 to 8 from color to color2 at an opacity from 0 to 255. */
	public abstract void drawFilledRect(double x, double y, double width, double height, int gradientMode,
			int color, int color2, int alpha);

	public void fillGradientRect(double x, double y, double width, double height, int gradientMode, int color,
			int color2, int alpha) {
		drawFilledRect(x, y, width, height, gradientMode, color, color2, alpha);
	}

	/** Corners, gradient mode 1 to 8 from color to color2 at an opacity from 0 to 255. */
	public void fillGradient(double x1, double y1, double x2, double y2, int gradientMode, int color, int color2,
			int alpha) {
		drawFilledRect(x1, y1, x2 - x1, y2 - y1, gradientMode, color, color2, alpha);
	}

	/** Polygon gradient, color to color2, over its bounding box. */
	public void drawClippedPath(int color, int color2, int gradientMode, int alpha, Polygon clip) {
		drawPointSeries(gradientMode, color, color2, alpha, clip);
	}

	/**
	 * Paints the rectangle (corner and size) as a gradient layer under a translucent rendering of
	 * surface; returns true when painted.
	 */
	public boolean drawTile(double x, double y, double w, double h, int color, int color2, int gradientMode,
			int alpha, Object surface) {
		return drawTiledRenderer(x, y, w, h, color, color2, gradientMode, alpha, surface);
	}

	public boolean drawTiledRenderer(double x, double y, double w, double h, int color, int color2,
			int gradientMode, int alpha, Object surface) {
		drawFilledRect(x, y, w, h, gradientMode, color, color2, alpha);
		return true;
	}

	/** Paints the rectangle in color at alpha over a rendering of surface. */
	public boolean fillRect(double x, double y, double w, double h, int color, int alpha, Object surface) {
		return fillTiledRect(x, y, w, h, color, alpha, surface);
	}

	public boolean fillTiledRect(double x, double y, double w, double h, int color, int alpha, Object surface) {
		fillRectangle(x, y, w, h, withAlpha(color, alpha));
		return true;
	}

	// ------------------------------------------------------------------ ellipses and arcs

	/** Elliptic arc in the box between corners, radians, outlined with the pen. */
	public abstract void strokeArc(double x1, double y1, double x2, double y2, double start, double sweep);

	/** Pie slice in the box between corners, radians, filled and outlined. */
	public abstract void fillArc(double x1, double y1, double x2, double y2, double start, double sweep);

	/** Dashed circle around (cx, cy). */
	public abstract void strokeArc(double cx, double cy, double radius, double dash, double gap);

	public void drawArc(double x1, double y1, double x2, double y2, double start, double sweep) {
		strokeArc(x1, y1, x2, y2, start, sweep);
	}

	/** Ellipse in the box between corners, filled and outlined. */
	public void drawEllipse(double x1, double y1, double x2, double y2) {
		fillArc(x1, y1, x2, y2, 0, Math.PI * 2);
	}

	public void ellipse(double x1, double y1, double x2, double y2) {
		drawEllipse(x1, y1, x2, y2);
	}

	public void fillOval(double x1, double y1, double x2, double y2) {
		drawEllipse(x1, y1, x2, y2);
	}

	/** Filled ellipse without outline. */
	public void fillEllipse(double x1, double y1, double x2, double y2) {
		Brush old = setPaint((Brush) null);
		drawEllipse(x1, y1, x2, y2);
		setPaint(old);
	}

	public void fillEllipse(float x1, float y1, float x2, float y2) {
		fillEllipse((double) x1, (double) y1, (double) x2, (double) y2);
	}

	/**
	 * Rounded rectangle between corners with corner radii rx, ry: filled with the current paint and,
	 * for a thickness above 0, outlined with a pen of that thickness in color.
	 */
	public void fillEllipse(double x1, double y1, double x2, double y2, double rx, double ry, double thickness,
			int color) {
		Brush old = selectPen(thickness > 0 ? createPen(thickness, color) : (Brush) null);
		drawRectOutline(x1, y1, x2, y2, rx, ry);
		selectPen(old);
	}

	/** Pie slice of a circle; angles in degrees. */
	public void fillSector(double cx, double cy, double radius, double startAngle, double sweepAngle) {
		fillArc(cx - radius, cy - radius, cx + radius, cy + radius, Math.toRadians(startAngle),
				Math.toRadians(sweepAngle));
	}

	/** Outline of a pie slice (ringRatio 0 arc only, 1 whole slice, between a ring), degrees. */
	public abstract void fillArcPath(double x1, double y1, double x2, double y2, int start, int sweep,
			double ringRatio, int color);

	/** Filled pie slice or ring slice at an opacity from 0 to 255, degrees. */
	public abstract void strokeArcPath(double x1, double y1, double x2, double y2, int start, int sweep,
			double ringRatio, int color, int alpha);

	/** Side band of a 3D pie: the arc and the same arc thickness lower, at an opacity. */
	public abstract void drawThickArc(double x1, double y1, double x2, double y2, int start, int sweep,
			double thickness, int color, int alpha);

	public abstract void fillThickArc(double x1, double y1, double x2, double y2, int start, int sweep,
			double thickness, int color);

	public void drawArc(double x1, double y1, double x2, double y2, int start, int sweep, double ringRatio,
			int color) {
		fillArcPath(x1, y1, x2, y2, start, sweep, ringRatio, color);
	}

	public void drawArcAlpha(double x1, double y1, double x2, double y2, int start, int sweep, double ringRatio,
			int color, int alpha) {
		strokeArcPath(x1, y1, x2, y2, start, sweep, ringRatio, color, alpha);
	}

	public void fillArc(double x1, double y1, double x2, double y2, int start, int sweep, double ringRatio,
			int color, int alpha) {
		strokeArcPath(x1, y1, x2, y2, start, sweep, ringRatio, color, alpha);
	}

	public void fillArc(double x1, double y1, double x2, double y2, int start, int sweep, double thickness,
			int color) {
		fillThickArc(x1, y1, x2, y2, start, sweep, thickness, color);
	}

	public void fillArcAlpha(double x1, double y1, double x2, double y2, int start, int sweep, double thickness,
			int color, int alpha) {
		drawThickArc(x1, y1, x2, y2, start, sweep, thickness, color, alpha);
	}

	/** Hatched 3D pie side band (drawArcShape) and ring slice (drawPieShape). */
	public abstract void drawArcShape(int pattern, double x1, double y1, double x2, double y2, int start, int sweep,
			double thickness, int background);

	public abstract void drawPieShape(int pattern, double x1, double y1, double x2, double y2, int start, int sweep,
			double ringRatio, int background);

	/** The hatched side band of a 3D pie slice (PieSlice), as drawArcShape draws it. */
	public void fillArcShaded(int pattern, double x1, double y1, double x2, double y2, int start, int sweep,
			double thickness, int background) {
		drawArcShape(pattern, x1, y1, x2, y2, start, sweep, thickness, background);
	}

	/** The hatched face of a pie or ring slice (PieSlice), as drawPieShape draws it. */
	public void drawArcShaded(int pattern, double x1, double y1, double x2, double y2, int start, int sweep,
			double ringRatio, int background) {
		drawPieShape(pattern, x1, y1, x2, y2, start, sweep, ringRatio, background);
	}

	public void hatchArc(int pattern, double x1, double y1, double x2, double y2, int start, int sweep,
			double ringRatio, int background) {
		drawPieShape(pattern, x1, y1, x2, y2, start, sweep, ringRatio, background);
	}

	/** Quadratic curve from (x1, y1) to (x2, y2) through control point (cx, cy) with a pen. */
	public void drawCurve(double x1, double y1, double x2, double y2, double cx, double cy, int width, int color) {
		Brush b = getStroke(width, color);
		if (b == null)
			return;
		Brush oldPen = setPaint(b);
		ColorValue oldFill = setStroke((ColorValue) null);
		beginPath();
		moveTo(x1, y1);
		quadTo(cx, cy, x2, y2);
		strokePath();
		setStroke(oldFill);
		setPaint(oldPen);
	}

	// ------------------------------------------------------------------ dashed lines

	/** Dashed line of thickness, dash and gap lengths in model units, in color. */
	public void fillShape(double x1, double y1, double x2, double y2, double thickness, double dash, double gap,
			int color) {
		// Nothing is drawn for a thickness of zero or less.
		if (thickness <= 0)
			return;
		DashRenderer.strokeDashedPath(this, x1, y1, x2, y2, dash, gap, thickness, color);
	}

	/**
	 * Line of width in color, dashed with dash and gap when they are not 0; style 0 draws thin
	 * lines as dashes, any other style as filled segments with that line end.
	 */
	public void drawShape(double x1, double y1, double x2, double y2, double width, double dash, double gap,
			int color, int style) {
		if (width <= 0)
			return;
		// Lines that scale to one device unit or less take the thin path unless a style is given.
		// Thicker lines always use the thick segment routine.
		if (scaleToInt(width) <= 1 && style == 0)
			DashRenderer.strokeDashedPath(this, x1, y1, x2, y2, dash, gap, width, color);
		else
			DashRenderer.strokeThickDashedSegment(this, x1, y1, x2, y2, dash, gap, width, color, style);
	}

	public void drawLine(double x1, double y1, double x2, double y2, double width, double dash, double gap,
			int color, int style) {
		drawShape(x1, y1, x2, y2, width, dash, gap, color, style);
	}

	public void drawLine(double x1, double y1, double x2, double y2, double width, double dash, double gap, int color) {
		drawShape(x1, y1, x2, y2, width, dash, gap, color, 0);
	}

	public void fillSegment(double x1, double y1, double x2, double y2, double dash, double gap, double thickness,
			int color) {
		fillShape(x1, y1, x2, y2, thickness, dash, gap, color);
	}

	/** Dashed line of thickness in color; nothing for a thickness of 0 or less. */
	public void drawSpan(double x1, double y1, double x2, double y2, double dash, double gap, double thickness,
			int color) {
		if (thickness <= 0.0)
			return;
		DashRenderer.strokeDashedPath(this, x1, y1, x2, y2, dash, gap, thickness, color);
	}

	/** Draws what is left of a dashed segment after phase and returns the phase for the next one. */
	public double measureSpan(double x1, double y1, double x2, double y2, double dash, double gap, double phase) {
		return DashRenderer.drawDashedSegmentRemainder(this, x1, y1, x2, y2, dash, gap, phase);
	}

	/**
	 * One segment of a dashed line series inside an open path (LineChart hands the series' dash
	 * and gap, the pair its getPointAt gives): the dash phase carries over from segment to segment
	 * as for measureSpan.
	 */
	public double drawSegment(double x1, double y1, double x2, double y2, double dash, double gap, double phase) {
		return measureSpan(x1, y1, x2, y2, dash, gap, phase);
	}

	/**
	 * Legend sample of a line series: the line from (x1, y1) to (x2, y2) dashed with the series'
	 * dash and gap, thickness wide in color.
	 */
	public void drawConnector(double x1, double y1, double x2, double y2, double dash, double gap, double thickness,
			int color) {
		drawSpan(x1, y1, x2, y2, dash, gap, thickness, color);
	}

	// ------------------------------------------------------------------ images

	/** Image into the box given by corner and size; rop is the raster operation. */
	public abstract void drawImage(AsyncImage image, double x, double y, double width, double height, int rop);

	public void drawImage(AsyncImage image, double x, double y, int width, int height, int rop) {
		drawImage(image, x, y, (double) width, (double) height, rop);
	}

	/**
	 * Image at device position and size; cacheKey names its source (devices that embed images keep
	 * one copy per key); sourceWidth and sourceHeight are its size in device units.
	 */
	public abstract void drawCachedImage(BufferedImage image, String cacheKey, int x, int y, int width, int height,
			int sourceWidth, int sourceHeight, int rop, int alpha);

	public void drawImage(BufferedImage image, String cacheKey, int x, int y, int width, int height,
			int sourceWidth, int sourceHeight, int rop, int alpha) {
		drawCachedImage(image, cacheKey, x, y, width, height, sourceWidth, sourceHeight, rop, alpha);
	}

	// ------------------------------------------------------------------ fill mode bracket

	public void beginFill() {
	}

	public void endFill() {
	}

	public void setEnabled(boolean enabled) {
	}

	// ------------------------------------------------------------------ hit regions

	/** Notes a hit region (chart label pass); nothing is drawn. */
	public void addPolygonRegion(OZPoint[] points, int count) {
		OZPoint[] copy = new OZPoint[count];
		for (int i = 0; i < count; i++)
			copy[i] = new OZPoint(points[i]);
		regions.appendIndex(new Polygon(copy, count));
	}

	public void addRectRegion(double x1, double y1, double x2, double y2) {
		addPolygonRegion(new OZPoint[] { new OZPoint(x1, y1), new OZPoint(x2, y1), new OZPoint(x2, y2),
				new OZPoint(x1, y2) }, 4);
	}

	public void markBounds(double x1, double y1, double x2, double y2) {
		addRectRegion(x1, y1, x2, y2);
	}

	public void drawHandleRect(double x1, double y1, double x2, double y2) {
		addRectRegion(x1, y1, x2, y2);
	}

	public void clipRect(double x1, double y1, double x2, double y2) {
		addRectRegion(x1, y1, x2, y2);
	}

	public void drawOutline(OZPoint[] points, int count) {
		addPolygonRegion(points, count);
	}

	public void drawVertices(OZPoint[] points, int count) {
		addPolygonRegion(points, count);
	}

	// ------------------------------------------------------------------ helpers

	/** A length in model units in device units, unrounded. */
	protected double deviceLength(double length) {
		return scaleToInt(length);
	}

	/** color with its top byte set to alpha (0 to 255). */
	protected static int withAlpha(int color, int alpha) {
		return (color & 0xFFFFFF) | ((Math.max(0, Math.min(255, alpha)) & 255) << 24);
	}
}
