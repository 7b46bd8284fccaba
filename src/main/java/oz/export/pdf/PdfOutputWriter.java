package oz.export.pdf;

import java.awt.GraphicsEnvironment;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Hashtable;
import java.util.Locale;

import collections.IntRect;
import collections.LocaleCodes;
import collections.OZByteArray;

/**
 * The PDF file the page exporter writes: it carries the PDF canvas's drawing calls onto the pages
 * of a PdfDocument and adds the file's security, bookmarks, links and form fields. Drawing
 * coordinates are page units with y running down; PdfPage flips them.
 *
 * The canvas names several path and state calls after other operations; what each one draws is
 * noted at the method.
 */
public class PdfOutputWriter implements PdfOutput
{
	private final PdfDocument document = new PdfDocument();
	private String fileName = "";
	private boolean opened;
	private boolean ready;
	private boolean contentCopy, extractable, copyable;

	private String fontName = "Arial";
	private int fontSize = 10;
	private int fontStyle;
	private int horizontalScale = 100;
	private double charSpacing;
	private int origin, extent;

	/** Single-byte WinAnsi bytes of the text. */
	public static byte[] decodeText(String text) {
		return FontFiles.encodeSingleByte(text);
	}

	/** Multi-byte bytes of the text in the machine's code page. */
	public static byte[] encodeText(String text) {
		return FontFiles.encodeMultiByte(text);
	}

	private PdfPage page() {
		if (!opened)
			openDocument(null);
		return document.getCurrentPage();
	}

	// ------------------------------------------------------------------ file and document

	public int open(String name) {
		File file = new File(name).getAbsoluteFile();
		File dir = file.getParentFile();
		if ((dir != null && !dir.isDirectory()) || (file.exists() && !file.canWrite()))
			return -1;
		fileName = name;
		document.setFileName(name);
		return 0;
	}

	/** Starts the file at the first page; a table receives the file's bytes instead of the disk. */
	public void openDocument(Hashtable table) {
		if (opened)
			return;
		document.open(table);
		opened = true;
	}

	public void setEncrypted(boolean encrypted) {
		document.setProtectionEnabled(encrypted);
	}

	public void setUserPassword(String userPassword) {
		document.setUserPassword(userPassword);
	}

	public void setOwnerPassword(String ownerPassword) {
		document.setOwnerPassword(ownerPassword);
	}

	public void setPrintable(boolean printable) {
		document.permissionFlags.print = printable;
	}

	public void setContentCopyAllowed(boolean contentCopy) {
		this.contentCopy = contentCopy;
		document.permissionFlags.copy = contentCopy || extractable || copyable;
	}

	public void setModifyAllowed(boolean modify) {
		document.permissionFlags.modify = modify;
	}

	public void setAnnotateAllowed(boolean annotate) {
		document.permissionFlags.annotate = annotate;
	}

	public void setExtractable(boolean extractable) {
		this.extractable = extractable;
		document.permissionFlags.copy = contentCopy || extractable || copyable;
	}

	public void setCopyable(boolean copyable) {
		this.copyable = copyable;
		document.permissionFlags.copy = contentCopy || extractable || copyable;
	}

	/** Accessible output carries the PDF/A-1a identification (conformance level A). */
	public void setAccessible(boolean accessible) {
		document.setXmpMetadata(accessible);
	}

	public void setBufferSize(int size) {
		document.setTsaBufferSize(size);
	}

	public void setPdfReady(boolean ready) {
		this.ready = ready;
	}

	public void setMetadata(String author, String creator, String keywords, String title, String subject) {
		DocumentInfo info = document.getInfo();
		info.setAuthor(author);
		info.setCreator(creator);
		info.setKeywords(keywords);
		info.setTitle(title);
		info.setSubject(subject);
	}

	public void setTitle(String title) {
		document.getInfo().setTitle(title);
	}

	public void setTimestamp(long timestamp) {
		document.setTimestamp(timestamp != 0);
	}

	public void reset() {
		if (!opened)
			return;
		PdfPage page = document.getCurrentPage();
		while (page.graphicsStateDepth > 1)
			page.popGraphicsState();
	}

	public void close() {
		if (!ready && !opened)
			return;
		page();
		document.close();
		opened = false;
	}

	/** Saves the graphics state around a run of text (q); restoreTextState restores it. */
	public void saveTextState() {
		page().pushGraphicsState();
	}

	public void dispose() {
		document.dispose();
	}

	/** Starts the next page. */
	public void newPage() {
		if (!opened)
			openDocument(null);
		else
			document.newPage();
	}

	/** Page width of the page just started (before anything is drawn on it). */
	public void setLineCap(int width) {
		if (width > 0)
			page().setPageHeight(width);
	}

	/** Page height of the page just started. */
	public void setFontSize(int height) {
		if (height > 0)
			page().setPageWidth(height);
	}

	public int beginForm() {
		return page().addForm();
	}

	/** Ends the form opened by beginForm. */
	public void endForm() {
		page().endForm();
	}

	/** Draws the form numbered id. */
	public void drawForm(int id) {
		page().drawExternalXObject(id);
	}

	public void restoreTextState() {
		page().popGraphicsState();
	}

	public void fillStroke() {
		page().fillStroke();
	}

	// ------------------------------------------------------------------ graphics state

	/** Saves the graphics state (q). */
	public void beginText() {
		page().pushGraphicsState();
	}

	/** Restores the graphics state (Q). */
	public void endText() {
		page().popGraphicsState();
	}

	public void saveState() {
		page().pushGraphicsState();
	}

	public void restoreState() {
		page().popGraphicsState();
	}

	public void fillStrokeEvenOdd() {
		page().fillStrokeEvenOdd();
	}

	/** Strokes the path. */
	public void stroke() {
		page().stroke();
	}

	/** Fills the path with the even-odd rule. */
	public void fillEvenOdd() {
		page().fillEvenOdd();
	}

	/** Scales the page content. */
	public void scale(double scaleX, double scaleY) {
		page().setScale(scaleX, scaleY);
	}

	public void setScale(double width) {
		page().setLineWidth(width);
	}

	public void setLineWidth(double width) {
		page().setLineWidth(width);
	}

	public void moveText(int x, double y) {
		page().translateTo(x, y);
	}

	public void translate(double x, double y) {
		page().translateTo(x, y);
	}

	public void setRotation(double fillAlpha) {
		page().setFillAlpha(fillAlpha);
	}

	public void setWordSpacing(double strokeAlpha) {
		page().setStrokeAlpha(strokeAlpha);
	}

	public void setFillAlpha(double alpha) {
		page().setFillAlpha(alpha);
	}

	public void setStrokeAlpha(double alpha) {
		page().setStrokeAlpha(alpha);
	}

	/** Line cap style of the pen. */
	public void setRenderMode(int mode) {
		page().setLineCap(mode);
	}

	/** Character spacing of the text that follows. */
	public void setCharSpacing(int spacing) {
		charSpacing = spacing;
	}

	/** Horizontal scale, in percent, of the text that follows. */
	public void setAlpha(int percent) {
		horizontalScale = percent > 0 ? percent : 100;
	}

	public void setDashed(boolean dashed) {
		page().writeLine(dashed ? "[3 2] 0 d" : "[] 0 d");
	}

	public void setSmoothing(boolean useSmoothing) {
		page().setLineJoin(useSmoothing ? 1 : 0);
	}

	public void setColorRgb(double red, double green, double blue) {
		page().setFillColor(red, green, blue);
	}

	public void setColorRgb(int red, int green, int blue) {
		setColorRgb(red / 255.0, green / 255.0, blue / 255.0);
	}

	public void setFillColor(double red, double green, double blue) {
		page().setFillColor(red, green, blue);
	}

	public void setFillColor(int red, int green, int blue) {
		setFillColor(red / 255.0, green / 255.0, blue / 255.0);
	}

	public void setStrokeColor(double red, double green, double blue) {
		page().setStrokeColor(red, green, blue);
	}

	public void setStrokeColor(int red, int green, int blue) {
		setStrokeColor(red / 255.0, green / 255.0, blue / 255.0);
	}

	/** Linear gradient from (x1, y1) in the first colour to (x2, y2) in the second, as fill. */
	public void setLinearGradient(double x1, double y1, double r1, double g1, double b1, double x2, double y2, double r2,
			double g2, double b2) {
		page().addShadingPattern(x1, y1, r1, g1, b1, x2, y2, r2, g2, b2);
	}

	public void setTransform(double m00, double m10, double m01, double m11, double m02, double m12) {
		page().writeLine(PdfUtil.formatDouble(m00) + " " + PdfUtil.formatDouble(m10) + " " + PdfUtil.formatDouble(m01)
				+ " " + PdfUtil.formatDouble(m11) + " " + PdfUtil.formatDouble(m02) + " " + PdfUtil.formatDouble(m12)
				+ " cm");
	}

	public void setClipping(boolean clip) {
		if (clip)
			page().clip();
		page().endPath();
	}

	public void setClipRect(int left, int top, int right, int bottom, int offsetX, int offsetY) {
		page().appendRectCorners(left + offsetX, top + offsetY, right + offsetX, bottom + offsetY);
		page().clip();
		page().endPath();
	}

	public void setOrigin(int x, int y) {
		origin = x;
		page().translateTo(x, y);
	}

	public void setExtent(int width, int height) {
		extent = width;
		page().appendRectCorners(0, 0, width, height);
		page().clip();
		page().endPath();
	}

	// ------------------------------------------------------------------ paths

	/** Starts a subpath at (x, y) (m). */
	public void moveTo(double x, double y) {
		page().moveToPoint(x, y);
	}

	/** Straight segment to (x, y) (l). */
	public void lineTo(double x, double y) {
		page().lineToPoint(x, y);
	}

	/** Quadratic segment through the control point (cx, cy) to (x, y). */
	public void quadTo(double cx, double cy, double x, double y) {
		page().curveToPoint(cx, cy, x, y);
	}

	public void addPie(double x1, double y1, double x2, double y2, double startDeg, double endDeg) {
		// pie slice in the box between the corners; a whole turn is the ellipse
		if (Math.abs(endDeg - startDeg) >= 360.0)
			page().appendEllipseAt(x1, y1, x2, y2);
		else
			page().appendEllipseArc(x1, y1, x2, y2, startDeg, endDeg);
	}

	/** Open elliptic arc in the box between the corners. */
	public void addOpenArc(double x1, double y1, double x2, double y2, double startDeg, double endDeg) {
		page().transformPoint(x1, y1, x2, y2, startDeg, endDeg);
	}

	/** Elliptic arc in the box between the corners, joined to the path: from startDeg to endDeg when forward. */
	public void drawClosedCurve(double x1, double y1, double x2, double y2, double startDeg, double endDeg,
			boolean forward) {
		page().appendArcAt(x1, y1, x2, y2, startDeg, endDeg, forward);
	}

	public void arc(double x1, double y1, double x2, double y2, double startDeg, double endDeg, boolean forward) {
		page().appendArcAt(x1, y1, x2, y2, startDeg, endDeg, !forward);
	}

	public void drawArc(double x, double y, double width, double height, double startAngle, double arcAngle,
			boolean closed) {
		if (closed)
			addPie(x, y, x + width, y + height, startAngle, startAngle + arcAngle);
		else
			addOpenArc(x, y, x + width, y + height, startAngle, startAngle + arcAngle);
	}

	/** Rectangle between the corners. */
	public void addRect(double x1, double y1, double x2, double y2) {
		page().appendRectCorners(x1, y1, x2, y2);
	}

	public void rectangle(double x1, double y1, double x2, double y2) {
		page().appendRectCorners(x1, y1, x2, y2);
	}

	/** Rectangle between the corners (BorderRenderer's rectangle fills). */
	public void fillRect(double x1, double y1, double x2, double y2) {
		page().appendRectCorners(x1, y1, x2, y2);
	}

	public void drawLine(double x1, double y1, double x2, double y2) {
		page().moveToPoint(x1, y1);
		page().lineToPoint(x2, y2);
		page().stroke();
	}

	/** Closes the subpath (h). */
	public void closePath() {
		page().closePath();
	}

	/** Fills the path (f). */
	public void fillPath() {
		page().fill();
	}

	public void fill() {
		page().fill();
	}

	/** Makes the path the clip (W). */
	public void clipPath() {
		page().clip();
	}

	public void clip() {
		page().clip();
	}

	/** Ends the path without painting (n). */
	public void clearPath() {
		page().endPath();
	}

	public void newPath() {
		page().endPath();
	}

	public void beginFill() {
		page().pushGraphicsState();
	}

	public void endFill() {
		page().popGraphicsState();
	}

	// ------------------------------------------------------------------ text

	public void setFont(String name, int pointSize, boolean bold, boolean italic) {
		fontName = name;
		fontSize = pointSize;
		fontStyle = (fontStyle & ~3) | (bold ? 1 : 0) | (italic ? 2 : 0);
	}

	public void setFontName(String name) {
		fontName = name;
	}

	public boolean hasFont(String name) {
		if (name == null || name.length() == 0)
			return false;
		for (String family : GraphicsEnvironment.getLocalGraphicsEnvironment().getAvailableFontFamilyNames())
			if (family.equalsIgnoreCase(name))
				return true;
		return false;
	}

	public void setBold(boolean bold) {
		fontStyle = bold ? fontStyle | 1 : fontStyle & ~1;
	}

	public void setItalic(boolean italic) {
		fontStyle = italic ? fontStyle | 2 : fontStyle & ~2;
	}

	public void setUnderline(boolean underline) {
		fontStyle = underline ? fontStyle | 4 : fontStyle & ~4;
	}

	public void setStrikeout(boolean strikeout) {
		fontStyle = strikeout ? fontStyle | 8 : fontStyle & ~8;
	}

	/** Outlined text is the simulated bold of PdfPage. */
	public void setOutlined(boolean outlined) {
		setBold(outlined);
	}

	/** Shadowed text is the simulated (skewed) italic of PdfPage. */
	public void setShadow(boolean shadow) {
		setItalic(shadow);
	}

	/** One character with its top left at (x, y), turned by angle degrees, in the given code page. */
	public void showChar(double x, double y, double angle, char c, int codePage) {
		showText(x, y, angle, String.valueOf(c), codePage);
	}

	public void drawGlyph(double x, double y, double angle, char c, int codePage) {
		showText(x, y, angle, String.valueOf(c), codePage);
	}

	/** A laid-out glyph; the character it shows is written in the machine's code page. */
	public void drawGlyphAlt(double x, double y, double angle, int glyphCode, char c) {
		showText(x, y, angle, String.valueOf(c), LocaleCodes.getCodepage(Locale.getDefault()));
	}

	private void showText(double x, double y, double angle, String text, int codePage) {
		PdfPage page = page();
		int charset = codePage == 0 ? 0 : PdfUtil.charsetMaxCode(codePage);
		page.beginText();
		page.setFontAndSize(fontName, fontStyle, fontSize, charset, horizontalScale);
		if (charSpacing != 0)
			page.writeLine(PdfUtil.formatDouble(charSpacing) + " Tc");
		byte[] bytes = page.getCurrentFontEntry().standardFont ? FontFiles.encodeSingleByte(text)
				: FontFiles.encode(text, charset == 0 ? 1252 : codePage);
		page.showTextAt(x, y, angle, bytes, 100);
		page.endText();
	}

	public int measureText(String text) {
		PdfPage page = page();
		page.beginText();
		page.setFontAndSize(fontName, fontStyle, fontSize, 0, horizontalScale);
		double width = page.measureText(FontFiles.encodeSingleByte(text));
		page.endText();
		return (int) Math.round(width);
	}

	public int drawTextBox(String text, double scale, double x, double y, double width, double height) {
		PdfPage page = page();
		page.beginText();
		page.setFontAndSize(fontName, fontStyle, (int) Math.round(fontSize * (scale > 0 ? scale : 1)), 0,
				horizontalScale);
		page.endText();
		page.beginText();
		page.drawAlignedText(new IntRect((int) x, (int) y, (int) (x + width), (int) (y + height)),
				FontFiles.encodeSingleByte(text), 0, 0);
		page.endText();
		return text.length();
	}

	// ------------------------------------------------------------------ images

	public int drawImage(BufferedImage image, double x, double y, double width, double height, double angle) {
		int id = document.addImage(image, 0);
		if (id >= 0)
			page().drawImageAt(id, x, y, width, height, angle);
		return id;
	}

	public void drawImageRegion(int id, double x, double y, double width, double height, double angle) {
		if (id >= 0)
			page().drawImageAt(id, x, y, width, height, angle);
	}

	public int drawEncodedImage(OZByteArray bytes, double x, double y, double width, double height, double angle) {
		page();
		int id = document.addBytes(bytes, 0);
		drawImageRegion(id, x, y, width, height, angle);
		return id;
	}

	public int drawImageFile(String path, int x, int y, int w, int h, double angle) {
		page();
		int id = document.addText(path, 0);
		drawImageRegion(id, x, y, w, h, angle);
		return id;
	}

	// ------------------------------------------------------------------ links and bookmarks

	/** Link from the rectangle to page pageIndex at the given offset from its top. */
	public void addPageLink(int left, int top, int right, int bottom, int pageIndex, int offset) {
		page().addGotoLink(new IntRect(left, top, right, bottom), pageIndex, offset);
	}

	/** Link from the rectangle to the url. */
	public void addUrlLink(int left, int top, int right, int bottom, String url) {
		page().addUrlLink(new IntRect(left, top, right, bottom), url);
	}

	public void addLink(int x, int y, int width, int height, String target) {
		addUrlLink(x, y, x + width, y + height, target);
	}

	public int addOutline(int parentId, String title, int pageIndex, int top) {
		PdfObjectTree outlines = document.getOutlines();
		OutlineItem parent = parentId > 0 && parentId <= outlines.size() ? outlines.getNode(parentId - 1) : null;
		PdfGoToAction action = new PdfGoToAction();
		action.setPageIndex(pageIndex);
		action.setTopOffset(top);
		page();
		outlines.addNode(parent, title, action, 0);
		return outlines.size();
	}

	// ------------------------------------------------------------------ form fields

	private static IntRect box(double left, double top, double right, double bottom) {
		return new IntRect((int) Math.round(left), (int) Math.round(top), (int) Math.round(right),
				(int) Math.round(bottom));
	}

	private static boolean isTrue(String value) {
		return value != null && (value.equalsIgnoreCase("true") || value.equals("1") || value.equalsIgnoreCase("on")
				|| value.equalsIgnoreCase("yes"));
	}

	public Object addButton(double left, double top, double right, double bottom, String name) {
		ButtonWidget button = new ButtonWidget(page(), name);
		button.setRect(box(left, top, right, bottom));
		button.setCaption(name);
		return button;
	}

	public Object addCheckBox(double left, double top, double right, double bottom, String name, String value) {
		CheckBox box = new CheckBox(page(), name);
		box.setRect(box(left, top, right, bottom));
		box.setChecked(isTrue(value));
		box.setOnState(PdfUtil.escapeName(name.length() == 0 ? "On" : name).getBytes());
		box.setOffState("Off".getBytes());
		return box;
	}

	public void setCaption(Object field, String caption) {
		((CustomAnnotation) field).setCaption(caption);
	}

	public void finishWidget(Object field) {
		((CustomAnnotation) field).setCaption("");
	}

	public Object addTextField(double left, double top, double right, double bottom, String name, String value,
			String tooltip, boolean multiLine) {
		TextFieldWidget text = new TextFieldWidget(page(), name);
		text.setRect(box(left, top, right, bottom));
		text.setValue(value);
		text.setGuide(tooltip);
		text.setMultiLine(multiLine);
		return text;
	}

	public Object addInputField(double left, double top, double right, double bottom, String name, boolean visible,
			String value) {
		TextFieldWidget text = new TextFieldWidget(page(), name);
		text.setRect(box(left, top, right, bottom));
		text.setValue(value);
		text.setPassword(!visible);
		return text;
	}

	public Object addComboBox(double left, double top, double right, double bottom, String name, String value,
			boolean selectedTrue, String trueItem, String falseItem) {
		ChoiceWidget choice = new ChoiceWidget(page(), name);
		choice.setRect(box(left, top, right, bottom));
		choice.getOptions().appendIndex(trueItem);
		choice.getOptions().appendIndex(falseItem);
		choice.setValue(value != null && value.length() > 0 ? value : selectedTrue ? trueItem : falseItem);
		return choice;
	}

	public Object addListBox(double left, double top, double right, double bottom, String name, boolean editable) {
		ChoiceWidget choice = new ChoiceWidget(page(), name);
		choice.setRect(box(left, top, right, bottom));
		choice.setCommitOnChange(editable);
		return choice;
	}

	public void addListItem(Object field, String item, boolean selected) {
		ChoiceWidget choice = (ChoiceWidget) field;
		choice.getOptions().appendIndex(item);
		if (selected)
			choice.setValue(item);
	}

	public void setLocked(Object field, boolean locked) {
		((FormField) field).setLocked(locked);
	}

	public void setBorderWidth(Object field, int width) {
		((FormField) field).setBorderWidth(width);
	}

	public void setFont(Object field, String name, int size, boolean bold, boolean italic, int codePage) {
		TextStyle style = ((FormField) field).getKids();
		style.setFontName(name);
		style.setSize(size);
		style.setStyle((bold ? 1 : 0) | (italic ? 2 : 0));
		style.setEncoding(PdfUtil.charsetMaxCode(codePage) == 1 ? 0 : PdfUtil.charsetMaxCode(codePage));
		((FormField) field).setCodePage(codePage);
	}

	private static int rgb(double red, double green, double blue) {
		return ((int) Math.round(red * 255) & 255) << 16 | ((int) Math.round(green * 255) & 255) << 8
				| ((int) Math.round(blue * 255) & 255);
	}

	public void setBackgroundColor(Object field, double red, double green, double blue) {
		((FormField) field).setBackgroundColor(rgb(red, green, blue));
	}

	public void setBorderColor(Object field, double red, double green, double blue) {
		((CustomAnnotation) field).setBorderColor(rgb(red, green, blue));
	}

	public void setTextColor(Object field, double red, double green, double blue) {
		((FormField) field).getKids().setColor(rgb(red, green, blue));
	}

	// The generic widget calls of the surface, on top of the field calls above.

	public void addWidget(Object widgetId, String name, int type, boolean locked, boolean required, int port) {
		FormField field = (FormField) widgetId;
		field.setFieldName(name);
		field.setLocked(locked);
		field.setRequired(required);
		field.setFlags(type);
	}

	public void sizeWidget(Object widgetId, double x, double y, double size) {
		((FormField) widgetId).getKids().setSize((int) Math.round(size));
	}

	public void placeWidget(Object widgetId, double x, double y, double size) {
		IntRect r = ((CustomAnnotation) widgetId).getRect();
		((CustomAnnotation) widgetId).setRect(box(x, y, x + r.right - r.left, y + r.bottom - r.top));
	}

	public void alignWidget(Object widgetId, double x, double y, double alignment) {
		((FormField) widgetId).getKids().setAlignment((int) alignment);
	}

	public Object addWidgetField(double x, double y, double width, double height, String name) {
		return addButton(x, y, x + width, y + height, name);
	}

	public Object addTextField(double x, double y, double width, double height, String name, boolean multiLine,
			String text) {
		return addTextField(x, y, x + width, y + height, name, text, "", multiLine);
	}

	public Object addListBox(double x, double y, double width, double height, String name, String items,
			String selected, boolean editable) {
		Object list = addListBox(x, y, x + width, y + height, name, editable);
		for (String item : items.split("\n"))
			if (item.trim().length() > 0)
				addListItem(list, item.trim(), item.trim().equals(selected));
		return list;
	}

	public Object addCheckBox(double x, double y, double width, double height, String name, boolean checked) {
		return addCheckBox(x, y, x + width, y + height, name, checked ? "true" : "false");
	}

	public Object addRadioGroup(double x, double y, double width, double height, String name, String value) {
		CheckBoxWidget radio = new CheckBoxWidget(page(), name);
		radio.setRect(box(x, y, x + width, y + height));
		radio.setExportValue(PdfUtil.escapeName(value).getBytes());
		return radio;
	}

	public int addButton(Object field, String name, boolean checked) {
		if (field instanceof CheckBoxWidget)
			((CheckBoxWidget) field).setChecked(checked);
		else if (field instanceof CheckBox)
			((CheckBox) field).setChecked(checked);
		((CustomAnnotation) field).setCaption(name);
		return ((CustomAnnotation) field).objectNumber;
	}

	public void setWidgetScript(Object target, String script) {
		JavaScriptAction action = new JavaScriptAction(script);
		((FormField) target).addAction(action);
	}

	public void setWidgetAction(Object widgetId) {
		((FormField) widgetId).setRequired(true);
	}

	public void setWidgetFlag(Object widgetId, boolean enabled) {
		((FormField) widgetId).setLocked(!enabled);
	}

	public void setWidgetBorder(Object widgetId, int width) {
		((FormField) widgetId).setBorderWidth(width);
	}

	public int addField(int x, String name, int y, int size) {
		Object field = addTextField(x, y, x + size, y + size, name, "", "", false);
		return ((CustomAnnotation) field).objectNumber;
	}
}
