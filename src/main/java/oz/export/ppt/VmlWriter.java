/*
 * Turns one page of report shapes into VML markup and appends it to a shared text buffer. Image
 * data goes into shared maps and a BinDataRegistry. The constructor stores the shared outputs and
 * at once calls writeSlide. writeSlide filters and orders the page's children, then sends each one
 * to a writer chosen by its type codes: text writers, a table writer, rectangle, oval and line
 * writers, or a raster fallback through saveImage and writeImageRef. The loop sets shapeId and
 * fallbackNeeded before each dispatch, and the writers read them. Most attribute equals signs are
 * written as "=3D", the quoted-printable escape of "=".
 */
package oz.export.ppt;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Iterator;

import app.client.shape.Border;
import app.client.shape.BooleanCaptionShape;
import app.client.shape.BoxShape;
import app.client.shape.ArrowShape;
import app.client.shape.FormInputShape;
import app.client.shape.LayoutState;
import app.client.shape.LineShape;
import app.client.shape.ListShape;
import app.client.shape.ReportComponent;
import app.client.shape.ReportShape;
import app.client.shape.ShapeCodes;
import app.client.shape.ShapePage;
import app.client.shape.RadioButtonShape;
import app.client.shape.ValueShape;
import collections.ChainedHashMap;
import collections.DoubleArray;
import collections.IntHolder;
import collections.OZ;
import collections.ObjectArray;
import collections.OZByteArray;
import collections.ResultHolder;
import oz.client.Point2D2;
import oz.client.ShapeSpec;
import oz.client.AsyncImage;
import oz.client.OZRect;
import oz.client.render.Canvas;
import oz.client.render.GraphicsRenderer;
import oz.client.repository.ImageData;
import oz.client.repository.RepositoryAgent;
import oz.export.hwpml.BinDataRegistry;
import oz.export.hwpml.FileEntry;
import oz.export.hwpml.HwpmlExporter;
import oz.export.hwpml.ImageExtent;
import oz.export.svg.SvgPainter;
import oz.render.box.LineBox;
import oz.render.box.PaddedBox;
import oz.render.box.TextNode;
import oz.util.TextBuffer;
import oz.viewer.action.ViewerContext;
import oz.viewer.json.NumericUtils;
import oz.viewer.layout.PageManager;
import oz.viewer.settings.ToggleSettings;
import common.io.fs.SafeFile;
import common.io.http.HttpStreamSource;

/**
 * Each instance is tied to the page given to its constructor, and the constructor produces all of
 * the output.
 */
public class VmlWriter {
	/**
	 * Supplies the dpi used when shapes are rasterized, and the isVisibleByDefault switch that
	 * decides whether spanned report shapes are grouped.
	 */
	private ToggleSettings document;
	private PageManager view;
	/**
	 * Destination of all markup. Each writer builds a whole element in a local buffer and then
	 * appends it here in one piece.
	 */
	private TextBuffer out;
	private ViewerContext theme;
	/**
	 * Shared with the caller. Keys are generated image names such as "image3.jpg" or
	 * "image_0_5.jpg". Values are either encoded image bytes or the name of a registry entry.
	 */
	private ChainedHashMap imageData;
	/**
	 * Caches image sizes in points, keyed by the same names as imageData, so an image that was
	 * already measured is not decoded again.
	 */
	private ChainedHashMap imageSizes;
	/**
	 * Next number used for "image%d.jpg" names in writeImage. It is incremented after each use.
	 */
	private int imageCount;
	/**
	 * Stays -1 until writeSlide stores the number of shapes kept for output.
	 */
	private int shapeCount;
	private boolean dirty;
	/**
	 * Receives encoded JPEG entries and holds the picture and stored id maps that writeImageRef
	 * searches.
	 */
	private BinDataRegistry imageTable;
	/**
	 * Unit suffix appended to every length written in style and inset values.
	 */
	private String unit;
	private boolean flag;
	/**
	 * Id of the shape being written, in the form "_x0000_sN". Border lines, text divs and table
	 * cells reuse it or derive their ids from it.
	 */
	private String shapeId;
	/**
	 * Set only when the current shape goes to the raster fallback because no dedicated writer
	 * handled it. writeImageRef then leaves out the border stroke.
	 */
	private boolean fallbackNeeded = false;

	/**
	 * All arguments are stored before writeSlide runs, because the constructor writes the whole
	 * page as its last step.
	 */
	VmlWriter(ToggleSettings documentIn, ShapePage page, TextBuffer outIn,
	          PageManager viewIn, BinDataRegistry registry,
	          ViewerContext themeIn, ChainedHashMap imageDataIn, ChainedHashMap imageSizesIn) {
		document = documentIn;
		out = outIn;
		view = viewIn;
		imageTable = registry;
		dirty = false;
		imageData = imageDataIn;
		imageSizes = imageSizesIn;
		flag = false;
		shapeId = "";
		theme = themeIn;
		unit = "pt";
		// Stays -1 until writeSlide stores the real count.
		shapeCount = -1;
		// Numbering continues after the entries already in the shared map. For example, with three
		// entries present the first generated name is "image3.jpg".
		imageCount = imageDataIn.size() > 0 ? imageDataIn.size() : 0;
		// The page is written as part of construction, so once the constructor returns the output
		// buffer already holds the whole slide.
		writeSlide(page);
	}

	/**
	 * Writes in two passes. The first collects exportable shapes and the span groups; the second
	 * writes each kept shape in order, choosing a writer from its tail kind, sub kind and type
	 * code.
	 */
	void writeSlide(ShapePage page) {
		// One renderer is shared by every text and table writer on this page to resolve shape
		// text. It is built from the page context's variables, layout mode, clip and font dpi.
		GraphicsRenderer canvas = new GraphicsRenderer(null, page.context.variables, false, page.context.getLayoutMode(), page.context.clipX, page.context.getFontDpi());
		ReportShape lastReport = null;
		int tableIndex = -1;
		ObjectArray kept = new ObjectArray(ReportComponent.class);
		ObjectArray children = page.getChildren();
		ChainedHashMap groups = new ChainedHashMap();
		// The child count is read once, so the loop covers exactly the children present when
		// writing starts.
		int childCount = children.size();
		for (int i = 0; i < childCount; i++) {
			ReportComponent shape = (ReportComponent) children.get(i);
			// Shapes that are not marked for this export, or that HwpmlExporter rejects for this
			// document, never reach the second pass.
			if (shape.isExportPpt() && HwpmlExporter.isExportable(shape, document)) {
				// Head kind 7 marks report shapes, the only ones that can carry span information
				// for grouping.
				if (ShapeCodes.getHeadKind(shape.getType()) == 7) {
					lastReport = (ReportShape) shape;
					Border span = lastReport.getSpanInfo();
					// Grouping happens only when the shape has span info and the document's
					// isVisibleByDefault is set. Otherwise the shape is simply kept.
					if (span != null && document.isVisibleByDefault()) {
						HwpmlExporter.addPageShapeToGroup(groups, kept, page, span, (ReportShape) shape);
						// After joining a group the shape is also kept on its own unless hasBorder
						// is true or its sub kind is 2.
						if (!HwpmlExporter.hasBorder(lastReport) && lastReport.getSubKind() != 2)
							kept.add(shape);
					} else
						kept.add(shape);
				} else
					kept.add(shape);
			}
		}
		// HwpmlExporter combines the collected groups with the kept list. Only the list as it
		// stands after this call is written.
		HwpmlExporter.arrangeShapes(groups, kept);
		// Counts text-style shapes written so far. writeTextShape and writeRectShape emit the
		// shared shape type only while this is zero, and each returns it plus one.
		int drawn = 0;
		int keptCount = kept.size();
		shapeCount = keptCount;
		for (int j = 0; j < keptCount; j++) {
			// Cleared for every shape, so only the fallback branches reached below set it for the
			// shape being written.
			fallbackNeeded = false;
			ReportComponent shape = (ReportComponent) kept.get(j);
			int type = shape.getType();
			// Ids are numbered from one. For example, the first kept shape gets "_x0000_s1" and
			// the fifth gets "_x0000_s5".
			shapeId = String.format("_x0000_s%d", j + 1);
			int kind = ShapeCodes.getTailKind(type);
			// Tail kind 7 is split by sub kind: 1 plain text, 8 rich text, 2 an image resolved
			// from the shape's value, and anything else a raster fallback.
			if (kind == 7) {
				ReportShape report = (ReportShape) kept.get(j);
				int subKind = report.getSubKind();
				if (1 == subKind)
					drawn = writeTextShape(canvas, report, drawn, page);
				else if (8 == subKind)
					drawn = writeRectShape(canvas, report, drawn, page);
				else if (2 == subKind)
					resolveImage(shape, 4, null, false);
				else {
					fallbackNeeded = true;
					writeFallbackImage(shape);
				}
			} else if (kind == 8) {
				ReportShape report = (ReportShape) kept.get(j);
				// For type 82 a non-blank value text means the value is treated as an image
				// reference, handled by the flagged branch below.
				int flagged = 0;
				if (type == 82 && !OZ.isBlank(((FormInputShape) report).getValueText()))
					flagged = 1;
				// Types 82 and 57 with blank value text are written as text. Type 57 with a value
				// matches no later test and falls through to the raster fallback.
				if ((82 == type || 57 == type) && OZ.isBlank(((FormInputShape) report).getValueText()))
					drawn = writeTextShape(canvas, report, drawn, page);
				else if (58 == type || 51 == type || 54 == type)
					drawn = writeTextShape(canvas, report, drawn, page);
				else if (52 == type || 53 == type || 59 == type || 60 == type) {
					drawn = writeTextShape(canvas, report, drawn, page);
					writeImage(shape);
				} else if (55 == type)
					drawn = writeAutoFitShape(canvas, shape, drawn, page);
				else if (flagged != 0)
					resolveImage(shape, 4, null, false);
				else {
					fallbackNeeded = true;
					writeFallbackImage(shape);
				}
			} else if (kind == 2) {
				// Only types 23, 24, 25 and 49 have writers here. Any other type with tail kind 2
				// produces no output.
				switch (type) {
					case 23:
						writeRect((ValueShape) kept.get(j));
						break;
					case 24:
						writeOval((BoxShape) kept.get(j));
						break;
					case 25:
					case 49:
						writeLine((LineShape) kept.get(j));
				}
			} else if (type == 56)
				writeTable(canvas, (LayoutState) kept.get(j), page);
			else
				writeFallbackImage(shape);
		}
	}

	/**
	 * Builds three buffers while walking the cells: cell rectangles, border lines and text divs.
	 * It then writes the group header, the rectangles, the lines, the group's closing tag and
	 * finally the text divs, in that order.
	 */
	private void writeTable(Canvas canvas, LayoutState layout, ShapePage page) {
		TextBuffer head = new TextBuffer();
		ObjectArray cells = layout.getChildren();
		OZRect box = new OZRect();
		// buildGrid fills box with the table's bounds and returns a row-major grid of cells. A
		// null grid means nothing is written for this table.
		ObjectArray grid = HwpmlExporter.buildGrid(layout, box);
		if (grid == null)
			return;
		int cols = layout.columnIndex;
		int rows = layout.rowIndex;
		// Holds the y position of each row boundary. Index r is the top of row r, and index rows
		// is the bottom of the last row.
		DoubleArray edges = new DoubleArray();
		edges.expand(rows + 1);
		for (int i2 = 0; i2 < rows; i2++) {
			for (int i3 = 0; i3 < cols; i3++) {
				// Cells covered by a span are null in the grid and are skipped. A spanning cell
				// may be visited more than once, and the later visit writes the same edges again.
				ReportShape cell = (ReportShape) ((ObjectArray) grid.get(i2)).getAt(i3);
				if (cell != null) {
					Border span = (Border) layout.cellSizes.get(cell);
					edges.put(span.row, cell.getTop());
					// The bottom edge is recorded only when the span ends inside the table, so a
					// span reaching past the last row does not write beyond index rows.
					if (span.row + span.rowSpan <= rows)
						edges.put(span.row + span.rowSpan, cell.getTop() + cell.getTopEdge());
				}
			}
		}
		// Despite its name this collects row heights, the differences between consecutive edges
		// starting from box.top. For example, top 100 with edges 120 and 150 gives "20pt 30pt ".
		TextBuffer colWidths = new TextBuffer();
		float prevEdge = (float) box.top;
		for (int i2 = 0; i2 < rows; i2++) {
			// Edge index 0 is never read. The first height is measured from the table box's top
			// instead.
			float edge = (float) edges.getAt(i2 + 1);
			colWidths.appendFloat(edge - prevEdge);
			colWidths.append("pt ");
			prevEdge = edge;
		}
		float left = (float) box.left;
		float top = (float) box.top;
		float width = (float) box.getWidth();
		float height = (float) box.getHeight();
		// The group id is this table's shapeId. Cell and line ids below are derived from it.
		head.append(String.format("<v:group id=3D\"%s\"", this.shapeId));
		String style = " style=3D'position:absolute" + ";left:";
		// The group's position and size pass through OZ.toUnits before being written in points.
		String withLeft = style + NumericUtils.floatToString((float) OZ.toUnits(left)) + this.unit;
		String withTop = withLeft + ";top:";
		String withWidthTop = withTop + NumericUtils.floatToString((float) OZ.toUnits(top)) + this.unit;
		String withWidth = withWidthTop + ";width:";
		String withHeight = withWidth + NumericUtils.floatToString((float) OZ.toUnits(width)) + this.unit;
		String withEnd = withHeight + ";height:";
		head.append(withEnd + NumericUtils.floatToString((float) OZ.toUnits(height)) + this.unit);
		// coordorigin and coordsize are the same converted values multiplied by 8. Cell
		// coordinates below use the same factor of 8, so children are placed in that scaled space.
		head.append(String.format("' coordorigin=3D\"%d,%d\" coordsize=3D\"%d,%d\" o:tableproperties=3D\"1\" o:tablelimits=3D\"%s\">\n", Integer.valueOf(OZ.toUnits(left) * 8), Integer.valueOf(OZ.toUnits(top) * 8), Integer.valueOf(OZ.toUnits(width) * 8), Integer.valueOf(OZ.toUnits(height) * 8), colWidths.toString()));
		TextBuffer rectOut = new TextBuffer();
		TextBuffer lineOut = new TextBuffer();
		TextBuffer textOut = new TextBuffer();
		// Runs across every cell rather than restarting per cell, so each border line id in the
		// table is distinct.
		int lineNo = 0;
		String suffix = "_ts";
		int cellCount = cells.size();
		// Iterates the layout's own child list rather than the grid, so each cell is written once
		// no matter how many grid slots its span covers.
		for (int k = 0; k < cellCount; k++) {
			ReportShape cell = (ReportShape) cells.get(k);
			if (cell != null) {
				// For example, cell 3 of shape "_x0000_s2" gets the id "_x0000_s2_ts3". Its text
				// div refers back to it through v:shape.
				String id = this.shapeId + suffix + NumericUtils.intToString(k);
				// Each edge is rounded before scaling, so a cell at left 10.4 with width 20.3 gets
				// left 80 and right 240, a width of 160 units.
				int boxLeft = ((int) OZ.round(cell.getLeft())) * 8;
				int boxTop = ((int) OZ.round(cell.getTop())) * 8;
				int boxRight = ((int) OZ.round(cell.getLeft() + cell.getLeftEdge())) * 8;
				int boxBottom = ((int) OZ.round(cell.getTop() + cell.getTopEdge())) * 8;
				String rectHead = String.format("<v:rect id=3D\"%s\" style=3D'position:absolute", id);
				String rectLeft = rectHead + ";left:";
				String rectLeftVal = rectLeft + NumericUtils.intToString(boxLeft);
				String rectTop = rectLeftVal + ";top:";
				String rectTopVal = rectTop + NumericUtils.intToString(boxTop);
				String rectWidth = rectTopVal + ";width:";
				String rectWidthVal = rectWidth + NumericUtils.intToString(boxRight - boxLeft);
				String rectHeight = rectWidthVal + ";height:";
				String rectHeightVal = rectHeight + NumericUtils.intToString(boxBottom - boxTop);
				String rectWrap = rectHeightVal + ";mso-wrap-style:square;v-text-anchor:";
				String rectAnchor;
				// Vertical alignment code 0 maps to middle, 1 to top and 2 to bottom. Any other
				// code falls back to top.
				switch (cell.getVAlignCode()) {
					case 0:
						rectAnchor = rectWrap + "middle";
						break;
					case 1:
						rectAnchor = rectWrap + "top";
						break;
					case 2:
						rectAnchor = rectWrap + "bottom";
						break;
					default:
						rectAnchor = rectWrap + "top";
				}
				String rectStroke = rectAnchor + "' stroked=3D\"f";
				String fillColor = toHexColor(cell.getBgColor());
				// A transparent cell gets no fill unless its sub kind is 2, whose image still
				// needs the fill below.
				if (cell.isTransparent() && cell.getSubKind() != 2) {
					String rectFilled = rectStroke + "\" filled=3D\"f";
					rectOut.append(rectFilled + "\">\n");
				} else {
					rectOut.append(rectStroke);
					String rectFill = "\" fillcolor=3D\"" + fillColor;
					rectOut.append(rectFill + "\">\n");
				}
				// Scales the shape's opacity value by 0.392 and rounds it. For example, 128 gives
				// 50.176, rounded to 50, written below as "0.500000".
				int opacity = (int) OZ.round(((double) cell.getOpacity3()) * 0.392);
				// A fill element is written for a partial opacity or for an image cell. Fully
				// opaque or zero values add no fill.
				if (opacity != 0 && opacity != 100 || cell.getSubKind() == 2) {
					rectOut.append("<v:fill");
					if (cell.getSubKind() == 2) {
						// With asName true, resolveImage returns only the stored image name and
						// writes no markup. The name becomes the frame-type fill source.
						String fillSrc = resolveImage(cell, 4, null, true);
						rectOut.append(String.format(" src=3D\"%s\" type=3D\"frame\"", fillSrc));
					}
					if (opacity != 0 && opacity != 100)
						rectOut.append(String.format(" opacity=3D\"%f\"", Float.valueOf(((float) opacity) / 100.0f)));
					rectOut.append("/>\n");
				}
				String cellText = "";
				// Text is taken only from cells for which HwpmlExporter.hasBorder is true. Any
				// exception while resolving it leaves the cell text empty.
				try {
					if (HwpmlExporter.hasBorder(cell)) {
						cellText = cell.getTextFor(canvas);
						// For horizontal alignment code 4, unless the coded alignment is 1 or 3,
						// the raw value is used in place of the rendered text.
						if (cell.getCodedAlignment() != 1 && cell.getCodedAlignment() != 3 && cell.getHAlignCode() == 4) {
							cellText = cell.getValue();
						}
					}
				} catch (Exception e2) {
				}
				// Coded alignments 1, 3, 4 and 5 make the text vertical. Codes 2 and 6, and any
				// other code, leave it horizontal.
				int vertical = 0;
				int direction = cell.getCodedAlignment();
				if (direction == 1 || direction == 3)
					vertical = 1;
				else if (direction == 2)
					vertical = 0;
				else if (direction == 4)
					vertical = 1;
				else if (direction == 5)
					vertical = 1;
				else if (direction == 6)
					vertical = 0;
				// Line spacing in points is reduced by 10 or 15 percent once it reaches 10pt. For
				// example, 12pt spacing with an 11pt font becomes 10.2.
				float fontPt = OZ.toPoints(cell.getWrapSpace());
				float fontSize = cell.getFontSize();
				if (fontPt >= 10.0f) {
					if (fontSize < 10.0f)
						fontPt *= 0.9f;
					else
						fontPt *= 0.85f;
				}
				// Line height is spacing plus font size plus 2.5, never below 1. The example above
				// gives 23.7.
				float lineHeight = (float) (fontPt + fontSize + 2.5);
				if (lineHeight < 1.0f)
					lineHeight = 1.0f;
				// The four insets are written in the order insetL, insetR, insetT, insetB. Here
				// insetR starts from the top margin and insetT starts at zero.
				float insetL = (float) cell.getLeftMarginValue();
				float insetR = (float) cell.getTopMarginValue();
				float insetT = 0.0f;
				float insetB = (float) cell.getBottomMarginValue();
				float extra = 0.0f;
				// countLines returns at least 1, so empty text is still measured as one line.
				int lines = countLines(cellText);
				// For vertical text the free space is the cell width minus the text block's width.
				// For example, width 100, two lines of size 10 and line height 23.7 leave 100
				// minus 47.92, which is 52.08.
				if (vertical != 0) {
					if (cell.getHAlignCode() == 0) {
						// Code 0 adds half the slack, about 26.04 in that example. Code 5 adds it
						// on the left; the others add it to the third inset value.
						float slack = (float) (cell.getLeftEdge() - (lines * fontSize + (lines - 1) * (lineHeight - fontSize) + lineHeight * 3.0f / 5.0f));
						if (slack > 0.0f) {
							if (direction == 5)
								insetL += slack / 2.0f;
							else
								insetT += slack / 2.0f;
						}
					} else if (cell.getHAlignCode() == 1) {
						// For code 1 the slack is added only for coded alignments 1, 3 and 4, and
						// a third of a line height is reserved instead of three fifths.
						if (direction == 1 || direction == 3 || direction == 4) {
							float slack = (float) (cell.getLeftEdge() - (lines * fontSize + (lines - 1) * (lineHeight - fontSize) + lineHeight / 3.0f));
							if (slack > 0.0f)
								insetT += slack;
						}
					} else if (cell.getHAlignCode() == 2) {
						// Code 2 adds the full slack on the left for coded alignments 1, 3, 4 and
						// 5, and to the third inset value otherwise.
						float slack = (float) (cell.getLeftEdge() - (lines * fontSize + (lines - 1) * (lineHeight - fontSize) + lineHeight / 3.0f));
						if (slack > 0.0f) {
							if (direction == 1 || direction == 3 || direction == 4 || direction == 5)
								insetL += slack;
							else
								insetT += slack;
						}
					}
				}
				// The layout flow is chosen from the coded alignment: 5, 3, 4 and 6 each get a
				// style. Other codes leave the text box with its default flow.
				String textTag = "<v:textbox";
				if (direction == 5)
					textTag = textTag + " style=\"layout-flow:vertical;mso-layout-flow-alt:bottom-to-top\"";
				else if (direction == 3)
					textTag = textTag + " style=\"layout-flow:vertical-ideographic\"";
				else if (direction == 4)
					textTag = textTag + " style=\"layout-flow:vertical\"";
				else if (direction == 6)
					textTag = textTag + " style=\"layout-flow:horizontal-ideographic\"";
				String insetStart = textTag + " inset=3D\"";
				// doubleToIntString writes each inset as a whole number before the unit is added.
				String insetVals = insetStart + NumericUtils.doubleToIntString((double) insetL) + this.unit + "," + NumericUtils.doubleToIntString((double) insetR) + this.unit + ",";
				String insetEnd = insetVals + NumericUtils.doubleToIntString((double) insetT) + this.unit + "," + NumericUtils.doubleToIntString((double) insetB) + this.unit;
				// The text box is left empty and the rectangle is closed here. The cell's text is
				// written later as a separate div that refers to this rectangle's id.
				rectOut.append(insetEnd + "\">\n");
				rectOut.append("</v:rect>\n");
				// Each cell adds four lines, in the order left, top, right, bottom, each spanning
				// the cell's scaled box edge.
				float leftBorder = (float) cell.getLeftBorder().getWidth();
				String leftLineId = this.shapeId + suffix + "_Line" + lineNo;
				lineOut.append(String.format("<v:line id=3D\"%s\" style=3D'position:absolute'", leftLineId));
				String leftLineFrom = String.format(" from=3D\"%d,%d\" to=3D\"%d,%d\"", Integer.valueOf(boxLeft), Integer.valueOf(boxTop), Integer.valueOf(boxLeft), Integer.valueOf(boxBottom));
				String leftColor = toHexColor(cell.getLeftColor());
				String leftLineColored = leftLineFrom + " strokecolor=3D\"";
				String leftLineStroke = leftLineColored + leftColor;
				// A zero-width border is still written as a line, but marked unstroked so it is
				// not drawn.
				if (leftBorder == 0.0f)
					leftLineStroke = leftLineStroke + "\" stroked=3D\"f";
				String leftLineWeight = leftLineStroke + "\" strokeweight=3D\"";
				String leftLineEnd = leftLineWeight + NumericUtils.floatToString(leftBorder) + this.unit;
				lineOut.append(leftLineEnd + "\"/>\n");
				lineNo++;
				float topBorder = (float) cell.getTopBorder().getWidth();
				String topLineId = this.shapeId + suffix + "_Line" + lineNo;
				lineOut.append(String.format("<v:line id=3D\"%s\" style=3D'position:absolute'", topLineId));
				String topLineFrom = String.format(" from=3D\"%d,%d\" to=3D\"%d,%d\"", Integer.valueOf(boxLeft), Integer.valueOf(boxTop), Integer.valueOf(boxRight), Integer.valueOf(boxTop));
				String topColor = toHexColor(cell.getTopColor());
				String topLineColored = topLineFrom + " strokecolor=3D\"";
				String topLineStroke = topLineColored + topColor;
				if (topBorder == 0.0f)
					topLineStroke = topLineStroke + "\" stroked=3D\"f";
				String topLineWeight = topLineStroke + "\" strokeweight=3D\"";
				String topLineEnd = topLineWeight + NumericUtils.floatToString(topBorder) + this.unit;
				lineOut.append(topLineEnd + "\"/>\n");
				lineNo++;
				float rightBorder = (float) cell.getRightBorder().getWidth();
				String rightLineId = this.shapeId + suffix + "_Line" + lineNo;
				lineOut.append(String.format("<v:line id=3D\"%s\" style=3D'position:absolute'", rightLineId));
				String rightLineFrom = String.format(" from=3D\"%d,%d\" to=3D\"%d,%d\"", Integer.valueOf(boxRight), Integer.valueOf(boxTop), Integer.valueOf(boxRight), Integer.valueOf(boxBottom));
				String rightColor = toHexColor(cell.getRightColor());
				String rightLineColored = rightLineFrom + " strokecolor=3D\"";
				String rightLineStroke = rightLineColored + rightColor;
				if (rightBorder == 0.0f)
					rightLineStroke = rightLineStroke + "\" stroked=3D\"f";
				String rightLineWeight = rightLineStroke + "\" strokeweight=3D\"";
				String rightLineEnd = rightLineWeight + NumericUtils.floatToString(rightBorder) + this.unit;
				lineOut.append(rightLineEnd + "\"/>\n");
				lineNo++;
				float bottomBorder = (float) cell.getBottomBorder().getWidth();
				String bottomLineId = this.shapeId + suffix + "_Line" + lineNo;
				lineOut.append(String.format("<v:line id=3D\"%s\" style=3D'position:absolute'", bottomLineId));
				String bottomLineFrom = String.format(" from=3D\"%d,%d\" to=3D\"%d,%d\"", Integer.valueOf(boxLeft), Integer.valueOf(boxBottom), Integer.valueOf(boxRight), Integer.valueOf(boxBottom));
				String bottomColor = toHexColor(cell.getBottomColor());
				String bottomLineColored = bottomLineFrom + " strokecolor=3D\"";
				String bottomLineStroke = bottomLineColored + bottomColor;
				if (bottomBorder == 0.0f)
					bottomLineStroke = bottomLineStroke + "\" stroked=3D\"f";
				String bottomLineWeight = bottomLineStroke + "\" strokeweight=3D\"";
				String bottomLineEnd = bottomLineWeight + NumericUtils.floatToString(bottomBorder) + this.unit;
				lineOut.append(bottomLineEnd + "\"/>\n");
				lineNo++;
				// The font name is passed through the context's font mapper when one exists, then
				// resolved and escaped for the markup.
				ShapeSpec spec = cell.getFont();
				String specName = spec.getName();
				if (cell.context.fontMapper != null) {
					specName = cell.context.fontMapper.map(spec.getName());
				}
				String fontFamily = escapeChars(ShapeSpec.resolveName(specName, spec.isMirrored()));
				// Cell text color comes from getBorderColor.
				String textColor = toHexColor(cell.getBorderColor());
				// Empty text still gets a div tied to the cell, holding a non-breaking space at
				// 1pt in black with a fixed escaped font family.
				if (OZ.isBlank(cellText))
					textOut.append(String.format("<div v:shape=3D\"%s\" style=3D'mso-margin-left-alt:0;position:absolute;'>\n<span style=3D'font-family:&#71;&#117;&#108;&#105;&#109;;font-size:1.000000pt;color:#000000'>&nbsp;</span></div>\n", id));
				else {
					String alignName = "";
					IntHolder offset = new IntHolder(0);
					// Sub kind 8 writes one div per laid-out line with per-run sizes through
					// writeTextRuns. Other cells split the text on newlines.
					if (cell.getSubKind() == 8) {
						new GraphicsRenderer(null, page.context.variables, false, page.context.getLayoutMode(), page.context.clipX, page.context.getFontDpi());
						writeTextRuns(page, cell, textOut, id, fontFamily, textColor, fontSize);
					} else {
						// offset advances through the text on each call, and the loop ends at the
						// first empty string readLine returns.
						String line = OZ.readLine(cellText, '\n', offset);
						int firstLine = 1;
						while (line.length() > 0) {
							String lineText = applyTextStyles(cell, escapeChars(line));
							// Horizontal alignment code 4 leaves alignName unchanged, so it stays
							// empty unless an earlier line set it. Vertical text is always
							// centered.
							if (cell.getHAlignCode() != 4) {
								if (vertical != 0)
									alignName = "center";
								else if (cell.getHAlignCode() == 1)
									alignName = "left";
								else if (cell.getHAlignCode() == 0)
									alignName = "center";
								else if (cell.getHAlignCode() == 2)
									alignName = "right";
								else
									alignName = "justify;text-justify:distribute-all-lines";
							}
							// Every line becomes its own absolutely positioned div that refers to
							// the cell rectangle's id. The span carries font, size and color.
							textOut.append(String.format("<div v:shape=3D\"%s\" style=3D'text-align:%s;mso-margin-left-alt:0;position:absolute;'>\n", id, alignName));
							textOut.append(String.format("<span style=3D'font-family:%s;font-size:%fpt;color:%s'>%s</span></div>\n", fontFamily, Float.valueOf(fontSize), textColor, lineText));
							line = OZ.readLine(cellText, '\n', offset);
							firstLine = 0;
						}
					}
				}
			}
		}
		// The text divs are written after the group is closed, so they sit outside it and are
		// linked only through their v:shape references.
		this.out.append(head.toString());
		this.out.append(rectOut.toString());
		this.out.append(lineOut.toString());
		this.out.append("</v:group>\n");
		this.out.append(textOut.toString());
		// Clears every row reference in the grid and resets it once the table is written.
		if (grid != null) {
			int clearIndex = 0;
			int clearLimit = grid.length();
			while (clearIndex < clearLimit)
				grid.set(clearIndex++, null);
			grid.reset();
		}
	}

	/**
	 * Writes a rich-text cell from its laid-out box. Each line box becomes a div, and each leaf
	 * run a span using the given font name and color with the run's own size.
	 */
	private void writeTextRuns(ShapePage page, ReportShape report, TextBuffer buffer, String id, String fontName, String color, float fontSize) {
		// The box is laid out with a fresh renderer built from the page context. A null box writes
		// nothing.
		PaddedBox box = report.toBox(new GraphicsRenderer(null, page.context.variables, false, page.context.getLayoutMode(), page.context.clipX, page.context.getFontDpi()));
		if (box != null) {
			int count = box.childCount();
			String align = "";
			String alignOut = "";
			for (int i1 = 0; i1 < count; i1++) {
				// Children that are not LineBox instances are skipped.
				if (box.getChild(i1) instanceof LineBox) {
					LineBox line = (LineBox) box.getChild(i1);
					int lineAlign = line.getAlignment();
					// Line alignment 4 leaves the previous alignment in place. Otherwise 1 maps to
					// left, 0 to center, 2 to right and any other value to distributed justify.
					if (lineAlign != 4) {
						if (lineAlign == 1)
							alignOut = "left";
						else if (lineAlign == 0)
							alignOut = "center";
						else if (lineAlign == 2)
							alignOut = "right";
						else
							alignOut = "justify;text-justify:distribute-all-lines";
					}
					buffer.append(String.format("<div v:shape=3D\"%s\" style=3D'text-align:%s;mso-margin-left-alt:0;position:absolute;'>\n", id, alignOut));
					int runCount = line.childCount();
					for (int i2 = 0; i2 < runCount; i2++) {
						// Only leaf children are cast to TextNode and written. Other children of a
						// line are ignored.
						if (line.getChild(i2).isLeaf()) {
							TextNode run = (TextNode) line.getChild(i2);
							float runSize = run.getOwner().getFontSize();
							String runText = escapeChars(run.getText());
							String runXml;
							// When the run's scripts list is not empty, its first element selects
							// a raised span (true) or a lowered one (false), both at 63 percent of
							// the run's size. A 10pt run becomes 6.3pt.
							if (run.getOwner().getScripts().length() > 0) {
								if (((Boolean) run.getOwner().getScripts().getAt(0)).booleanValue())
									runXml = String.format("<span style=3D'font-family:%s;color:%s;font-size:%fpt;top:-.45em;mso-text-raise:30%%'>%s</span>", fontName, color, Double.valueOf(((double) runSize) * 0.63d), runText);
								else
									runXml = String.format("<span style=3D'font-family:%s;color:%s;font-size:%fpt;top:37em; mso-text-raise:-25%%'>%s</span>", fontName, color, Double.valueOf(((double) runSize) * 0.63d), runText);
							} else {
								runXml = String.format("<span style=3D'font-family:%s;font-size:%fpt;color:%s; mso-text-raise:0%%'>%s</span>", fontName, Float.valueOf(runSize), color, runText);
							}
							buffer.append(runXml);
						}
					}
					// Each line div is closed without a trailing newline, so consecutive lines
					// follow each other directly in the output.
					buffer.append("</div>");
				}
			}
		}
	}

	/**
	 * Writes a text-box shape at the report's position, then its text as paragraph divs that refer
	 * to it through shapeId. It returns index plus one. When the outline cannot be drawn as one
	 * stroke, separate border lines are added afterwards.
	 */
	int writeTextShape(Canvas canvas, ReportShape report, int index, ShapePage page) {
		TextBuffer buf = new TextBuffer();
		float left = (float) report.getLeft();
		float top = (float) report.getTop();
		float width = (float) report.getLeftEdge();
		float height = (float) report.getTopEdge();
		// Only the first text shape on the slide, where the counter is still 0, writes the shared
		// shape type that later shapes refer to.
		if (index == 0)
			buf.append("<v:shapetype id=3D\"_x0000_t202\" path=3D\"m,l,21600r21600,l21600,xe\"/>\n");
		int kind = report.getType();
		buf.append(String.format("<v:shape id=3D\"%s\"", this.shapeId));
		// Positions are the report's own values in points, taken relative to the page vertically
		// and the margin horizontally.
		String style = " type=3D\"_x0000_t202\" style=3D\"position:absolute;mso-position-vertical-relative:page;mso-position-horizontal-relative:margin" + ";left:";
		String withLeft = style + NumericUtils.floatToString(left) + this.unit;
		String withTop = withLeft + ";top:";
		String withTopVal = withTop + NumericUtils.floatToString(top) + this.unit;
		String withWidth = withTopVal + ";width:";
		String withWidthVal = withWidth + NumericUtils.floatToString(width) + this.unit;
		String withHeight = withWidthVal + ";height:";
		String withHeightVal = withHeight + NumericUtils.floatToString(height) + this.unit;
		// Coded alignments 1, 3, 4 and 5 mark vertical text.
		int vertical = 0;
		int direction = report.getCodedAlignment();
		if (direction == 1 || direction == 3)
			vertical = 1;
		else if (direction == 2)
			vertical = 0;
		else if (direction == 4)
			vertical = 1;
		else if (direction == 5)
			vertical = 1;
		else if (direction == 6)
			vertical = 0;
		String wrapStyle;
		// Text does not wrap for coded alignments 1 or 3 or any horizontal alignment other than 4.
		// Only code 4 text wraps in a square.
		if (report.getCodedAlignment() == 1 || report.getCodedAlignment() == 3 || report.getHAlignCode() != 4)
			wrapStyle = withHeightVal + ";mso-wrap-style:none";
		else
			wrapStyle = withHeightVal + ";mso-wrap-style:square";
		String fillColor = toHexColor(report.getBgColor());
		String fillAttr;
		// A transparent shape is written unfilled. Otherwise the style string goes straight to the
		// buffer and the fill color starts a new piece; both routes produce the same order of
		// attributes.
		if (report.isTransparent()) {
			fillAttr = wrapStyle + "\" filled=3D\"f";
		} else {
			buf.append(wrapStyle);
			fillAttr = "\" fillcolor=3D\"" + fillColor;
		}
		String strokeColor = toHexColor(HwpmlExporter.pickBestColor(report));
		String strokeAttr = fillAttr + "\" strokecolor=3D\"";
		String strokeVal = strokeAttr + strokeColor;
		boolean noStroke = false;
		String strokeEnd;
		// An explicit no-stroke shape draws no outline. If only some sides have width, noStroke is
		// set so those sides are drawn as separate lines after the shape.
		if (report.isNoStroke()) {
			strokeEnd = strokeVal + "\" stroked=3D\"f";
		} else if (report.getTopBorder().getWidth() <= 0.0d || report.getRightBorder().getWidth() <= 0.0d || report.getBottomBorder().getWidth() <= 0.0d || report.getLeftBorder().getWidth() <= 0.0d) {
			// Any side of width zero or less stops the shape drawing a uniform outline.
			strokeEnd = strokeVal + "\" stroked=3D\"f";
			noStroke = true;
		} else {
			// With all four sides present the outline weight is the smallest side width, written
			// as a whole number.
			float borderW = OZ.min(
					OZ.min(
							OZ.min((float) report.getTopBorder().getWidth(), (float) report.getRightBorder().getWidth()),
							(float) report.getBottomBorder().getWidth()),
					(float) report.getLeftBorder().getWidth());
			String strokeWeight = strokeVal + "\" strokeweight=3D\"";
			strokeEnd = strokeWeight + NumericUtils.doubleToIntString((double) borderW) + this.unit;
		}
		buf.append(strokeEnd + "\">\n");
		// The same 0.392 opacity scaling as in tables, written only for values other than 0 and
		// 100.
		int opacity = (int) OZ.round(((double) report.getOpacity3()) * 0.392);
		if (opacity != 0 && opacity != 100)
			buf.append(String.format("<v:fill opacity=3D\"%f\"/>\n", Float.valueOf(((float) opacity) / 100.0f)));
		String text = "";
		// An exception while resolving the text leaves it empty. Code 4 alignment, outside coded
		// alignments 1 and 3, uses the raw value, the same case in which text wraps.
		try {
			text = report.getTextFor(canvas);
			if (report.getCodedAlignment() == 1 || report.getCodedAlignment() == 3 || report.getHAlignCode() != 4)
				;
			else
				text = report.getValue();
		} catch (Exception e2) {
		}
		// The same spacing and line-height rules as table cells: spacing of 10pt or more shrinks
		// by 10 or 15 percent, and the line height is at least 1.
		float fontPt = OZ.toPoints(report.getWrapSpace());
		float fontSize = report.getFontSize();
		if (fontPt >= 10.0f) {
			if (fontSize < 10.0f)
				fontPt *= 0.9f;
			else
				fontPt *= 0.85f;
		}
		float lineHeight = (float) (fontPt + fontSize + 2.5);
		if (lineHeight < 1.0f)
			lineHeight = 1.0f;
		// Insets are written in the order insetL, insetR, insetT, insetB. insetR starts from the
		// top margin and insetT from the right margin.
		float insetL = (float) report.getLeftMarginValue();
		float insetR = (float) report.getTopMarginValue();
		float insetT = (float) report.getRightMarginValue();
		float insetB = (float) report.getBottomMarginValue();
		// The else branch covers only type 60 with horizontal code 2 while bit 0 of the context
		// flags is clear, and it adds 12 to insetT.
		if ((report.context.flags & 1) != 0 || kind != 60 || report.getHAlignCode() != 2) {
			// Type 52 reserves room for its mark: borderWidth4 times 1.1, plus 2 when under 10.
			// For example, 8 gives 10.8. Alignment 0 adds it to insetL and 2 to insetT.
			if (kind == 52) {
				if (((RadioButtonShape) report).getAlignment() == 0) {
					insetL += (float) (((RadioButtonShape) report).getBorderWidth4() * 1.1d);
					if (((RadioButtonShape) report).getBorderWidth4() < 10.0d) {
						insetL += 2.0f;
					}
				} else if (((RadioButtonShape) report).getAlignment() == 2) {
					insetT += (float) (((RadioButtonShape) report).getBorderWidth4() * 1.1d);
					if (((RadioButtonShape) report).getBorderWidth4() < 10.0d) {
						insetT += 2.0f;
					}
				}
			} else if (kind == 53) {
				// Type 53 applies the same rule using getFontSize3, so a value of 12 adds 13.2
				// with no extra 2.
				if (((BooleanCaptionShape) report).getAlignment() == 0) {
					insetL += (float) (((BooleanCaptionShape) report).getFontSize3() * 1.1d);
					if (((BooleanCaptionShape) report).getFontSize3() < 10.0d) {
						insetL += 2.0f;
					}
				} else if (((BooleanCaptionShape) report).getAlignment() == 2) {
					insetT += (float) (((BooleanCaptionShape) report).getFontSize3() * 1.1d);
					if (((BooleanCaptionShape) report).getFontSize3() < 10.0d) {
						insetT += 2.0f;
					}
				}
			} else if ((report.context.flags & 1) == 0 && kind == 55) {
				// For type 55 with bit 0 of the flags clear, a fixed 12 is added: to insetT for 2
				// rows with code 2, or to insetL for 1 row with code 1.
				if (((ListShape) report).getRows() == 2 && report.getHAlignCode() == 2) {
					insetT += 12.0f;
				} else if (((ListShape) report).getRows() == 1 && report.getHAlignCode() == 1) {
					insetL += 12.0f;
				}
			}
		} else {
			insetT += 12.0f;
		}
		float extra = 0.0f;
		int lines = countLines(text);
		// Vertical text uses the same slack rules as table cells, measured against the shape's
		// width.
		if (vertical != 0) {
			if (report.getHAlignCode() == 0) {
				float slack = width - (lines * fontSize + (lines - 1) * (lineHeight - fontSize) + lineHeight * 3.0f / 5.0f);
				if (slack > 0.0f) {
					if (direction == 5)
						insetL += slack / 2.0f;
					else
						insetT += slack / 2.0f;
				}
			} else if (report.getHAlignCode() == 1) {
				if (direction == 1 || direction == 3 || direction == 4) {
					float slack = width - (lines * fontSize + (lines - 1) * (lineHeight - fontSize) + lineHeight / 3.0f);
					if (slack > 0.0f)
						insetT += slack;
				}
			} else if (report.getHAlignCode() == 2) {
				float slack = width - (lines * fontSize + (lines - 1) * (lineHeight - fontSize) + lineHeight / 3.0f);
				if (slack > 0.0f) {
					if (direction == 1 || direction == 3 || direction == 4 || direction == 5)
						insetL += slack;
					else
						insetT += slack;
				}
			}
		} else if (report.getVAlignCode() == 0) {
			// Horizontal text centered vertically (code 0) adds half the leftover height to
			// insetR, the second inset value. For example, height 60 with one 10pt line of height
			// 23.7 leaves 42.1, so 21.05 is added.
			float slack = height - (lines * fontSize + (lines - 1) * (lineHeight - fontSize) + lineHeight / 3.0f);
			if (slack > 0.0f)
				insetR += slack / 2.0f;
		} else if (report.getVAlignCode() != 1 && report.getVAlignCode() == 2) {
			// Code 2 adds the full leftover height, which pushes the text to the bottom. Code 1
			// adds nothing.
			float slack = height - (lines * fontSize + (lines - 1) * (lineHeight - fontSize) + lineHeight / 3.0f);
			if (slack > 0.0f)
				insetR += slack;
		}
		// The text is passed through PptSlideExporter.reverseSplit and strip depending on the
		// stretch flags. Direction 5 reacts to VStretch and then to a cleared HStretch.
		if (report.getCodedAlignment() == 5) {
			if (report.isVStretch())
				text = OZ.strip(PptSlideExporter.reverseSplit(text, "\n"));
			if (!report.isHStretch())
				text = OZ.strip(PptSlideExporter.reverseSplit(OZ.strip(text), "\n"));
		} else if (report.getCodedAlignment() == 2 || report.getCodedAlignment() == 6) {
			// Directions 2 and 6 react to a cleared HStretch first, then to a cleared VStretch.
			if (!report.isHStretch())
				text = OZ.strip(PptSlideExporter.reverseSplit(text, "\n"));
			if (!report.isVStretch())
				text = OZ.strip(PptSlideExporter.reverseSplit(OZ.strip(text), "\n"));
		} else {
			// All other directions react to a cleared VStretch first, then to a set HStretch.
			if (!report.isVStretch())
				text = OZ.strip(PptSlideExporter.reverseSplit(text, "\n"));
			if (report.isHStretch())
				text = OZ.strip(PptSlideExporter.reverseSplit(OZ.strip(text), "\n"));
		}
		// The text box style follows the coded alignment: 5 flows bottom to top, 1 and 3 rotate 90
		// degrees, 4 flows vertically and 6 uses horizontal ideographic flow.
		String textTag = "<v:textbox";
		if (direction == 5)
			textTag = textTag + " style=\"layout-flow:vertical;mso-layout-flow-alt:bottom-to-top;mso-rotate:270;mso-rotate-with-shape:t;ayout-flow:vertical\"";
		else if (direction == 1 || direction == 3)
			textTag = textTag + " style=3D\"mso-rotate:90\"";
		else if (direction == 4)
			textTag = textTag + " style=\"layout-flow:vertical;mso-rotate:90;ayout-flow:vertical\"";
		else if (direction == 6)
			textTag = textTag + " style=\"layout-flow:horizontal-ideographic\"";
		// The adjusted insets are written as whole numbers in the order insetL, insetR, insetT,
		// insetB.
		String insetStart = textTag + " inset=3D\"";
		String insetVals = insetStart + NumericUtils.doubleToIntString((double) insetL) + this.unit + "," + NumericUtils.doubleToIntString((double) insetR) + this.unit + ",";
		String insetEnd = insetVals + NumericUtils.doubleToIntString((double) insetT) + this.unit + "," + NumericUtils.doubleToIntString((double) insetB) + this.unit;
		buf.append(insetEnd + "\">\n");
		// The shape closes with an empty text box. Its text follows as divs that carry this
		// shapeId.
		buf.append("</v:shape>\n");
		ShapeSpec spec = report.getFont();
		String specName = spec.getName();
		if (report.context.fontMapper != null) {
			specName = report.context.fontMapper.map(spec.getName());
		}
		String fontFamily = escapeChars(ShapeSpec.resolveName(specName, spec.isMirrored()));
		// As in tables, the text color comes from getBorderColor.
		String textColor = toHexColor(report.getBorderColor());
		String alignName = "";
		IntHolder offset = new IntHolder(0);
		// One paragraph div per line. The loop ends at the first empty string readLine returns, so
		// empty text writes no paragraphs.
		String chunk = OZ.readLine(text, '\n', offset);
		int firstLine = 1;
		while (chunk.length() > 0) {
			String lineText = applyTextStyles(report, escapeChars(chunk));
			if (report.getHAlignCode() != 4) {
				if (vertical != 0)
					alignName = "center";
				else if (report.getHAlignCode() != 4) {
					if (report.getHAlignCode() == 1)
						alignName = "left";
					else if (report.getHAlignCode() == 0)
						alignName = "center";
					else if (report.getHAlignCode() == 2)
						alignName = "right";
					else
						alignName = "justify;text-justify:distribute-all-lines";
				}
			}
			// With a positive wrap space the first paragraph gets spacing 96 and later ones (wrap
			// space + 12) × 8. For example, wrap space 6 gives 144, written as "-144 0 0".
			String paraOpen;
			if (report.getWrapSpace() > 0.0d)
				paraOpen = String.format("<div v:shape=3D\"%s\" class=3DO style=3D'mso-line-spacing:\"-%d 0 0\"; text-align:%s'>\n", this.shapeId, Integer.valueOf(firstLine != 0 ? 96 : ((int) (report.getWrapSpace() + 12.0d)) * 8), alignName);
			else
				paraOpen = String.format("<div v:shape=3D\"%s\" class=3DO style=3D'text-align:%s'>\n", this.shapeId, alignName);
			buf.append(paraOpen);
			buf.append(String.format("<span style=3D'font-family:%s;font-size:%fpt;color:%s'>%s</span></div>\n", fontFamily, Float.valueOf(fontSize), textColor, lineText));
			chunk = OZ.readLine(text, '\n', offset);
			firstLine = 0;
		}
		// The whole shape and its paragraphs are appended in one piece, before any separate border
		// lines.
		this.out.append(buf.toString());
		index++;
		// Border lines come after the shape in the output and reuse its shapeId.
		if (noStroke)
			writeBorders(report);
		this.dirty = false;
		return index;
	}

	/**
	 * Writes a rich-text shape. The frame matches writeTextShape, but it always uses no-wrap
	 * style, positions text only by vertical alignment, and writes the laid-out lines with per-run
	 * fonts, styles and colors.
	 */
	int writeRectShape(Canvas canvas, ReportShape report, int index, ShapePage page) {
		TextBuffer buf = new TextBuffer();
		float left = (float) report.getLeft();
		float top = (float) report.getTop();
		float width = (float) report.getLeftEdge();
		float height = (float) report.getTopEdge();
		// The shared shape type is written only when no text shape has been written yet on this
		// slide.
		if (index == 0)
			buf.append("<v:shapetype id=3D\"_x0000_t202\" path=3D\"m,l,21600r21600,l21600,xe\"/>\n");
		buf.append(String.format("<v:shape id=3D\"%s\"", this.shapeId));
		String style = " type=3D\"_x0000_t202\" style=3D\"position:absolute;mso-position-vertical-relative:page;mso-position-horizontal-relative:margin" + ";left:";
		String withLeft = style + NumericUtils.floatToString(left) + this.unit;
		String withTop = withLeft + ";top:";
		String withTopVal = withTop + NumericUtils.floatToString(top) + this.unit;
		String withWidth = withTopVal + ";width:";
		String withWidthVal = withWidth + NumericUtils.floatToString(width) + this.unit;
		String withHeight = withWidthVal + ";height:";
		String withHeightVal = withHeight + NumericUtils.floatToString(height) + this.unit;
		// Wrap style is always none here, whatever the alignment.
		String wrapStyle = withHeightVal + ";mso-wrap-style:none";
		String fillColor = toHexColor(report.getBgColor());
		String fillAttr;
		if (report.isTransparent()) {
			fillAttr = wrapStyle + "\" filled=3D\"f";
		} else {
			buf.append(wrapStyle);
			fillAttr = "\" fillcolor=3D\"" + fillColor;
		}
		String strokeColor = toHexColor(HwpmlExporter.pickBestColor(report));
		String strokeAttr = fillAttr + "\" strokecolor=3D\"";
		String strokeVal = strokeAttr + strokeColor;
		boolean noStroke = false;
		String strokeEnd;
		if (report.isNoStroke()) {
			strokeEnd = strokeVal + "\" stroked=3D\"f";
		} else if (report.getTopBorder().getWidth() <= 0.0d || report.getRightBorder().getWidth() <= 0.0d || report.getBottomBorder().getWidth() <= 0.0d || report.getLeftBorder().getWidth() <= 0.0d) {
			// As in writeTextShape, a missing side suppresses the outline and sets noStroke so the
			// remaining sides are drawn as lines afterwards.
			strokeEnd = strokeVal + "\" stroked=3D\"f";
			noStroke = true;
		} else {
			// Here the outline weight is built with OZ.combine over the four side widths, not with
			// OZ.min.
			float borderW = OZ.combine(
					OZ.combine(
							OZ.combine((float) report.getTopBorder().getWidth(), (float) report.getRightBorder().getWidth()),
							(float) report.getBottomBorder().getWidth()),
					(float) report.getLeftBorder().getWidth());
			String strokeWeight = strokeVal + "\" strokeweight=3D\"";
			strokeEnd = strokeWeight + NumericUtils.doubleToIntString((double) borderW) + this.unit;
		}
		buf.append(strokeEnd + "\">\n");
		int opacity = (int) OZ.round(((double) report.getOpacity3()) * 0.392);
		if (opacity != 0 && opacity != 100)
			buf.append(String.format("<v:fill opacity=3D\"%f\"/>\n", Float.valueOf(((float) opacity) / 100.0f)));
		String text = "";
		// The resolved text is used only to count lines for vertical placement. Any exception
		// leaves it empty, which counts as one line.
		try {
			text = report.getTextFor(canvas);
		} catch (Exception e2) {
		}
		float fontPt = OZ.toPoints(report.getWrapSpace());
		float fontSize = report.getFontSize();
		if (fontPt >= 10.0f) {
			if (fontSize < 10.0f)
				fontPt *= 0.9f;
			else
				fontPt *= 0.85f;
		}
		float lineHeight = (float) (fontPt + fontSize + 2.5);
		if (lineHeight < 1.0f)
			lineHeight = 1.0f;
		float insetL = (float) report.getLeftMarginValue();
		float insetR = (float) report.getTopMarginValue();
		float insetT = (float) report.getRightMarginValue();
		float insetB = (float) report.getBottomMarginValue();
		float extra = 0.0f;
		int lines = countLines(text);
		// Code 0 adds half the leftover height to insetR, code 2 adds all of it, and code 1 leaves
		// the insets unchanged.
		if (report.getVAlignCode() == 0) {
			float slack = height - (lines * fontSize + (lines - 1) * (lineHeight - fontSize) + lineHeight / 3.0f);
			if (slack > 0.0f)
				insetR += slack / 2.0f;
		} else if (report.getVAlignCode() == 1) {
		} else if (report.getVAlignCode() == 2) {
			float slack = height - (lines * fontSize + (lines - 1) * (lineHeight - fontSize) + lineHeight / 3.0f);
			if (slack > 0.0f)
				insetR += slack;
		}
		String textTag = "<v:textbox" + " inset=3D\"";
		String insetVals = textTag + NumericUtils.doubleToIntString((double) insetL) + this.unit + "," + NumericUtils.doubleToIntString((double) insetR) + this.unit + ",";
		String insetEnd = insetVals + NumericUtils.doubleToIntString((double) insetT) + this.unit + "," + NumericUtils.doubleToIntString((double) insetB) + this.unit;
		buf.append(insetEnd + "\">\n");
		buf.append("</v:shape>\n");
		ShapeSpec spec = report.getFont();
		String specName = spec.getName();
		if (report.context.fontMapper != null)
			specName = report.context.fontMapper.map(spec.getName());
		escapeChars(ShapeSpec.resolveName(specName, spec.isMirrored()));
		toHexColor(report.getBorderColor());
		// The laid-out box supplies the lines. A null box gives zero lines and leaves only an
		// empty outer div.
		PaddedBox box = report.toBox(canvas);
		int boxCount = box == null ? 0 : box.childCount();
		int unusedFlag = 0;
		if (report.getCodedAlignment() != 1 && report.getCodedAlignment() != 3 && report.getHAlignCode() == 4) {
			int unusedInner = 1;
		}
		// An outer div carries the shapeId, and each line becomes a nested div inside it.
		buf.append(String.format("<div v:shape=3D\"%s\" class=3DO>\n", this.shapeId));
		String alignName = "";
		for (int lineIndex = 0; lineIndex < boxCount; lineIndex++) {
			if (box.getChild(lineIndex) instanceof LineBox) {
				LineBox line = (LineBox) box.getChild(lineIndex);
				int lineAlign = line.getAlignment();
				// Alignment 4 keeps the previous line's alignment. Otherwise 1 is left, 0 center,
				// 2 right and any other value distributed justify.
				if (lineAlign == 4)
					;
				else if (lineAlign == 1)
					alignName = "left";
				else if (lineAlign == 0)
					alignName = "center";
				else if (lineAlign == 2)
					alignName = "right";
				else
					alignName = "justify;text-justify:distribute-all-lines";
				// lineIndex counts every child of the box, not only line boxes, so spacing 96
				// applies only when the very first child is a line.
				String paraOpen;
				if (report.getWrapSpace() > 0.0d)
					paraOpen = String.format("<div style=3D'mso-line-spacing:\"-%d 0 0\"; text-align:%s'>\n", Integer.valueOf(lineIndex == 0 ? 96 : ((int) (report.getWrapSpace() + 12.0d)) * 8), alignName);
				else
					paraOpen = String.format("<div style=3D'text-align:%s'>\n", alignName);
				buf.append(paraOpen);
				int runCount = line.childCount();
				for (int runIndex = 0; runIndex < runCount; runIndex++) {
					if (line.getChild(runIndex).isLeaf()) {
						TextNode run = (TextNode) line.getChild(runIndex);
						String runText = escapeChars(run.getText());
						float runSize = run.getOwner().getFontSize();
						// Each run resolves its own font family through the mapper, unlike
						// writeTextRuns, which uses one font for the whole cell.
						String fontName = run.getOwner().getFontFamily();
						if (report.context.fontMapper != null) {
							fontName = report.context.fontMapper.map(fontName);
						}
						String fontFamily = escapeChars(ShapeSpec.resolveName(fontName, false));
						String runFormat = "";
						// Bold, italic and underline tags wrap the escaped run text, opening and
						// closing in the same order.
						if (run.getOwner().isBold()) {
							runFormat = runFormat + "<b>";
						}
						if (run.getOwner().isItalic()) {
							runFormat = runFormat + "<i>";
						}
						if (run.getOwner().isUnderline()) {
							runFormat = runFormat + "<u>";
						}
						boolean isPointed = false;
						boolean isSubscript = false;
						// The first element of the run's scripts list selects a raised (true) or
						// lowered (false) span. Both are written at 37 percent size.
						if (run.getOwner().getScripts().length() > 0) {
							if (((Boolean) run.getOwner().getScripts().getAt(0)).booleanValue())
								isPointed = true;
							else
								isSubscript = true;
						}
						runText = runFormat + runText;
						if (run.getOwner().isBold()) {
							runText = runText + "</b>";
						}
						if (run.getOwner().isItalic()) {
							runText = runText + "</i>";
						}
						if (run.getOwner().isUnderline()) {
							runText = runText + "</u>";
						}
						String runColor = toHexColor(run.getOwner().getColor());
						String runXml;
						if (isPointed) {
							runXml = String.format("<span style=3D'font-family:%s;font-size:37%%;color:%s;top:-.45em;mso-text-raise:30%%'>%s</span>", fontFamily, runColor, runText);
						} else if (isSubscript) {
							runXml = String.format("<span style=3D'font-family:%s;font-size:37%%;color:%s;top:37em;mso-text-raise:-25%%'>%s</span>", fontFamily, runColor, runText);
						} else {
							runXml = String.format("<span style=3D'font-family:%s;font-size:%fpt;color:%s; mso-text-raise:0%%'>%s</span>", fontFamily, Float.valueOf(runSize), runColor, runText);
						}
						buf.append(runXml);
					}
				}
				buf.append("</div>\n");
			}
		}
		// Closes the outer div, then appends the whole shape at once. Separate border lines follow
		// only when noStroke was set.
		buf.append("</div>\n");
		this.out.append(buf.toString());
		index++;
		if (noStroke)
			writeBorders(report);
		this.dirty = false;
		return index;
	}

	/**
	 * Counts newline characters plus one. Empty text gives 1 and "a\nb\n" gives 3.
	 */
	int countLines(String text) {
		int lines = 0;
		for (int i = 0; i < text.length(); i++) {
			if (text.charAt(i) == '\n')
				lines++;
		}
		return lines + 1;
	}

	/**
	 * Draws each side with positive width as a separate line in its own color. Sides of width zero
	 * or less are skipped.
	 */
	void writeBorders(ReportShape report) {
		OZRect area = new OZRect(0.0d, 0.0d, 0.0d, 0.0d);
		if (report.getTopBorder().getWidth() > 0.0d)
			writeBorderLine(report, (float) report.getTopBorder().getWidth(), new OZRect(0.0d, 1.0d, 0.0d, 0.0d), report.getTopColor());
		if (report.getRightBorder().getWidth() > 0.0d)
			writeBorderLine(report, (float) report.getRightBorder().getWidth(), new OZRect(0.0d, 0.0d, 1.0d, 0.0d), report.getRightColor());
		if (report.getBottomBorder().getWidth() > 0.0d)
			writeBorderLine(report, (float) report.getBottomBorder().getWidth(), new OZRect(0.0d, 0.0d, 0.0d, 1.0d), report.getBottomColor());
		if (report.getLeftBorder().getWidth() > 0.0d)
			writeBorderLine(report, (float) report.getLeftBorder().getWidth(), new OZRect(1.0d, 0.0d, 0.0d, 0.0d), report.getLeftColor());
	}

	/**
	 * Writes one edge of the report's box as a line in points from the box's position and size.
	 * The edge is picked by testing the side marker's top, bottom, left and right in that order.
	 */
	void writeBorderLine(ReportShape report, float weight, OZRect side, int color) {
		float left = (float) report.getLeft();
		float top = (float) report.getTop();
		float width = (float) report.getLeftEdge();
		float height = (float) report.getTopEdge();
		// Each border line reuses the owning shape's id.
		String tag = String.format("<v:line id=3D\"%s\" style=3D'position:absolute", this.shapeId);
		// Top edge: from the top-left to the top-right corner.
		if (side.top == 1.0d) {
			String flip = tag + "; flip:y'";
			String from = flip + " from=3D\"";
			String fromVal = from + NumericUtils.floatToString(left) + this.unit + "," + NumericUtils.floatToString(top) + this.unit;
			String to = fromVal + "\" to=3D\"";
			tag = to + NumericUtils.floatToString(left + width) + this.unit + "," + NumericUtils.floatToString(top) + this.unit;
		} else if (side.bottom == 1.0d) {
			// Bottom edge: along top plus height, from left to right.
			String flip = tag + "; flip:y'";
			String from = flip + " from=3D\"";
			String fromVal = from + NumericUtils.floatToString(left) + this.unit + "," + NumericUtils.floatToString(top + height) + this.unit;
			String to = fromVal + "\" to=3D\"";
			tag = to + NumericUtils.floatToString(left + width) + this.unit + "," + NumericUtils.floatToString(top + height) + this.unit;
		} else if (side.left == 1.0d) {
			// Left edge: from the top-left corner down to top plus height.
			String flip = tag + "; flip:y'";
			String from = flip + " from=3D\"";
			String fromVal = from + NumericUtils.floatToString(left) + this.unit + "," + NumericUtils.floatToString(top) + this.unit;
			String to = fromVal + "\" to=3D\"";
			tag = to + NumericUtils.floatToString(left) + this.unit + "," + NumericUtils.floatToString(top + height) + this.unit;
		} else if (side.right == 1.0d) {
			// Right edge: along left plus width, from top to bottom.
			String flip = tag + "; flip:y'";
			String from = flip + " from=3D\"";
			String fromVal = from + NumericUtils.floatToString(left + width) + this.unit + "," + NumericUtils.floatToString(top) + this.unit;
			String to = fromVal + "\" to=3D\"";
			tag = to + NumericUtils.floatToString(left + width) + this.unit + "," + NumericUtils.floatToString(top + height) + this.unit;
		}
		this.out.append(tag);
		// Weight is written as a whole number and color as a "#rrggbb" string.
		String weightVal = "\" strokeweight=3D\"" + NumericUtils.doubleToIntString((double) weight) + this.unit;
		String colorName = toHexColor(color);
		String strokeColor = weightVal + "\" strokecolor=3D\"";
		String strokeVal = strokeColor + colorName;
		String strokeEnd = strokeVal + "\">\n";
		this.out.append(strokeEnd);
		this.out.append("</v:line>\n");
	}

	/**
	 * Writes an ellipse filling the shape's box. A transparent oval is unfilled, and a zero line
	 * width leaves it unstroked.
	 */
	void writeOval(BoxShape shape) {
		TextBuffer buf = new TextBuffer();
		float left = (float) shape.getLeft();
		float top = (float) shape.getTop();
		float width = (float) shape.getLeftEdge();
		float height = (float) shape.getTopEdge();
		String tag = String.format("<v:oval id=3D\"%s\" style=3D'position:absolute", this.shapeId);
		String withLeft = tag + ";left:";
		String withLeftVal = withLeft + NumericUtils.floatToString(left) + this.unit;
		String withTop = withLeftVal + ";top:";
		String withTopVal = withTop + NumericUtils.floatToString(top) + this.unit;
		String withWidth = withTopVal + ";width:";
		String withWidthVal = withWidth + NumericUtils.floatToString(width) + this.unit;
		String withHeight = withWidthVal + ";height:";
		String withHeightVal = withHeight + NumericUtils.floatToString(height) + this.unit;
		String fillColor = toHexColor(shape.getBgColor());
		String fillAttr;
		// As with text shapes, an opaque oval appends its style directly and starts the fill color
		// as a separate piece, giving the same order of attributes.
		if (shape.isTransparent()) {
			fillAttr = withHeightVal + "' filled=3D\"f";
		} else {
			buf.append(withHeightVal);
			fillAttr = "' fillcolor=3D\"" + fillColor;
		}
		String lineColor = toHexColor(shape.getLineColor());
		String strokeAttr = fillAttr + "\" strokecolor=3D\"";
		String strokeVal = strokeAttr + lineColor;
		float lineWidth = (float) shape.getLineWidth();
		String strokeEnd;
		// Only an exact zero line width turns the stroke off. Any other width is written as a
		// whole number.
		if (lineWidth == 0.0f) {
			strokeEnd = strokeVal + "\" stroked=3D\"f";
		} else {
			String strokeWeight = strokeVal + "\" strokeweight=3D\"";
			strokeEnd = strokeWeight + NumericUtils.doubleToIntString((double) lineWidth) + this.unit;
		}
		buf.append(strokeEnd + "\">\n");
		buf.append("</v:oval>\n");
		this.out.append(buf.toString());
	}

	/**
	 * Writes a plain or rounded rectangle. A corner radius of exactly 0 selects the plain element,
	 * and the closing tag is chosen by the same test.
	 */
	void writeRect(ValueShape shape) {
		TextBuffer buf = new TextBuffer();
		float left = (float) shape.getLeft();
		float top = (float) shape.getTop();
		float width = (float) shape.getLeftEdge();
		float height = (float) shape.getTopEdge();
		String tag;
		if (shape.getCornerRadius() == 0.0d)
			tag = String.format("<v:rect id=3D\"%s\" style=3D'position:absolute", this.shapeId);
		else
			tag = String.format("<v:roundrect id=3D\"%s\" style=3D'position:absolute", this.shapeId);
		String withLeft = tag + ";left:";
		String withLeftVal = withLeft + NumericUtils.floatToString(left) + this.unit;
		String withTop = withLeftVal + ";top:";
		String withTopVal = withTop + NumericUtils.floatToString(top) + this.unit;
		String withWidth = withTopVal + ";width:";
		String withWidthVal = withWidth + NumericUtils.floatToString(width) + this.unit;
		String withHeight = withWidthVal + ";height:";
		String withHeightVal = withHeight + NumericUtils.floatToString(height) + this.unit + "'";
		// arcsize is half the radius divided by the shorter side. For example, radius 20 on a 100
		// by 50 box gives 10 / 50 = 0.2.
		if (shape.getCornerRadius() != 0.0d) {
			float ratio;
			if (width <= height)
				ratio = ((float) (shape.getCornerRadius() / 2.0d)) / width;
			else
				ratio = ((float) (shape.getCornerRadius() / 2.0d)) / height;
			String arcStart = withHeightVal + "arcsize=\"";
			withHeightVal = arcStart + NumericUtils.floatToString(ratio) + "\"";
		}
		String fillAttr;
		// A transparent rectangle is unfilled. Otherwise the fill color comes from the background
		// color.
		if (shape.isTransparent()) {
			fillAttr = withHeightVal + "filled=3D\"f";
		} else {
			buf.append(withHeightVal);
			String fillName = toHexColor(shape.getBgColor());
			fillAttr = "fillcolor=3D\"" + fillName;
		}
		String strokeName = toHexColor(shape.getLineColor());
		String strokeAttr = fillAttr + "\" strokecolor=3D\"";
		String strokeVal = strokeAttr + strokeName;
		float lineWidth = (float) shape.getLineWidth();
		String strokeEnd;
		// An exact zero line width turns the stroke off. Other widths are written as whole
		// numbers.
		if (lineWidth == 0.0f) {
			strokeEnd = strokeVal + "\" stroked=3D\"f";
		} else {
			String strokeWeight = strokeVal + "\" strokeweight=3D\"";
			strokeEnd = strokeWeight + NumericUtils.doubleToIntString((double) lineWidth) + this.unit;
		}
		buf.append(strokeEnd + "\">\n");
		if (shape.getCornerRadius() == 0.0d)
			buf.append("</v:rect>\n");
		else
			buf.append("</v:roundrect>\n");
		this.out.append(buf.toString());
	}

	/**
	 * Writes a straight line inside the shape's box. The line type picks the endpoints; arrow
	 * shapes add arrowheads, and other shapes may add a dash style.
	 */
	void writeLine(LineShape shape) {
		TextBuffer buf = new TextBuffer();
		float left = (float) shape.getLeft();
		float top = (float) shape.getTop();
		float width = (float) shape.getLeftEdge();
		float height = (float) shape.getTopEdge();
		String tag = String.format("<v:line id=3D\"%s\" style=3D'position:absolute", this.shapeId);
		int lineType = shape.getLineType();
		// Line types other than 1 to 4 leave the element without from and to points.
		switch (lineType) {
			// Type 1 runs along the top edge from left to right.
			case 1: {
				String flip = tag + "; flip:y'";
				String from = flip + " from=3D\"";
				String fromVal = from + NumericUtils.floatToString(left) + this.unit + "," + NumericUtils.floatToString(top) + this.unit;
				String to = fromVal + "\" to=3D\"";
				tag = to + NumericUtils.floatToString(left + width) + this.unit + "," + NumericUtils.floatToString(top) + this.unit;
				break;
			}
			// Type 2 runs down the left edge.
			case 2: {
				String flip = tag + "; flip:y'";
				String from = flip + " from=3D\"";
				String fromVal = from + NumericUtils.floatToString(left) + this.unit + "," + NumericUtils.floatToString(top) + this.unit;
				String to = fromVal + "\" to=3D\"";
				tag = to + NumericUtils.floatToString(left) + this.unit + "," + NumericUtils.floatToString(top + height) + this.unit;
				break;
			}
			// Type 3 is the diagonal drawn from the bottom-right corner back to the top-left.
			case 3: {
				String flip = tag + "; flip:y'";
				String from = flip + " from=3D\"";
				String fromVal = from + NumericUtils.floatToString(left + width) + this.unit + "," + NumericUtils.floatToString(top + height) + this.unit;
				String to = fromVal + "\" to=3D\"";
				tag = to + NumericUtils.floatToString(left) + this.unit + "," + NumericUtils.floatToString(top) + this.unit;
				break;
			}
			// Type 4 is the diagonal from top-left to bottom-right, and it is the only type
			// written without the flip.
			case 4: {
				String flip = tag + "'";
				String from = flip + " from=3D\"";
				String fromVal = from + NumericUtils.floatToString(left) + this.unit + "," + NumericUtils.floatToString(top) + this.unit;
				String to = fromVal + "\" to=3D\"";
				tag = to + NumericUtils.floatToString(left + width) + this.unit + "," + NumericUtils.floatToString(top + height) + this.unit;
				break;
			}
		}
		buf.append(tag);
		float lineWidth = (float) shape.getLineWidth();
		String weight = "\" strokeweight=3D\"" + NumericUtils.doubleToIntString((double) lineWidth) + this.unit;
		String colorName = toHexColor(shape.getLineColor());
		String strokeColor = weight + "\" strokecolor=3D\"";
		String strokeVal = strokeColor + colorName;
		buf.append(strokeVal + "\">\n");
		String strokeTag = "<v:stroke";
		// Arrow shapes whose size truncates to 0 get a bare stroke element with no arrowheads or
		// dash.
		if (shape instanceof ArrowShape) {
			if (((int) ((ArrowShape) shape).getSize()) > 0) {
				String headName = "";
				// Head styles 1 to 4 map to block, classic, open and diamond, and 5 and 6 both map
				// to oval. Other values leave the head name empty.
				switch (((ArrowShape) shape).getHeadStyle()) {
					case 1:
						headName = "block";
						break;
					case 2:
						headName = "classic";
						break;
					case 3:
						headName = "open";
						break;
					case 4:
						headName = "diamond";
						break;
					case 5:
					case 6:
						headName = "oval";
						break;
				}
				int tailStyle = ((ArrowShape) shape).getTailStyle();
				// For line types 2 and 3, tail styles 1 and 2 are swapped, which moves the head to
				// the other end of the drawn line.
				if (lineType == 2 || lineType == 3) {
					if (tailStyle == 1)
						tailStyle = 2;
					else if (tailStyle == 2)
						tailStyle = 1;
				}
				// Arrows are dashed when both lengthX and lengthY are positive.
				if (shape.getLengthY() > 0.0d && shape.getLengthX() > 0.0d) {
					strokeTag = strokeTag + " dashstyle=\"dash\"";
				}
				// Tail style 1 puts the head at the end, 2 at the start, and any other value at
				// both ends.
				if (tailStyle == 1) {
					String endTag = strokeTag + " endarrow=3D\"";
					strokeTag = endTag + headName;
				} else if (tailStyle == 2) {
					String startTag = strokeTag + " startarrow=3D\"";
					strokeTag = startTag + headName;
				} else {
					String startTag = strokeTag + " startarrow=3D\"";
					String startEnd = startTag + headName + "\"";
					String endTag = startEnd + " endarrow=3D\"";
					strokeTag = endTag + headName;
				}
			}
		} else if (shape.getWeight() == 1) {
			// Lines of weight 1 get a "1 1" dotted pattern with round caps. Others are dashed only
			// when both lengths are positive.
			strokeTag = strokeTag + " dashstyle=3D\"1 1\" endcap=3D\"round";
		} else if (shape.getLengthY() > 0.0d && shape.getLengthX() > 0.0d) {
			strokeTag = strokeTag + " dashstyle=\"dash";
		}
		buf.append(strokeTag + "\"/>\n");
		buf.append("</v:line>\n");
		this.out.append(buf.toString());
	}

	/**
	 * Builds "#rrggbb" from the color's red, green and blue parts, each in lowercase hex. Values
	 * below 16 get a leading zero, so 255, 8 and 0 give "#ff0800".
	 */
	String toHexColor(int color) {
		String hash = "#";
		int redPart = OZ.red(color);
		String redHex = String.format("%x", Integer.valueOf(redPart));
		if (redHex.length() < 2)
			redHex = "0" + redHex;
		String withRed = hash + redHex;
		int greenPart = OZ.green(color);
		String greenHex = String.format("%x", Integer.valueOf(greenPart));
		if (greenHex.length() < 2)
			greenHex = "0" + greenHex;
		String withGreen = withRed + greenHex;
		int bluePart = OZ.blue(color);
		String blueHex = String.format("%x", Integer.valueOf(bluePart));
		if (blueHex.length() < 2)
			blueHex = "0" + blueHex;
		return withGreen + blueHex;
	}

	/**
	 * Writes a type 55 shape as a text shape followed by a raster image of the shape. The text may
	 * be written with a temporary height that is restored afterwards.
	 */
	int writeAutoFitShape(Canvas canvas, ReportComponent shape, int index, ShapePage page) {
		double savedHeight = ((ReportShape) shape).getTopEdge();
		// With bit 0 of the context's size flags clear, the height becomes the font size plus 4
		// while the text is written. A 10pt font gives 14.
		if ((shape.context.sizeFlags & 1) == 0) {
			float grown = ((float) (double) ((ReportShape) shape).getFontSize()) + 4.0f;
			((ReportShape) shape).setHeight(grown);
		}
		// The height is restored before writeImage runs, so the raster image and the shape itself
		// keep their original height.
		int result = writeTextShape(canvas, (ReportShape) shape, index, page);
		((ReportShape) shape).setHeight(savedHeight);
		writeImage(shape);
		return result;
	}

	/**
	 * Rasterizes the shape to JPEG, registers the encoded bytes and places them as a picture at
	 * the position and size that the extent holds after toJpegAt returns. Nothing is written when
	 * no bytes come back.
	 */
	void writeImage(ReportComponent shape) {
		// Starts as a 12 by 12 extent at the origin. Its fields are read again after toJpegAt
		// returns.
		ImageExtent extent = new ImageExtent(0.0d, 0.0d, 12, 12);
		byte[] bytes = HwpmlExporter.toJpegAt(shape, extent, this.document.getDpi());
		if (bytes != null && bytes.length > 0) {
			String encoded = SvgPainter.encode(bytes);
			// The returned id is not used. The name is taken from the registry's entries instead.
			this.imageTable.addEntry(encoded, "jpg");
			float offsetX = (float) (shape.getLeft() + extent.x);
			float offsetY = (float) (shape.getTop() + extent.y);
			float extentWidth = extent.width;
			float extentHeight = extent.height;
			String fileName = "";
			// The loop leaves fileName set to the last entry's name, or empty when the registry
			// has no entries.
			for (FileEntry entry : (Iterable<FileEntry>) this.imageTable.entries) {
				fileName = entry.name;
			}
			// The picture refers to a fresh "imageN.jpg" name, and imageData maps that name to the
			// registry entry's name.
			String imageRef = String.format("image%d.jpg", Integer.valueOf(this.imageCount++));
			this.imageData.put(imageRef, fileName);
			TextBuffer buf = new TextBuffer();
			String shapeTag = "<v:shape type=3D\"#_x0000_t75\" style=3D\"position:absolute;mso-position-vertical-relative:page;mso-position-horizontal-relative:margin" + ";left:";
			String withLeft = shapeTag + NumericUtils.floatToString(offsetX) + this.unit;
			String withTop = withLeft + ";top:";
			String withTopVal = withTop + NumericUtils.floatToString(offsetY) + this.unit;
			String withWidth = withTopVal + ";width:";
			String withWidthVal = withWidth + NumericUtils.floatToString(extentWidth) + this.unit;
			String withHeight = withWidthVal + ";height:";
			String withHeightVal = withHeight + NumericUtils.floatToString(extentHeight) + this.unit;
			buf.append(withHeightVal + "\">\n");
			String dataTag = "<v:imagedata src=3D\"" + imageRef;
			// A transparent shape keys out its own background color from the picture.
			if ((ReportShape) shape != null && ((ReportShape) shape).isTransparent()) {
				String keyColor = toHexColor(shape.getBgColor());
				dataTag = dataTag + "\" chromakey=\"" + keyColor;
			}
			buf.append(dataTag + "\"/>\n");
			buf.append("</v:shape>\n");
			this.out.append(buf.toString());
		}
	}

	/**
	 * Rasterizes the shape and writes it as an absolutely positioned picture. When nothing can be
	 * rendered, saveImage returns -1 and writeImageRef writes nothing.
	 */
	void writeFallbackImage(ReportComponent shape) {
		writeImageRef(shape, saveImage(shape), 2, 4, null, false);
	}

	/**
	 * Turns a shape's value into a picture. Depending on the repository's answer it uses a URL, a
	 * file path or a repository item, and falls back to a raster of the shape when a source can't
	 * be reached. Returns the image name, or "" when nothing is written.
	 */
	String resolveImage(ReportComponent shape, int mode, TextBuffer buf, boolean asName) {
		ReportShape report = (ReportShape) shape;
		// The value is taken from the shape, or from the value text for type 82, then normalized
		// and has its prefix stripped before lookup.
		ResultHolder holder = new ResultHolder(report.getValue());
		if (report.getType() == 82)
			holder.value = ((FormInputShape) report).getValueText();
		holder.value = OZ.normalize((String) holder.value);
		holder.value = OZ.stripPrefix((String) holder.value);
		// Crop mode 3 with a negative crop offset skips the lookup and always uses the raster
		// fallback.
		if (report.getCropOffset() >= 0.0d || report.getCropMode() != 3) {
			// A blank value writes nothing and returns an empty name.
			if (!OZ.isBlank((String) holder.value)) {
				RepositoryAgent agent = shape.context.getRepository();
				// Without a repository agent the value can't be resolved, so the shape is
				// rasterized.
				if (agent != null) {
					ImageData imageInfo = new ImageData();
					int sourceType = agent.resolveSourceType(holder, imageInfo);
					// A local copy forces source type 3, which is handled by loading the item from
					// the repository in the last branch.
					if (agent.hasLocalCopy((String) holder.value))
						sourceType = 3;
					// Type 6 builds a URL from the web path and item path, then falls through to
					// the HTTP probe below.
					if (sourceType == 6) {
						holder.value = imageInfo.webPath + imageInfo.getItemPath();
					} else if (sourceType == 4) {
						// Type 4 checks that the value can be reached over HTTP. On success it
						// refers to the registry's stored id as source 0; otherwise it rasterizes
						// the shape. The connection is closed either way.
						HttpStreamSource source = new HttpStreamSource();
						boolean connected = false;
						try {
							source.connect((String) holder.value);
							connected = true;
						} catch (Exception e2) {
						} finally {
							source.disconnect();
						}
						if (connected)
							return writeImageRef(shape, this.imageTable.getStoredId((String) holder.value), 0, mode, buf, asName);
						return writeImageRef(shape, saveImage(shape), 2, mode, buf, asName);
					} else if (sourceType == 2) {
						// Types 2 and 5 use the full path, cleared to "" when no file exists
						// there, and then continue to the same HTTP probe.
						holder.value = imageInfo.fullPath;
						if (!new SafeFile((String) holder.value).exists()) {
							holder.value = "";
						}
					} else if (sourceType == 5) {
						holder.value = imageInfo.fullPath;
						if (!new SafeFile((String) holder.value).exists()) {
							holder.value = "";
						}
					} else {
						// Other source types load the item through the repository. Loaded bytes
						// are released at once, and only the registry's picture id is passed on as
						// source 1.
						ResultHolder fetched = new ResultHolder(null);
						try {
							agent.loadItem(holder, fetched, false);
						} catch (IOException ioe) {
						}
						String result;
						if (fetched.value != null) {
							((OZByteArray) fetched.value).clear();
							fetched.value = null;
							result = writeImageRef(shape, this.imageTable.getPictureId((String) holder.value), 1, mode, buf, asName);
						} else {
							result = writeImageRef(shape, saveImage(shape), 2, mode, buf, asName);
						}
						return result;
					}
					// The probe only tests the connection and is closed immediately. The image
					// bytes are fetched again later by writeImageRef.
					HttpStreamSource source = new HttpStreamSource();
					boolean connected = false;
					try {
						source.connect((String) holder.value);
						connected = true;
					} catch (Exception e3) {
					} finally {
						source.disconnect();
					}
					if (connected)
						return writeImageRef(shape, this.imageTable.getStoredId((String) holder.value), 0, mode, buf, asName);
					return writeImageRef(shape, saveImage(shape), 2, mode, buf, asName);
				}
				// (no comment)
				return writeImageRef(shape, saveImage(shape), 2, mode, buf, asName);
			}
			// (no comment)
			return "";
		} else
			return writeImageRef(shape, saveImage(shape), 2, mode, buf, asName);
	}

	/**
	 * Rasterizes the shape at the document's dpi and registers the encoded JPEG. Returns the
	 * registry's id, or -1 when there are no bytes.
	 */
	int saveImage(ReportComponent shape) {
		byte[] bytes = HwpmlExporter.toJpeg(shape, this.document.getDpi());
		if (bytes != null && bytes.length > 0) {
			String encoded = SvgPainter.encode(bytes);
			return this.imageTable.addEntry(encoded, "jpg");
		}
		return -1;
	}

	/**
	 * Finds the image for imageId in the registry according to source, loads and caches its data
	 * under a generated name, then writes a picture element unless only the name is wanted. A
	 * negative id writes nothing and returns "".
	 */
	String writeImageRef(ReportComponent shape, int imageId, int source, int mode, TextBuffer buf, boolean asName) {
		if (imageId < 0)
			return "";
		ReportShape report = null;
		if (shape instanceof ReportShape)
			report = (ReportShape) shape;
		String unusedName = "";
		double width = 0.0d;
		double height = 0.0d;
		String imageName = "";
		// Each lookup leaves the labelled block once imageName and any known size are set. A
		// failed lookup leaves imageName empty and still continues to the markup below.
		search: {
			// Source 0 searches pictureIds for the key whose id equals imageId. That key is
			// fetched as a URL.
			if (source == 0) {
				Iterator it = this.imageTable.pictureIds.keySet().iterator();
				String pictureKey;
				int pictureId;
				do {
					if (!it.hasNext())
						break search;
					pictureKey = (String) it.next();
					pictureId = ((Integer) this.imageTable.pictureIds.get(pictureKey)).intValue();
				} while (pictureId != imageId);
				// For example, id 5 is stored as "image_0_5.jpg". Once a name is in imageData,
				// later calls reuse it without downloading.
				imageName = String.format("image_0_%d.jpg", Integer.valueOf(pictureId));
				if (!this.imageData.containsKey(imageName)) {
					HttpStreamSource httpSource = new HttpStreamSource();
					load: {
						try {
							httpSource.connect(pictureKey);
							ByteArrayOutputStream stream = new ByteArrayOutputStream();
							httpSource.copyTo(stream);
							byte[] bytes = stream.toByteArray();
							// Sizes are collected only where cropping can apply: crop offset 0 or
							// more, or a crop mode other than 2.
							if (report != null && (report.getCropOffset() >= 0.0d || report.getCropMode() != 2)) {
								if (this.imageSizes.containsKey(imageName)) {
									Point2D2 size = (Point2D2) this.imageSizes.get(imageName);
									width = size.x;
									height = size.y;
								} else {
									BufferedImage image = report.getRasterImage();
									// Prefers the shape's own raster and decodes the downloaded
									// bytes only when it has none. If neither gives an image,
									// nothing is written and "" is returned.
									if (image == null)
										image = AsyncImage.decodeImage(bytes);
									if (image == null)
										break load;
									// Pixel sizes are converted to points at 72 per 96 and
									// truncated. For example, 401 pixels gives 300.
									width = image != null ? (int) (image.getWidth() * 72 / 96.0) : -1.0d;
									height = image != null ? (int) (image.getHeight() * 72 / 96.0) : -1.0d;
									this.imageSizes.put(imageName, new Point2D2(width, height));
								}
							}
							// The encoded bytes are cached under the name, so later shapes using
							// the same picture reuse them.
							String encoded = SvgPainter.encode(bytes);
							this.imageData.put(imageName, encoded);
						} catch (Throwable th) {
							httpSource.disconnect();
							break search;
						}
						httpSource.disconnect();
						break search;
					}
					String str = "";
					httpSource.disconnect();
					return str;
				}
				// A cached picture only reuses its stored size, when cropping applies and a size
				// is cached.
				String existing = (String) this.imageData.get(imageName);
				if (report != null && (report.getCropOffset() >= 0.0d || report.getCropMode() != 2) && this.imageSizes.containsKey(imageName)) {
					Point2D2 size = (Point2D2) this.imageSizes.get(imageName);
					width = size.x;
					height = size.y;
				}
			} else if (source == 1) {
				// Source 1 searches storedIds for the key with this id and loads it through the
				// repository as "image_1_<id>.jpg".
				RepositoryAgent agent = shape.context.getRepository();
				Iterator it = this.imageTable.storedIds.keySet().iterator();
				ResultHolder holder;
				int storedId;
				do {
					if (!it.hasNext())
						break search;
					holder = new ResultHolder((String) it.next());
					storedId = ((Integer) this.imageTable.storedIds.get(holder.value)).intValue();
				} while (storedId != imageId);
				imageName = String.format("image_1_%d.jpg", Integer.valueOf(storedId));
				// A failed load or a missing agent still stores an empty string, so the name
				// counts as cached on later calls.
				if (!this.imageData.containsKey(imageName)) {
					String encoded = "";
					if (agent != null) {
						ResultHolder fetched = new ResultHolder(null);
						try {
							try {
								agent.loadItem(holder, fetched, false);
							} catch (Throwable th2) {
							}
							if (fetched.value != null) {
								if (report != null && (report.getCropOffset() >= 0.0d || report.getCropMode() != 2)) {
									if (this.imageSizes.containsKey(imageName)) {
										Point2D2 size = (Point2D2) this.imageSizes.get(imageName);
										width = size.x;
										height = size.y;
									} else {
										BufferedImage rasterImage = report.getRasterImage();
										if (rasterImage == null)
											rasterImage = AsyncImage.decodeImage(((OZByteArray) fetched.value).toArray());
										width = rasterImage != null ? (int) (rasterImage.getWidth() * 72 / 96.0) : -1.0d;
										height = rasterImage != null ? (int) (rasterImage.getHeight() * 72 / 96.0) : -1.0d;
										this.imageSizes.put(imageName, new Point2D2(width, height));
									}
								}
								// The loaded bytes are encoded, then the byte array is cleared and
								// the reference dropped.
								encoded = SvgPainter.encode(((OZByteArray) fetched.value).toArray());
								((OZByteArray) fetched.value).clear();
								fetched.value = null;
							}
						} catch (IOException e2) {
						}
					}
					this.imageData.put(imageName, encoded);
				} else {
					String existing = (String) this.imageData.get(imageName);
					if (report != null && (report.getCropOffset() >= 0.0d || report.getCropMode() != 2) && this.imageSizes.containsKey(imageName)) {
						Point2D2 size = (Point2D2) this.imageSizes.get(imageName);
						width = size.x;
						height = size.y;
					}
				}
			} else {
				// Other sources match the registry entry whose size field equals imageId and map
				// "image_2_<id>.jpg" to that entry's name.
				for (FileEntry entry : (Iterable<FileEntry>) this.imageTable.entries) {
					if (entry.size == imageId) {
						imageName = String.format("image_2_%d.jpg", Integer.valueOf(imageId));
						if (!this.imageData.containsKey(imageName)) {
							String path = entry.name;
							this.imageData.put(imageName, path);
							break;
						}
						String existing = (String) this.imageData.get(imageName);
						break;
					}
				}
			}
		}
		// With asName set, the name is returned without writing markup. writeTable uses this for a
		// cell's fill source.
		if (asName)
			return imageName;
		// Markup goes to the given buffer, or to a fresh one that is appended to the output at the
		// end.
		TextBuffer target = buf;
		if (buf == null)
			target = new TextBuffer();
		float left = (float) shape.getLeft();
		float top = (float) shape.getTop();
		float shapeWidth = (float) shape.getLeftEdge();
		float shapeHeight = (float) shape.getTopEdge();
		boolean lineFlag = false;
		float lineWeight = 0.0f;
		// Only non-inline pictures of shapes that a dedicated writer handled, with all four sides
		// present and no stroke suppression, get an outline. Its weight is the smallest side
		// width.
		if (mode != 0 && !this.fallbackNeeded && report != null && (report.getCropOffset() >= 0.0d || report.getCropMode() != 3) && !report.isNoStroke() && report.getTopBorder().getWidth() > 0.0d && report.getRightBorder().getWidth() > 0.0d && report.getBottomBorder().getWidth() > 0.0d && report.getLeftBorder().getWidth() > 0.0d) {
			lineWeight = OZ.min(
					OZ.min(
							OZ.min((float) report.getTopBorder().getWidth(), (float) report.getRightBorder().getWidth()),
							(float) report.getBottomBorder().getWidth()),
					(float) report.getLeftBorder().getWidth());
			lineFlag = true;
		}
		String picTag = "";
		// Mode 0 writes an inline picture with no position, whose height is 95 percent of the
		// shape's.
		if (mode == 0) {
			String widthTag = "<v:shape type=3D\"#_x0000_t75\" style=3D\"width:" + NumericUtils.floatToString(shapeWidth);
			String withUnit = widthTag + this.unit;
			String withHeight = withUnit + ";height:";
			String withHeightEmpty = withHeight + "";
			String withHeightVal = withHeightEmpty + NumericUtils.doubleToString(shapeHeight * 0.95);
			String withHeightUnit = withHeightVal + this.unit;
			picTag = withHeightUnit + ";mso-position-vertical:absolute\" o:preferrelative=\"f";
		} else if (mode == 4) {
			// Mode 4 places the picture absolutely at the shape's position and size, relative to
			// page and margin.
			String shapeTag = "<v:shape type=3D\"#_x0000_t75\" style=3D\"position:absolute;mso-position-vertical-relative:page;mso-position-horizontal-relative:margin" + ";left:";
			String withLeft = shapeTag + NumericUtils.floatToString(left) + this.unit;
			String withTop = withLeft + ";top:";
			String withTopVal = withTop + NumericUtils.floatToString(top) + this.unit;
			String withWidth = withTopVal + ";width:";
			String withWidthVal = withWidth + NumericUtils.floatToString(shapeWidth) + this.unit;
			String withHeight = withWidthVal + ";height:";
			picTag = withHeight + NumericUtils.floatToString(shapeHeight) + this.unit;
			if (lineFlag) {
				String strokeTag = picTag + "\" stroked=3D\"t\" strokeweight=3D\"";
				picTag = strokeTag + NumericUtils.doubleToIntString((double) lineWeight) + this.unit;
			}
		}
		// Other modes write an empty opening tag.
		target.append(picTag + "\">\n");
		String dataTag = "<v:imagedata src=3D\"" + imageName;
		// A transparent shape keys out its background color.
		if (report != null && report.isTransparent()) {
			String keyColor = toHexColor(report.getBgColor());
			dataTag = dataTag + "\" chromakey=\"" + keyColor;
		}
		// Cropping needs a known picture size, a positive shape size, and a crop offset of 0 or
		// more or a crop mode other than 2.
		if (report != null && width > 0.0d && height > 0.0d && shapeWidth > 0.0f && shapeHeight > 0.0f && (report.getCropOffset() >= 0.0d || report.getCropMode() != 2)) {
			String crop = "";
			double cropOffset = report.getCropOffset();
			int cropMode = report.getCropMode();
			// A non-negative offset forces mode 0. A negative one is treated as zero for the other
			// modes.
			if (cropOffset >= 0.0d)
				cropMode = 0;
			else
				cropOffset = 0.0d;
			// Crop values are the cut-off part as a fraction of the picture, scaled by 65536 and
			// suffixed "f". In mode 0, picture 300×200 and shape 150×100 with offset 20 give right
			// 32768f, top 6553.6f and bottom 26214.4f.
			if (cropMode == 0) {
				String c1 = crop + "\" cropright=3D\"" + OZ.formatDouble(Double.valueOf((65536.0d * (width - ((double) shapeWidth))) / width)) + "f";
				String c2 = c1 + "\" croptop=3D\"" + OZ.formatDouble(Double.valueOf((65536.0d * cropOffset) / height)) + "f";
				crop = c2 + "\" cropbottom=3D\"" + OZ.formatDouble(Double.valueOf((65536.0d * ((height - ((double) shapeHeight)) - cropOffset)) / height)) + "f";
			} else if (cropMode == 1) {
				// Mode 1 cuts the extra width and height equally from both sides, keeping the
				// center.
				String c1 = crop + "\" cropleft=3D\"" + OZ.formatDouble(Double.valueOf(((65536.0d * (width - ((double) shapeWidth))) / 2.0d) / width)) + "f";
				String c2 = c1 + "\" croptop=3D\"" + OZ.formatDouble(Double.valueOf(((65536.0d * (height - ((double) shapeHeight))) / 2.0d) / height)) + "f";
				String c3 = c2 + "\" cropright=3D\"" + OZ.formatDouble(Double.valueOf(((65536.0d * (width - ((double) shapeWidth))) / 2.0d) / width)) + "f";
				crop = c3 + "\" cropbottom=3D\"" + OZ.formatDouble(Double.valueOf(((65536.0d * (height - ((double) shapeHeight))) / 2.0d) / height)) + "f";
			} else if (cropMode == 5) {
				// Mode 5 compares the picture's height, when scaled to the shape's width, with the
				// shape's height. For example, 400×300 into 200×100 scales to height 150, and the
				// extra 50 of 150 gives 21845.33f, cut from the bottom.
				crop = crop + "\" cropbottom=3D\"" + OZ.formatDouble(Double.valueOf((65536.0d * (((height * ((double) shapeWidth)) / width) - ((double) shapeHeight)) * width) / ((double) shapeWidth) / height)) + "f";
			} else if (cropMode == 15) {
				// Mode 15 splits that same amount equally between top and bottom.
				String c1 = OZ.formatDouble(Double.valueOf(((65536.0d * (((height * ((double) shapeWidth)) / width) - ((double) shapeHeight)) * width) / ((double) shapeWidth) / 2.0d) / height)) + "f";
				String c2 = crop + "\" croptop=3D\"" + c1;
				crop = c2 + "\" cropbottom=3D\"" + c1;
			} else if (cropMode == 6) {
				// Mode 6 does the same against the shape's height and cuts the extra scaled width
				// from the right.
				crop = crop + "\" cropright=3D\"" + OZ.formatDouble(Double.valueOf((65536.0d * (((width * ((double) shapeHeight)) / height) - ((double) shapeWidth)) * height) / ((double) shapeHeight) / width)) + "f";
			} else if (cropMode == 16) {
				// Mode 16 splits the scaled width excess equally between left and right.
				String c1 = OZ.formatDouble(Double.valueOf(((65536.0d * (((width * ((double) shapeHeight)) / height) - ((double) shapeWidth)) * height) / ((double) shapeHeight) / 2.0d) / width)) + "f";
				String c2 = crop + "\" cropleft=3D\"" + c1;
				crop = c2 + "\" cropright=3D\"" + c1;
			} else if (cropMode == 7) {
				// Mode 7 compares the width and height ratios of shape to picture and applies the
				// mode 5 bottom crop or the mode 6 right crop.
				if (((double) shapeWidth) / width < ((double) shapeHeight) / height) {
					crop = crop + "\" cropbottom=3D\"" + OZ.formatDouble(Double.valueOf((65536.0d * (((height * ((double) shapeWidth)) / width) - ((double) shapeHeight)) * width) / ((double) shapeWidth) / height)) + "f";
				} else {
					crop = crop + "\" cropright=3D\"" + OZ.formatDouble(Double.valueOf((65536.0d * (((width * ((double) shapeHeight)) / height) - ((double) shapeWidth)) * height) / ((double) shapeHeight) / width)) + "f";
				}
			} else if (cropMode == 17) {
				// Mode 17 makes the same choice with the centered splits of modes 15 and 16.
				if (((double) shapeWidth) / width < ((double) shapeHeight) / height) {
					String c1 = OZ.formatDouble(Double.valueOf(((65536.0d * (((height * ((double) shapeWidth)) / width) - ((double) shapeHeight)) * width) / ((double) shapeWidth) / 2.0d) / height)) + "f";
					String c2 = crop + "\" croptop=3D\"" + c1;
					crop = c2 + "\" cropbottom=3D\"" + c1;
				} else {
					String c1 = OZ.formatDouble(Double.valueOf(((65536.0d * (((width * ((double) shapeHeight)) / height) - ((double) shapeWidth)) * height) / ((double) shapeHeight) / 2.0d) / width)) + "f";
					String c2 = crop + "\" cropleft=3D\"" + c1;
					crop = c2 + "\" cropright=3D\"" + c1;
				}
			} else if (cropMode == 8) {
				// Mode 8 cuts half the extra width from each side and all the extra height from
				// the bottom, keeping the top center.
				String c1 = crop + "\" cropleft=3D\"" + OZ.formatDouble(Double.valueOf(((65536.0d * (width - ((double) shapeWidth))) / 2.0d) / width)) + "f";
				String c2 = c1 + "\" cropright=3D\"" + OZ.formatDouble(Double.valueOf(((65536.0d * (width - ((double) shapeWidth))) / 2.0d) / width)) + "f";
				crop = c2 + "\" cropbottom=3D\"" + OZ.formatDouble(Double.valueOf((65536.0d * (height - ((double) shapeHeight))) / height)) + "f";
			} else if (cropMode == 9) {
				// Mode 9 cuts left and bottom, keeping the top-right part.
				String c1 = crop + "\" cropleft=3D\"" + OZ.formatDouble(Double.valueOf((65536.0d * (width - ((double) shapeWidth))) / width)) + "f";
				crop = c1 + "\" cropbottom=3D\"" + OZ.formatDouble(Double.valueOf((65536.0d * (height - ((double) shapeHeight))) / height)) + "f";
			} else if (cropMode == 10) {
				// Mode 10 cuts half the extra height from top and bottom and all the extra width
				// from the right, keeping the middle left.
				String c1 = crop + "\" croptop=3D\"" + OZ.formatDouble(Double.valueOf(((65536.0d * (height - ((double) shapeHeight))) / 2.0d) / height)) + "f";
				String c2 = c1 + "\" cropbottom=3D\"" + OZ.formatDouble(Double.valueOf(((65536.0d * (height - ((double) shapeHeight))) / 2.0d) / height)) + "f";
				crop = c2 + "\" cropright=3D\"" + OZ.formatDouble(Double.valueOf((65536.0d * (width - ((double) shapeWidth))) / width)) + "f";
			} else if (cropMode == 11) {
				// Mode 11 cuts the left and half the extra height from top and bottom, keeping the
				// middle right.
				String c1 = crop + "\" cropleft=3D\"" + OZ.formatDouble(Double.valueOf((65536.0d * (width - ((double) shapeWidth))) / width)) + "f";
				String c2 = c1 + "\" croptop=3D\"" + OZ.formatDouble(Double.valueOf(((65536.0d * (height - ((double) shapeHeight))) / 2.0d) / height)) + "f";
				crop = c2 + "\" cropbottom=3D\"" + OZ.formatDouble(Double.valueOf(((65536.0d * (height - ((double) shapeHeight))) / 2.0d) / height)) + "f";
			} else if (cropMode == 12) {
				// Mode 12 cuts top and right, keeping the bottom-left part.
				String c1 = crop + "\" croptop=3D\"" + OZ.formatDouble(Double.valueOf((65536.0d * (height - ((double) shapeHeight))) / height)) + "f";
				crop = c1 + "\" cropright=3D\"" + OZ.formatDouble(Double.valueOf((65536.0d * (width - ((double) shapeWidth))) / width)) + "f";
			} else if (cropMode == 13) {
				// Mode 13 cuts half the extra width from each side and the extra height from the
				// top, keeping the bottom center.
				String c1 = crop + "\" cropleft=3D\"" + OZ.formatDouble(Double.valueOf(((65536.0d * (width - ((double) shapeWidth))) / 2.0d) / width)) + "f";
				String c2 = c1 + "\" croptop=3D\"" + OZ.formatDouble(Double.valueOf((65536.0d * (height - ((double) shapeHeight))) / height)) + "f";
				crop = c2 + "\" cropright=3D\"" + OZ.formatDouble(Double.valueOf(((65536.0d * (width - ((double) shapeWidth))) / 2.0d) / width)) + "f";
			} else if (cropMode == 14) {
				// Mode 14 cuts left and top, keeping the bottom-right part.
				String c1 = crop + "\" cropleft=3D\"" + OZ.formatDouble(Double.valueOf((65536.0d * (width - ((double) shapeWidth))) / width)) + "f";
				crop = c1 + "\" croptop=3D\"" + OZ.formatDouble(Double.valueOf((65536.0d * (height - ((double) shapeHeight))) / height)) + "f";
			}
			dataTag = dataTag + crop;
		}
		target.append(dataTag + "\"/>\n");
		target.append("</v:shape>\n");
		// Only a buffer created here is flushed to the output. A buffer passed in by the caller
		// stays with the caller.
		if (buf == null)
			this.out.append(target.toString());
		if (buf == null) {
		}
		return imageName;
	}

	/**
	 * Wraps the already escaped text in bold, italic and underline tags according to the shape's
	 * flags. The closing tags are added in the same order as the opening ones.
	 */
	String applyTextStyles(ReportShape report, String text) {
		String prefix = "";
		if (report.hasLowFlag1())
			prefix = prefix + "<b>";
		if (report.hasLowFlag2())
			prefix = prefix + "<i>";
		if (report.isPatternC())
			prefix = prefix + "<u>";
		String styled = prefix + text;
		if (report.hasLowFlag1())
			styled = styled + "</b>";
		if (report.hasLowFlag2())
			styled = styled + "</i>";
		if (report.isPatternC())
			styled = styled + "</u>";
		return styled;
	}

	/**
	 * Works on UTF-16 units, so a character outside the basic plane becomes two references, one
	 * per surrogate. An empty string gives an empty result.
	 */
	public static String escapeChars(String text) {
		StringBuffer buffer = new StringBuffer();
		for (int i = 0; i < text.length(); i++) {
			// Every character is written as a decimal numeric reference, for example "A" becomes
			// "&#65;". No raw character of the text reaches the markup.
			buffer.append(String.format("&#%d;", Integer.valueOf(text.charAt(i))));
		}
		return buffer.toString();
	}
}
