package oz.export.hwpml;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

import javax.imageio.ImageIO;

import app.client.shape.LayoutState;
import app.client.shape.ReportComponent;
import app.client.shape.ReportShape;
import app.client.shape.ShapeBase;
import app.client.shape.ShapeCodes;
import app.client.shape.ShapePage;
import collections.ChainedHashMap;
import collections.IntSize;
import collections.DoubleArray;
import collections.ObjectArray;
import oz.client.OZRect;
import oz.client.render.GraphicsRenderer;
import oz.util.Base64Encoder;
import oz.util.TextBuffer;
import oz.viewer.action.ViewerContext;
import oz.viewer.layout.PageFrame;
import oz.viewer.settings.BaseOptions;
import oz.viewer.settings.BaseViewSettings;
import oz.viewer.settings.HtmlExportSettings;
import oz.viewer.settings.ToggleSettings;

/**
 * Writes one report page as HWPML (the XML form of a Hangul document): every exportable shape
 * becomes a text box or a picture placed on the paper at its position, inside the paragraph the
 * page exporter keeps open. The header, page set-up and section definitions of the file come from
 * here as well. The static helpers are shared by the other office and HTML exporters: which
 * shapes are exported, shape text and border colours, shape images, table grids and merged cells.
 *
 * Lengths are HWP units (1/7200 inch), so one report point is 100 units.
 */
public class HwpmlExporter
{
	private static final double UNIT = 100.0;

	private final ShapePage page;
	private final TextBuffer out;
	private final BaseViewSettings settings;
	private final ObjectArray charShapes;
	private final ObjectArray borderFills;
	private final ChainedHashMap charShapeIds;
	private final ChainedHashMap borderFillIds;
	private final ObjectArray counters;
	private final BinDataRegistry binData;
	private final ViewerContext context;
	private final TextBuffer bodyBuffer = new TextBuffer();
	private boolean ready;

	public HwpmlExporter(ShapePage page, TextBuffer out, BaseViewSettings settings, ObjectArray files,
			ChainedHashMap idMap, ChainedHashMap bodyCache, ChainedHashMap shapeCache, BinDataRegistry binData,
			ObjectArray charShapes, CellPosition position, ViewerContext context, ChainedHashMap pageFragments,
			ObjectArray borderFills, ChainedHashMap borderFillIds, ObjectArray counters, PageFrame pageInfo,
			boolean pageReady, boolean needsClosing, boolean hasPendingFlow, boolean fileChanged)
	{
		this.page = page;
		this.out = out;
		this.settings = settings;
		this.binData = binData;
		this.charShapes = charShapes;
		this.charShapeIds = bodyCache;
		this.borderFills = borderFills;
		this.borderFillIds = borderFillIds;
		this.counters = counters;
		this.context = context;
		boolean sectionMode = settings.isSectionPerPage();
		// In section-per-page mode every page is a closed paragraph; the paragraph is opened here
		// unless the page set-up or a section definition has just opened it.
		if (sectionMode && !pageReady && !fileChanged)
			out.appendString("<P ParaShape=\"0\" Style=\"0\"><TEXT CharShape=\"0\">");
		writeShapes();
		if (sectionMode)
			out.appendString("</TEXT></P>\n");
		position.page++;
	}

	/** True when this page wrote content the next page continues after. */
	public boolean isReady()
	{
		return ready;
	}

	/** Content shared by every page of the section (the master page); this writer places all
	 * content on the pages themselves, so it stays empty. */
	public TextBuffer getBodyBuffer()
	{
		return bodyBuffer;
	}

	// ------------------------------------------------------------------ page content

	private void writeShapes()
	{
		ObjectArray shapes = page.getChildren();
		int z = 0;
		for (int i = 0; i < shapes.getSize(); i++) {
			ReportComponent shape = (ReportComponent) shapes.get(i);
			if (!acceptsShape(shape, settings) || shape.getLeftEdge() <= 0 || shape.getTopEdge() <= 0)
				continue;
			int kind = ShapeCodes.getHeadKind(shape.getType());
			if (kind == 7 && ((ReportShape) shape).getSubKind() != 5)
				writeTextBox((ReportShape) shape, z++);
			else
				writePicture(shape, z++);
			ready = true;
		}
	}

	private static String hwp(double points)
	{
		return String.valueOf(Math.round(points * UNIT));
	}

	private void writeObjectHead(TextBuffer b, ReportComponent shape, int z)
	{
		String w = hwp(shape.getLeftEdge()), h = hwp(shape.getTopEdge());
		b.appendString("<SHAPEOBJECT InstId=\"" + (z + 1) + "\" ZOrder=\"" + z
				+ "\" NumberingType=\"Figure\" TextWrap=\"InFrontOfText\" TextFlow=\"BothSides\" Lock=\"false\">"
				+ "<SIZE Width=\"" + w + "\" Height=\"" + h
				+ "\" WidthRelTo=\"Absolute\" HeightRelTo=\"Absolute\" Protect=\"false\"/>"
				+ "<POSITION TreatAsChar=\"false\" AffectLSpacing=\"false\" FlowWithText=\"false\" AllowOverlap=\"true\""
				+ " HoldAnchorAndSO=\"false\" VertRelTo=\"Paper\" HorzRelTo=\"Paper\" VertAlign=\"Top\" HorzAlign=\"Left\""
				+ " VertOffset=\"" + hwp(shape.getTop()) + "\" HorzOffset=\"" + hwp(shape.getLeft()) + "\"/>"
				+ "<OUTSIDEMARGIN Left=\"0\" Right=\"0\" Top=\"0\" Bottom=\"0\"/></SHAPEOBJECT>"
				+ "<SHAPECOMPONENT HRef=\"\" XPos=\"0\" YPos=\"0\" GroupLevel=\"0\" OriWidth=\"" + w + "\" OriHeight=\""
				+ h + "\" CurWidth=\"" + w + "\" CurHeight=\"" + h + "\" HorzFlip=\"false\" VertFlip=\"false\" InstID=\""
				+ (z + 1) + "\"><ROTATIONINFO Angle=\"0\" CenterX=\"" + Math.round(shape.getLeftEdge() * UNIT / 2)
				+ "\" CenterY=\"" + Math.round(shape.getTopEdge() * UNIT / 2) + "\"/>"
				+ "<RENDERINGINFO><TRANSMATRIX E1=\"1\" E2=\"0\" E3=\"0\" E4=\"0\" E5=\"1\" E6=\"0\"/>"
				+ "<SCAMATRIX E1=\"1\" E2=\"0\" E3=\"0\" E4=\"0\" E5=\"1\" E6=\"0\"/>"
				+ "<ROTMATRIX E1=\"1\" E2=\"0\" E3=\"0\" E4=\"0\" E5=\"1\" E6=\"0\"/></RENDERINGINFO></SHAPECOMPONENT>");
	}

	private void writeTextBox(ReportShape shape, int z)
	{
		TextBuffer b = out;
		b.appendString("<RECTANGLE Ratio=\"0\">");
		writeObjectHead(b, shape, z);
		int border = pickBestColor(shape);
		b.appendString("<DRAWINGOBJECT><LINESHAPE Color=\"" + bgr(border) + "\" Width=\""
				+ (hasBorder(shape) ? 12 : 0) + "\" Style=\"" + (hasBorder(shape) ? "Solid" : "None")
				+ "\" EndCap=\"Flat\" HeadStyle=\"Normal\" TailStyle=\"Normal\" HeadSize=\"SmallSmall\""
				+ " TailSize=\"SmallSmall\" OutlineStyle=\"Normal\" Alpha=\"0\"/>");
		if (!shape.isTransparent())
			b.appendString("<FILLBRUSH><WINDOWBRUSH FaceColor=\"" + bgr(shape.getBgColor())
					+ "\" HatchColor=\"0\" Alpha=\"0\"/></FILLBRUSH>");
		b.appendString("<DRAWTEXT LastWidth=\"" + hwp(shape.getLeftEdge()) + "\" Name=\"\" Editable=\"false\">"
				+ "<TEXTMARGIN Left=\"0\" Right=\"0\" Top=\"0\" Bottom=\"0\"/>"
				+ "<PARALIST LineWrap=\"Break\" TextDirection=\"0\" VertAlign=\"Center\">");
		int charShape = charShapeId(shape);
		String[] lines = maskedText(shape).split("\n", -1);
		for (String line : lines)
			b.appendString("<P ParaShape=\"0\" Style=\"0\"><TEXT CharShape=\"" + charShape + "\"><CHAR>"
					+ escape(line) + "</CHAR></TEXT></P>");
		b.appendString("</PARALIST></DRAWTEXT></DRAWINGOBJECT></RECTANGLE>");
	}

	private void writePicture(ReportComponent shape, int z)
	{
		byte[] jpeg = toJpeg(shape, 96);
		if (jpeg == null)
			return;
		int id = binData.addEntry(new Base64Encoder().encode(jpeg), "jpg");
		nextCounter("image");
		TextBuffer b = out;
		b.appendString("<PICTURE Reverse=\"false\">");
		writeObjectHead(b, shape, z);
		b.appendString("<IMAGERECT X0=\"0\" Y0=\"0\" X1=\"" + hwp(shape.getLeftEdge()) + "\" Y1=\"0\" X2=\""
				+ hwp(shape.getLeftEdge()) + "\" Y2=\"" + hwp(shape.getTopEdge()) + "\" X3=\"0\" Y3=\""
				+ hwp(shape.getTopEdge()) + "\"/><IMAGECLIP Left=\"0\" Top=\"0\" Right=\"" + hwp(shape.getLeftEdge())
				+ "\" Bottom=\"" + hwp(shape.getTopEdge()) + "\"/><INSIDEMARGIN Left=\"0\" Right=\"0\" Top=\"0\""
				+ " Bottom=\"0\"/><IMAGE Bright=\"0\" Contrast=\"0\" Effect=\"RealPic\" BinItem=\"" + id
				+ "\"/></PICTURE>");
	}

	private int nextCounter(String name)
	{
		for (int i = 0; i < counters.getSize(); i++) {
			CounterSet set = (CounterSet) counters.get(i);
			if (set.getName().equals(name))
				return set.next();
		}
		CounterSet set = new CounterSet(name);
		counters.add(set);
		return set.next();
	}

	/** Character shape of the shape's font, added to the list on first use. */
	private int charShapeId(ShapeBase shape)
	{
		ElementStyle style = new ElementStyle(shape.getFgColor(), 0, shape.getFont().getName(), 0,
				shape.getFontSize() * 100, shape.hasLowFlag1(), shape.hasLowFlag2(), shape.getFont().isUnderline());
		String key = style.text + "|" + style.height + "|" + style.bold + style.italic + style.underline + "|"
				+ style.left;
		Object id = charShapeIds.get(key);
		if (id != null)
			return (Integer) id;
		charShapes.add(style);
		int index = charShapes.getSize();
		charShapeIds.put(key, index);
		return index;
	}

	private static String bgr(int rgb)
	{
		return String.valueOf(((rgb & 0xFF) << 16) | (rgb & 0xFF00) | ((rgb >> 16) & 0xFF));
	}

	private static String escape(String text)
	{
		StringBuilder b = new StringBuilder(text.length());
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			switch (c) {
			case '<': b.append("&lt;"); break;
			case '>': b.append("&gt;"); break;
			case '&': b.append("&amp;"); break;
			case '"': b.append("&quot;"); break;
			case '\r': break;
			default: b.append(c);
			}
		}
		return b.toString();
	}

	// ------------------------------------------------------------------ file structure

	/** Opens the section definition of a page (closed by the caller) after opening its paragraph. */
	public void writePageSetup(TextBuffer b, IntSize size, int orientation)
	{
		b.appendString("<P ParaShape=\"0\" Style=\"0\"><TEXT CharShape=\"0\">");
		writeSecDef(b, size, orientation);
	}

	private void writeSecDef(TextBuffer b, IntSize size, int orientation)
	{
		long w = Math.round(size.width * UNIT), h = Math.round(size.height * UNIT);
		b.appendString("<SECDEF TextDirection=\"0\" SpaceColumns=\"1134\" TabStop=\"8000\" OutlineShape=\"1\""
				+ " LineGrid=\"0\" CharGrid=\"0\" FirstBorder=\"false\" FirstFill=\"false\" ExtMasterpageCount=\"0\""
				+ " MemoShapeId=\"0\" TextVerticalWidthHead=\"0\">"
				+ "<STARTNUMBER PageStartsOn=\"Both\" Page=\"0\" Figure=\"0\" Table=\"0\" Equation=\"0\"/>"
				+ "<HIDE Header=\"false\" Footer=\"false\" MasterPage=\"false\" Border=\"false\" Fill=\"false\""
				+ " PageNumber=\"false\" EmptyLine=\"false\"/>"
				+ "<PAGEDEF Landscape=\"" + (orientation == 1 ? 1 : 0) + "\" Width=\"" + Math.min(w, h)
				+ "\" Height=\"" + Math.max(w, h) + "\" GutterType=\"LeftOnly\">"
				+ "<PAGEMARGIN Left=\"0\" Right=\"0\" Top=\"0\" Bottom=\"0\" Header=\"0\" Footer=\"0\" Gutter=\"0\"/>"
				+ "</PAGEDEF>");
	}

	/** Ends the running section and starts section number sectionNumber with its own page size. */
	public void writeSectionDef(TextBuffer b, IntSize size, int orientation, int sectionNumber, int pagesBefore)
	{
		b.appendString("</SECTION>\n<SECTION Id=\"" + (sectionNumber - 1) + "\">\n");
		writePageSetup(b, size, orientation);
		b.appendString("</SECDEF>\n<COLDEF Type=\"Newspaper\" Count=\"1\" Layout=\"Left\" SameSize=\"true\"/>\n");
	}

	/** The XML declaration, the head with the tables that the pages refer to, and the body start. */
	public void writeHeader(TextBuffer b, int sectionCount)
	{
		b.appendString("<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"no\" ?>\n");
		b.appendString("<HWPML Version=\"2.8\" SubVersion=\"8.0.0.0\" Style2=\"embed\">\n");
		b.appendString("<HEAD SecCnt=\"" + sectionCount + "\">\n");
		b.appendString("<DOCSETTING><BEGINNUMBER Page=\"1\" Footnote=\"1\" Endnote=\"1\" Picture=\"1\" Table=\"1\""
				+ " Equation=\"1\"/><CARETPOS List=\"0\" Para=\"0\" Pos=\"0\"/></DOCSETTING>\n");
		b.appendString("<MAPPINGTABLE>\n");
		if (binData.entryCount > 0) {
			b.appendString("<BINDATALIST Count=\"" + binData.entryCount + "\">");
			for (int id = 1; id <= binData.entryCount; id++)
				b.appendString("<BINITEM Type=\"Embedding\" BinData=\"" + id + "\" Format=\"jpg\"/>");
			b.appendString("</BINDATALIST>\n");
		}
		ObjectArray fonts = new ObjectArray(String.class);
		fonts.add("Batang");
		for (int i = 0; i < charShapes.getSize(); i++) {
			String name = ((ElementStyle) charShapes.get(i)).text;
			if (fontIndex(fonts, name) < 0)
				fonts.add(name);
		}
		String[] langs = { "Hangul", "Latin", "Hanja", "Japanese", "Other", "Symbol", "User" };
		b.appendString("<FACENAMELIST>");
		for (String lang : langs) {
			b.appendString("<FONTFACE Lang=\"" + lang + "\" Count=\"" + fonts.getSize() + "\">");
			for (int i = 0; i < fonts.getSize(); i++)
				b.appendString("<FONT Id=\"" + i + "\" Type=\"ttf\" Name=\"" + escape((String) fonts.get(i)) + "\"/>");
			b.appendString("</FONTFACE>");
		}
		b.appendString("</FACENAMELIST>\n");
		b.appendString("<BORDERFILLLIST Count=\"" + (1 + borderFills.getSize()) + "\">"
				+ "<BORDERFILL Id=\"1\" ThreeD=\"false\" Shadow=\"false\" Slash=\"0\" BackSlash=\"0\" CrookedSlash=\"0\""
				+ " CounterSlash=\"0\" CounterBackSlash=\"0\" BreakCellSeparateLine=\"0\">"
				+ "<LEFTBORDER Type=\"None\" Width=\"0.1mm\" Color=\"0\"/><RIGHTBORDER Type=\"None\" Width=\"0.1mm\" Color=\"0\"/>"
				+ "<TOPBORDER Type=\"None\" Width=\"0.1mm\" Color=\"0\"/><BOTTOMBORDER Type=\"None\" Width=\"0.1mm\" Color=\"0\"/>"
				+ "<DIAGONAL Type=\"Solid\" Width=\"0.1mm\" Color=\"0\"/></BORDERFILL>");
		for (int i = 0; i < borderFills.getSize(); i++) {
			CellFormat cell = (CellFormat) borderFills.get(i);
			b.appendString("<BORDERFILL Id=\"" + (i + 2) + "\" ThreeD=\"false\" Shadow=\"false\" Slash=\"0\" BackSlash=\"0\""
					+ " CrookedSlash=\"0\" CounterSlash=\"0\" CounterBackSlash=\"0\" BreakCellSeparateLine=\"0\">"
					+ "<LEFTBORDER Type=\"" + cell.leftLine + "\" Width=\"0.12mm\" Color=\"0\"/>"
					+ "<RIGHTBORDER Type=\"" + cell.rightLine + "\" Width=\"0.12mm\" Color=\"0\"/>"
					+ "<TOPBORDER Type=\"" + cell.topLine + "\" Width=\"0.12mm\" Color=\"0\"/>"
					+ "<BOTTOMBORDER Type=\"" + cell.bottomLine + "\" Width=\"0.12mm\" Color=\"0\"/>"
					+ "<DIAGONAL Type=\"Solid\" Width=\"0.1mm\" Color=\"0\"/></BORDERFILL>");
		}
		b.appendString("</BORDERFILLLIST>\n");
		b.appendString("<CHARSHAPELIST Count=\"" + (1 + charShapes.getSize()) + "\">");
		writeCharShape(b, 0, 0, 1000, 0, false, false, false);
		for (int i = 0; i < charShapes.getSize(); i++) {
			ElementStyle s = (ElementStyle) charShapes.get(i);
			writeCharShape(b, i + 1, fontIndex(fonts, s.text), s.height, s.left, s.bold, s.italic, s.underline);
		}
		b.appendString("</CHARSHAPELIST>\n");
		b.appendString("<TABDEFLIST Count=\"1\"><TABDEF Id=\"0\" AutoTabLeft=\"false\" AutoTabRight=\"false\"/></TABDEFLIST>\n");
		b.appendString("<PARASHAPELIST Count=\"1\"><PARASHAPE Id=\"0\" Align=\"Left\" VerAlign=\"Baseline\""
				+ " HeadingType=\"None\" Level=\"0\" TabDef=\"0\" BreakLatinWord=\"KeepWord\" BreakNonLatinWord=\"true\""
				+ " Condense=\"0\" WidowOrphan=\"false\" KeepWithNext=\"false\" KeepLines=\"false\" PageBreakBefore=\"false\""
				+ " FontLineHeight=\"false\" SnapToGrid=\"true\" LineWrap=\"Break\" AutoSpaceEAsianEng=\"true\""
				+ " AutoSpaceEAsianNum=\"true\"><PARAMARGIN Indent=\"0\" Left=\"0\" Right=\"0\" Prev=\"0\" Next=\"0\""
				+ " LineSpacingType=\"Percent\" LineSpacing=\"100\"/><PARABORDER BorderFill=\"1\" OffsetLeft=\"0\""
				+ " OffsetRight=\"0\" OffsetTop=\"0\" OffsetBottom=\"0\" Connect=\"false\" IgnoreMargin=\"false\"/>"
				+ "</PARASHAPE></PARASHAPELIST>\n");
		b.appendString("<STYLELIST Count=\"1\"><STYLE Id=\"0\" Type=\"Para\" Name=\"Normal\" EngName=\"Normal\""
				+ " ParaShape=\"0\" CharShape=\"0\" NextStyle=\"0\" LangId=\"1042\" LockForm=\"0\"/></STYLELIST>\n");
		b.appendString("</MAPPINGTABLE>\n</HEAD>\n<BODY>\n<SECTION Id=\"0\">\n");
	}

	private static int fontIndex(ObjectArray fonts, String name)
	{
		for (int i = 0; i < fonts.getSize(); i++)
			if (fonts.get(i).equals(name))
				return i;
		return -1;
	}

	private static void writeCharShape(TextBuffer b, int id, int font, int height, int rgb, boolean bold,
			boolean italic, boolean underline)
	{
		String f = String.valueOf(Math.max(font, 0));
		b.appendString("<CHARSHAPE Id=\"" + id + "\" Height=\"" + height + "\" TextColor=\"" + bgr(rgb)
				+ "\" ShadeColor=\"4294967295\" UseFontSpace=\"false\" UseKerning=\"false\" SymMark=\"0\" BorderFillId=\"0\">"
				+ "<FONTID Hangul=\"" + f + "\" Latin=\"" + f + "\" Hanja=\"" + f + "\" Japanese=\"" + f + "\" Other=\"" + f
				+ "\" Symbol=\"" + f + "\" User=\"" + f + "\"/>"
				+ "<RATIO Hangul=\"100\" Latin=\"100\" Hanja=\"100\" Japanese=\"100\" Other=\"100\" Symbol=\"100\" User=\"100\"/>"
				+ "<CHARSPACING Hangul=\"0\" Latin=\"0\" Hanja=\"0\" Japanese=\"0\" Other=\"0\" Symbol=\"0\" User=\"0\"/>"
				+ "<RELSIZE Hangul=\"100\" Latin=\"100\" Hanja=\"100\" Japanese=\"100\" Other=\"100\" Symbol=\"100\" User=\"100\"/>"
				+ "<CHAROFFSET Hangul=\"0\" Latin=\"0\" Hanja=\"0\" Japanese=\"0\" Other=\"0\" Symbol=\"0\" User=\"0\"/>"
				+ (bold ? "<BOLD/>" : "") + (italic ? "<ITALIC/>" : "")
				+ (underline ? "<UNDERLINE Type=\"Bottom\" Shape=\"Solid\" Color=\"0\"/>" : "") + "</CHARSHAPE>");
	}

	// ------------------------------------------------------------------ which shapes are exported

	/** A shape goes into an export unless it is marked as not exported. */
	public static boolean acceptsShape(ReportComponent shape, BaseOptions options)
	{
		return shape.isExportable();
	}

	/** HTML export takes the shapes marked for HTML. */
	public static boolean isExportable(ReportComponent shape, HtmlExportSettings options)
	{
		return shape.isHtmlExportable();
	}

	/** Office documents take the shapes marked as exported. */
	public static boolean isExportable(ReportComponent shape, ToggleSettings options)
	{
		return shape.isExportable();
	}

	// ------------------------------------------------------------------ shape text and borders

	/** The text of a plain (not rich) text shape as it is shown; a form input shape shows its value. */
	public static String maskedText(ReportShape shape)
	{
		String text = shape instanceof app.client.shape.FormInputShape
				? ((app.client.shape.FormInputShape) shape).getFieldValue() : shape.getDisplayText();
		return text == null ? "" : text;
	}

	/** The cell text of a plain text shape, as maskedText. */
	public static String lineWidthCode(ReportShape shape)
	{
		return maskedText(shape);
	}

	private static double width(Object border)
	{
		return border instanceof oz.client.NumericValue ? ((oz.client.NumericValue) border).getSummary() : 0.0;
	}

	/** True when one of the four sides is drawn. */
	public static boolean hasBorder(ReportShape shape)
	{
		return width(shape.getTopBorder()) > 0 || width(shape.getLeftBorder()) > 0
				|| width(shape.getBottomBorder()) > 0 || width(shape.getRightBorder()) > 0;
	}

	/** The colour most of the drawn sides have (the top side's on a tie). */
	public static int pickBestColor(ReportShape shape)
	{
		int[] colors = { shape.getTopBorderColor(), shape.getRightBorderColor(), shape.getBottomBorderColor(),
				shape.getLeftBorderColor() };
		double[] widths = { width(shape.getTopBorder()), width(shape.getRightBorder()),
				width(shape.getBottomBorder()), width(shape.getLeftBorder()) };
		int best = colors[0], bestCount = 0;
		for (int i = 0; i < 4; i++) {
			if (widths[i] <= 0)
				continue;
			int count = 0;
			for (int j = 0; j < 4; j++)
				if (widths[j] > 0 && colors[j] == colors[i])
					count++;
			if (count > bestCount) {
				bestCount = count;
				best = colors[i];
			}
		}
		return best;
	}

	/** One colour for an outline drawn on all four sides. */
	public static int getUniformBorderColor(ReportShape shape)
	{
		return pickBestColor(shape);
	}

	// ------------------------------------------------------------------ shape images

	/** The shape drawn on an image at dpi; square pads it to a square, transparent keeps alpha. */
	public static BufferedImage renderImage(ReportComponent shape, int dpi, boolean square, boolean transparent)
	{
		if (dpi <= 0)
			dpi = 96;
		double scale = dpi / 72.0;
		int w = (int) Math.ceil(shape.getLeftEdge() * scale);
		int h = (int) Math.ceil(shape.getTopEdge() * scale);
		if (w <= 0 || h <= 0)
			return null;
		if (square)
			w = h = Math.max(w, h);
		BufferedImage image = new BufferedImage(w, h,
				transparent ? BufferedImage.TYPE_INT_ARGB : BufferedImage.TYPE_INT_RGB);
		Graphics2D g = image.createGraphics();
		try {
			if (!transparent) {
				g.setColor(Color.WHITE);
				g.fillRect(0, 0, w, h);
			}
			g.translate(-shape.getLeft() * scale, -shape.getTop() * scale);
			shape.drawDefault(new GraphicsRenderer(g, null, true, 0, 0, dpi, dpi, 1.0, shape, 3));
		} finally {
			g.dispose();
		}
		return image;
	}

	private static byte[] encode(BufferedImage image, boolean png)
	{
		if (image == null)
			return null;
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			ImageIO.write(image, png ? "png" : "jpg", bytes);
			return bytes.toByteArray();
		} catch (IOException e) {
			return null;
		}
	}

	/** JPEG of the shape, or PNG when transparent (JPEG has no alpha). */
	public static byte[] toJpegWithOptions(ReportComponent shape, int dpi, boolean square, boolean transparent)
	{
		return encode(renderImage(shape, dpi, square, transparent), transparent);
	}

	public static byte[] toJpeg(ReportComponent shape, int dpi)
	{
		return toJpegWithOptions(shape, dpi, false, false);
	}

	/** JPEG of the shape; extent gets its offset from the shape's corner and its size in points. */
	public static byte[] toJpegAt(ReportComponent shape, ImageExtent extent, int dpi)
	{
		extent.x = 0.0;
		extent.y = 0.0;
		extent.width = (int) Math.ceil(shape.getLeftEdge());
		extent.height = (int) Math.ceil(shape.getTopEdge());
		return toJpeg(shape, dpi);
	}

	/** Picture bytes of the shape at the given resolution. */
	public static byte[] toImageBytes(ReportComponent shape, int dpi)
	{
		return toJpeg(shape, dpi);
	}

	public static byte[] toImageBytesWithExtent(ReportComponent shape, ImageExtent extent, int dpi)
	{
		return toJpegAt(shape, extent, dpi);
	}

	public static byte[] encodeImage(ReportComponent shape, int dpi, boolean square, boolean transparent)
	{
		return toJpegWithOptions(shape, dpi, square, transparent);
	}

	// ------------------------------------------------------------------ table grids and merged cells

	private static DoubleArray edges(ObjectArray cells, boolean vertical)
	{
		java.util.ArrayList<Double> values = new java.util.ArrayList<Double>();
		for (int i = 0; i < cells.getSize(); i++) {
			ReportComponent c = (ReportComponent) cells.get(i);
			if (c == null)
				continue;
			double a = vertical ? c.getTop() : c.getLeft();
			values.add(a);
			values.add(a + (vertical ? c.getTopEdge() : c.getLeftEdge()));
		}
		java.util.Collections.sort(values);
		DoubleArray list = new DoubleArray();
		for (double v : values)
			if (list.size() == 0 || v - list.get(list.size() - 1) > 0.01)
				list.add(v);
		return list;
	}

	private static int find(DoubleArray list, double v)
	{
		for (int i = 0; i < list.size(); i++)
			if (Math.abs(list.get(i) - v) <= 0.01)
				return i;
		return -1;
	}

	/**
	 * The cells of a table as rows of columns, laid out by the cells' edges; a cell spanning several
	 * grid places stands in each of them. bounds gets the table's outline. Null for an empty table.
	 */
	public static ObjectArray buildGrid(LayoutState table, OZRect bounds)
	{
		ObjectArray cells = table.getChildren();
		DoubleArray xs = edges(cells, false), ys = edges(cells, true);
		if (xs.size() < 2 || ys.size() < 2)
			return null;
		ObjectArray rows = new ObjectArray(ObjectArray.class);
		for (int r = 0; r < ys.size() - 1; r++) {
			ObjectArray row = new ObjectArray(ReportComponent.class);
			for (int c = 0; c < xs.size() - 1; c++)
				row.add(null);
			rows.add(row);
		}
		for (int i = 0; i < cells.getSize(); i++) {
			ReportComponent cell = (ReportComponent) cells.get(i);
			if (cell == null)
				continue;
			int c0 = find(xs, cell.getLeft()), c1 = find(xs, cell.getLeft() + cell.getLeftEdge());
			int r0 = find(ys, cell.getTop()), r1 = find(ys, cell.getTop() + cell.getTopEdge());
			for (int r = r0; r < r1; r++)
				for (int c = c0; c < c1; c++)
					((ObjectArray) rows.get(r)).set(c, cell);
		}
		bounds.left = xs.get(0);
		bounds.top = ys.get(0);
		bounds.right = xs.get(xs.size() - 1);
		bounds.bottom = ys.get(ys.size() - 1);
		return rows;
	}

	public static ObjectArray buildCellGrid(LayoutState table, OZRect bounds)
	{
		return buildGrid(table, bounds);
	}

	/** Column widths and row heights of a grid made by buildGrid. */
	public static void measureGrid(LayoutState table, ObjectArray grid, DoubleArray columnWidths,
			DoubleArray rowHeights)
	{
		ObjectArray cells = table.getChildren();
		DoubleArray xs = edges(cells, false), ys = edges(cells, true);
		for (int c = 0; c + 1 < xs.size(); c++)
			columnWidths.add(xs.get(c + 1) - xs.get(c));
		for (int r = 0; r + 1 < ys.size(); r++)
			rowHeights.add(ys.get(r + 1) - ys.get(r));
	}

	/** Files the shape under its merged-cell span, one list per span. */
	public static void addShapeToGroup(ChainedHashMap groups, ObjectArray kept, ShapePage page, Object span,
			ReportShape shape)
	{
		ObjectArray members = (ObjectArray) groups.get(span);
		if (members == null) {
			members = new ObjectArray(ReportComponent.class);
			groups.put(span, members);
		}
		members.add(shape);
	}

	public static void addPageShapeToGroup(ChainedHashMap groups, ObjectArray kept, ShapePage page, Object span,
			ReportShape shape)
	{
		addShapeToGroup(groups, kept, page, span, shape);
	}

	public static void addMergedCell(ChainedHashMap groups, ObjectArray kept, ShapePage page, Object span,
			ReportShape shape)
	{
		addShapeToGroup(groups, kept, page, span, shape);
	}

	/** Adds one shape for each merged cell, the group member nearest the top left, to the list. */
	public static void arrangeShapes(ChainedHashMap groups, ObjectArray kept)
	{
		for (Object key : groups.keySet()) {
			ObjectArray members = (ObjectArray) groups.get(key);
			ReportComponent first = null;
			for (int i = 0; i < members.getSize(); i++) {
				ReportComponent c = (ReportComponent) members.get(i);
				if (first == null || c.getTop() < first.getTop()
						|| (c.getTop() == first.getTop() && c.getLeft() < first.getLeft()))
					first = c;
			}
			if (first != null && kept.indexOf(first) < 0)
				kept.add(first);
		}
	}
}
