package oz.export.hwpml;

import app.client.shape.ReportComponent;
import app.client.shape.ShapePage;
import collections.ChainedHashMap;
import collections.ObjectArray;
import oz.util.TextBuffer;
import oz.viewer.action.ViewerContext;
import oz.viewer.layout.PageFrame;
import oz.viewer.settings.DefaultViewSettings;

/**
 * One page of the .hml export (PageExporter): the page's shapes as HWPML controls in a text run of
 * the paragraph PageExporter keeps open, plus the body start, the head and the tail of the file.
 * The content is written by HwpmlExporter; totalHeight is the height the page's content reaches.
 */
public class HwpmlWriter
{
	public double totalHeight;

	private final HwpmlExporter exporter;
	private final ShapePage page;
	private final BinDataRegistry binData;

	public HwpmlWriter(ShapePage page, StringBuffer content, DefaultViewSettings viewer, ObjectArray fileList,
			ChainedHashMap idMap, ChainedHashMap pageCache, ChainedHashMap bufferCache, BinDataRegistry binData,
			ObjectArray charShapes, CellPosition position, ViewerContext document, ChainedHashMap imageCache,
			ObjectArray borderFills, ChainedHashMap borderFillIds, ObjectArray counters, boolean first)
	{
		this.page = page;
		this.binData = binData;
		TextBuffer body = new TextBuffer();
		exporter = new HwpmlExporter(page, body, viewer, fileList, idMap, pageCache, bufferCache, binData,
				charShapes, position, document, imageCache, borderFills, borderFillIds, counters,
				page.getViewport(), first, false, false, false);
		content.append("<TEXT CharShape=\"0\">").append(body.toString()).append("</TEXT>\n");
		ObjectArray shapes = page.getChildren();
		for (int i = 0; i < shapes.getSize(); i++) {
			ReportComponent shape = (ReportComponent) shapes.get(i);
			totalHeight = Math.max(totalHeight, shape.getTop() + shape.getTopEdge());
		}
	}

	/** Opens the body, the section and its first paragraph with the page set-up of this page. */
	public void writeBodyStart(StringBuffer buf)
	{
		TextBuffer b = new TextBuffer();
		b.appendString("<BODY>\n<SECTION Id=\"0\">\n");
		exporter.writePageSetup(b, page.getViewport().getSize(), page.getViewport().getOrientation());
		b.appendString("</SECDEF>\n<COLDEF Type=\"Newspaper\" Count=\"1\" Layout=\"Left\" SameSize=\"true\"/>\n</TEXT>\n");
		buf.append(b.toString());
	}

	/** The pictures of the file, after the body. */
	public void writeTail(StringBuffer buf)
	{
		if (binData.entries.getSize() == 0)
			return;
		buf.append("<TAIL>\n<BINDATASTORAGE>\n");
		for (int i = 0; i < binData.entries.getSize(); i++) {
			FileEntry entry = (FileEntry) binData.entries.get(i);
			buf.append("<BINDATA Encoding=\"Base64\" Size=\"" + entry.name.length() + "\" Id=\"" + entry.size + "\">");
			buf.append(entry.name).append("</BINDATA>\n");
		}
		buf.append("</BINDATASTORAGE>\n</TAIL>\n");
	}

	/** The XML declaration and the head; the body follows. */
	public void writeHeader(StringBuffer buf, PageFrame firstPage)
	{
		TextBuffer b = new TextBuffer();
		exporter.writeHeader(b, 1);
		String head = b.toString();
		// writeHeader ends with the body start, which writeBodyStart writes for this file
		int body = head.lastIndexOf("<BODY>");
		buf.append(body >= 0 ? head.substring(0, body) : head);
	}
}
