/*
 * Serializes edits made to report pages as XML, kept as a list of string fragments that getText
 * joins. writeReport appends the header, model and report start tags, then walks each page by row
 * index p and in-row index q. It writes a PAGE element only for a page that is render-dirty or
 * carries drawing XML, then closes the report and model tags and returns whether any page was
 * written. The buffer is created once and never cleared, so each further writeReport call appends
 * another full document after the first.
 */
package oz.viewer.layout;

import collections.OZ;
import collections.ObjectArray;
import app.client.shape.FormatUtil;
import app.client.shape.MemoArrowShape;
import app.client.shape.MemoCircleShape;
import app.client.shape.MemoLabel;
import app.client.shape.MemoLineShape;
import app.client.shape.MemoRectangleShape;
import app.client.shape.ReportComponent;
import app.client.shape.ReportShape;
import app.client.shape.ShapePage;

public class ReportXmlWriter {
    /* Variable Definitions */
	private ObjectArray buffer;
	private PageManager report;

	/* Constructor */
	public ReportXmlWriter(PageManager reportModel) {
		report = reportModel;
		buffer = new ObjectArray(String.class);
	}

    /* Writes section of memo report xml file */
    public boolean writeReport() {
    	// write header info
		this.writeHeader(buffer);
		this.writeModelHeader(buffer);
		this.writeReportStart(buffer);
		// write all report pages to buffer
		boolean isEdited = false;
		// A non-container root takes its row count and per-row page counts from the page manager;
		// a container root instead uses its child for the viewport's index, with that child's size
		// as the row count and getSizeAt(p) as the page count of row p.
		int spanCount = this.report.getLineCount();
		Layout rootBand = this.report.getTree();
		boolean isContainer = rootBand.isSpecial();
		if (isContainer) {
			rootBand = rootBand.getChild(this.report.viewport.getIndex());
	    	spanCount = rootBand.getSize();				
		}
		for (int p = 0; p < spanCount; p++) {
			int segments = 1;
			if (isContainer)
			     segments = rootBand.getSizeAt(p);
		    else 
		    	 segments = this.report.getPageCountAt(p); 
				 
		    for (int q = 0; q < segments; q ++) {
				ShapePage page = rootBand.getItemAt(p,q);
				boolean hasChanged =  page.isRenderDirty();
				if (hasChanged) {
					// A dirty page is rendered again before its elements are written, and all of
					// them go into a single BAND at position 0.
					this.writePageStart(buffer, p, q);
					this.report.renderPage(page);
					this.writeBandStart(buffer, 0);
					this.writeBandElements(buffer, page);
					this.writeBandEnd(buffer);
				}
				String comment = page.getDrawingXml();
				// Drawing XML is written even for an unchanged page; in that case the PAGE start
				// tag is opened here, so each written page gets exactly one start tag.
				if (comment.length() != 0) {
				    if (!hasChanged)
				    	writePageStart(buffer, p, q);
				    buffer.appendIndex("<OZCOMMENT>");
			    	buffer.appendIndex(FormatUtil.escapeXml(comment));
			    	buffer.appendIndex("</OZCOMMENT>\n");
				}
		    	// This end tag closes whichever branch opened the PAGE element, and any page
		    	// written this way makes the result true.
		    	if (hasChanged || (comment.length() != 0)) {
					this.writePageEnd(buffer);
					isEdited = true;
				}
			}
		}	    
		this.writeReportEnd(buffer);
	    this.writeModelEnd(buffer);
		return isEdited;
    }

	public void writeBandStart(ObjectArray out, int pageIndex) {
		// writeReport always passes 0, so POS is 0 in its output.
		out.appendIndex("<BAND POS=\"");
		out.appendIndex(String.valueOf(pageIndex));
		out.appendIndex("\">");
		out.appendIndex("\n");
	}

	public void writeHeader(ObjectArray out) {
		out.appendIndex("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
		out.appendIndex("\n");
	}

	public void writeModelHeader(ObjectArray out) {
		out.appendIndex("<OZMODI VERSION=\"1.0\">");
		out.appendIndex("\n");
	}

	public void writeReportStart(ObjectArray out) {
		out.appendIndex("<REPORT>");
		out.appendIndex("\n");
	}

	public void writePageStart(ObjectArray out, int line, int page) {
		// writeReport passes the row index as V and the page's index within that row as H.
		out.appendIndex("<PAGE V=\"");
		out.appendIndex(String.valueOf(line));
		out.appendIndex("\" H=\"");
		out.appendIndex(String.valueOf(page));
		out.appendIndex("\">");
		out.appendIndex("\n");
	}
	
    public void writeBandElements(ObjectArray out, ShapePage shape) {
    	ReportComponent component;
    	
    	for (int i = 0; i < shape.getChildCount(); i++) {
    		component = shape.getChild(i);
    		// Types 80, 85, 86, 83 and 84 write their own XML against the page; any other
    		// component is written only if its type is 44, 61, 63, 64 or 47 and its reset flag is
    		// set, and the rest are skipped.
    		if (component.getType() == 80) {
    			out.appendIndex(((MemoLabel) component).toXml(shape));
    		} else if (component.getType() == 85) { 
    			out.appendIndex(((MemoLineShape) component).toXml(shape));
    		} else if (component.getType() == 86) { 
    			out.appendIndex(((MemoArrowShape) component).toXml(shape));
    		} else if (component.getType() == 83) { 
    			out.appendIndex(((MemoRectangleShape) component).toXml(shape));
    		} else if (component.getType() == 84) { 
    			out.appendIndex(((MemoCircleShape) component).toXml(shape));
    		} else if (((component.getType() == 44) ||
     		(component.getType() == 61) ||
     		(component.getType() == 63) ||
    		(component.getType() == 64) || 
    		(component.getType() == 47))&&
    		(((ReportShape) component).getResetFlag())) {
    			ReportShape editShape = (ReportShape) component;
    			String value = FormatUtil.escapeXml(editShape.getValue());
    			// Every value is escaped for XML before it is written; the subkind 8 replacements
    			// below find nothing left to change.
    			if (editShape.getSubKind() == 8) {
    				value = OZ.replace(value, 
    					"<", "&lt;");
    				value = OZ.replace(value,  
       					">", "&gt;");
    			}
        		// INDEX is the component's position i among all the page's children, skipped ones
        		// included.
        		out.appendIndex(String.format("<OZEDITEDLABEL INDEX=\"%d\">%s</OZEDITEDLABEL>", i, value));
    		}
    	}
    }

	public void writeBandEnd(ObjectArray out) {
		out.appendIndex("</BAND>\n");
	}
	                    
	public void writeModelEnd(ObjectArray out) {
		out.appendIndex("</OZMODI>\n");
	}

	public void writePageEnd(ObjectArray out) {
		out.appendIndex("</PAGE>\n");
	}

	public void writeReportEnd(ObjectArray out) {
		out.appendIndex("</REPORT>\n");
	}
	
	public String getText() {
		String pageText = "";
		// Fragments are joined in append order with no separator, so line breaks come only from
		// the fragments themselves.
		for (int i = 0; i < buffer.sizeOf(); i++) {
			pageText = pageText + (String) buffer.valueAt(i);
		}
		return pageText;
	}
}
