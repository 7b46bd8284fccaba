package oz.export.word;

import app.client.shape.ReportComponent;
import app.client.shape.ReportShape;
import app.client.shape.ShapePage;
import collections.ChainedHashMap;
import collections.IntSize;
import collections.ObjectArray;
import oz.export.hwpml.BinDataRegistry;
import oz.export.hwpml.CellPosition;
import oz.export.hwpml.HwpmlExporter;
import oz.util.TextBuffer;
import oz.viewer.action.ViewerContext;
import oz.viewer.layout.PageManager;
import oz.viewer.settings.PlacementSettings;

/**
 * One page of the WordprocessingML export (WordExporter). The constructor writes the text of the
 * page's text shapes, in reading order (top, then left), as runs of the paragraph that is open in
 * the document body; the other methods write what WordExporter puts around the body: the paragraph
 * opened at the start of a document, section breaks, the final section properties and the document
 * head. Sizes are in points and written in twentieths of a point.
 */
public class SectionWriter {
	/** Tables left open at the end of the page; the text is written as runs, so none. */
	public int tableCount;
	/** True while the open paragraph is inside a table cell. */
	public boolean inCell;

	private final ChainedHashMap fontCache;

	public SectionWriter(PlacementSettings viewer, ShapePage page, TextBuffer out, PageManager sheet,
			ObjectArray outputFiles, ChainedHashMap bucket, ChainedHashMap textCache, ChainedHashMap fontCache,
			BinDataRegistry exportState, ChainedHashMap tableCache, ChainedHashMap listCache,
			ObjectArray classRegistry, CellPosition cursor, ViewerContext settings, ChainedHashMap blockCache,
			ObjectArray renderers, ChainedHashMap sizeCache, ObjectArray counters, TextBuffer pendingBlocks,
			TextBuffer pendingStyles) {
		this.fontCache = fontCache;
		ObjectArray shapes = page.getChildren();
		ObjectArray texts = new ObjectArray(ReportShape.class);
		for (int i = 0; i < shapes.getSize(); i++) {
			ReportComponent shape = (ReportComponent) shapes.get(i);
			if (shape instanceof ReportShape && shape.isExportable()) {
				int at = texts.getSize();
				while (at > 0 && before(shape, (ReportComponent) texts.get(at - 1)))
					at--;
				texts.insertElement((ReportShape) shape, at);
			}
		}
		boolean first = true;
		for (int i = 0; i < texts.getSize(); i++) {
			String text = HwpmlExporter.maskedText((ReportShape) texts.get(i));
			if (text == null || text.length() == 0)
				continue;
			String[] lines = text.split("\n", -1);
			for (int l = 0; l < lines.length; l++) {
				if (!first)
					out.appendString("<w:r><w:br/></w:r>\n");
				first = false;
				out.appendString("<w:r><w:t xml:space=\"preserve\">" + escape(lines[l]) + "</w:t></w:r>\n");
			}
		}
	}

	private static boolean before(ReportComponent a, ReportComponent b) {
		return a.getTop() < b.getTop() || (a.getTop() == b.getTop() && a.getLeft() < b.getLeft());
	}

	private static String escape(String s) {
		StringBuilder b = new StringBuilder(s.length());
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if (c == '&') b.append("&amp;");
			else if (c == '<') b.append("&lt;");
			else if (c == '>') b.append("&gt;");
			else if (c == '"') b.append("&quot;");
			else if (c >= 0x20 || c == '\t') b.append(c);
		}
		return b.toString();
	}

	/** Opens the paragraph the first page of a document writes into. */
	public void writeStyles(TextBuffer out) {
		out.appendString("<w:p>\n");
	}

	private static void writeSectionProperties(TextBuffer out, IntSize paperSize, int orientation) {
		long w = paperSize.width * 20L, h = paperSize.height * 20L;
		boolean landscape = orientation == 1 || w > h;
		out.appendString("<w:sectPr><w:pgSz w:w=\"" + (landscape ? Math.max(w, h) : Math.min(w, h))
				+ "\" w:h=\"" + (landscape ? Math.min(w, h) : Math.max(w, h)) + "\""
				+ (landscape ? " w:orient=\"landscape\"" : "") + "/>"
				+ "<w:pgMar w:top=\"0\" w:right=\"0\" w:bottom=\"0\" w:left=\"0\" w:header=\"0\" w:footer=\"0\" w:gutter=\"0\"/></w:sectPr>\n");
	}

	/** Ends the open paragraph, ends the section with this page's paper, and opens the next paragraph. */
	public void writeSectionBreak(TextBuffer out, IntSize paperSize, int orientation, boolean last) {
		out.appendString("</w:p>\n<w:p><w:pPr>");
		writeSectionProperties(out, paperSize, orientation);
		out.appendString("</w:pPr></w:p>\n");
		if (!last)
			out.appendString("<w:p>\n");
	}

	/** Ends the open paragraph, adds the blocks kept for the end and the properties of the last section. */
	public void writeFinalSection(TextBuffer out, TextBuffer pendingBlocks, TextBuffer pendingStyles,
			IntSize paperSize, int orientation, boolean hadNoBlocks, boolean hadNoStyles) {
		if (!out.toString().endsWith("</w:pPr></w:p>\n"))
			out.appendString("</w:p>\n");
		out.appendString(pendingBlocks.toString());
		pendingBlocks.clear();
		writeSectionProperties(out, paperSize, orientation);
	}

	/** The XML declaration, the fonts met so far and the start of the body and its section. */
	public void writeDocumentHeader(TextBuffer out) {
		out.appendString("<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"yes\"?>\n");
		out.appendString("<?mso-application progid=\"Word.Document\"?>\n");
		out.appendString("<w:wordDocument xmlns:w=\"http://schemas.microsoft.com/office/word/2003/wordml\""
				+ " xmlns:wx=\"http://schemas.microsoft.com/office/word/2003/auxHint\" xml:space=\"preserve\">\n");
		if (fontCache != null && fontCache.size() > 0) {
			out.appendString("<w:fonts>\n");
			for (Object name : fontCache.keySet())
				out.appendString("<w:font w:name=\"" + escape(String.valueOf(name)) + "\"/>\n");
			out.appendString("</w:fonts>\n");
		}
		out.appendString("<w:body>\n<wx:sect>\n");
	}
}
