/*
 * Writes a page's link annotation dictionary, whose /A entry references an action object that was
 * also registered with the document.
 */
package oz.export.pdf;

import collections.OZ;

public class LinkAnnotation extends CustomAnnotation {
	private PdfObject destination;
	
	public LinkAnnotation(PdfPage page) {
		super(page);		
	}

	@Override
	public void writeAnnotation() {
		PdfDocument d = getPage().getDocument();
		
		objectNumber = d.beginObject(objectNumber);
		d.writeLineCounted("/Type /Annot", 12);
		d.writeLineCounted("/Subtype /Link", 14);
		d.writeTextCounted("/Border ", 8);
		d.writeLine(this.border);
		d.writeTextCounted("/F ", 3);
		d.writeLine(String.valueOf(getFlags()));
		
		d.writeTextCounted("/C [", 4);
			// Each color channel is scaled from the 0 to 255 range to 0 to 1, so a red of 255
			// gives 1.0 before formatting.
			d.writeText(PdfUtil.formatDouble((double) OZ.redOf(borderColor)/255));
			d.writeTextCounted(" ", 1);
			d.writeText(PdfUtil.formatDouble((double) OZ.greenOf(borderColor)/255));
			d.writeTextCounted(" ", 1);
			d.writeText(PdfUtil.formatDouble((double) OZ.blueOf(borderColor)/255));
		d.writeLineCounted(" ]", 2);	
		
		
		d.writeTextCounted("/Rect [", 7);
			// Only the left edge is rounded; the other edges are written as their raw values.
			d.writeText(String.valueOf(Math.round(this.left)));
			d.writeTextCounted(" ", 1);
			d.writeText(String.valueOf(this.top));
			d.writeTextCounted(" ", 1);
			d.writeText(String.valueOf(this.right));
			d.writeTextCounted(" ", 1);
			d.writeText(String.valueOf(this.bottom));
		d.writeLineCounted("]", 1);
								
		d.writeTextCounted("/A ", 3);
		// setDestination must run before this, or destination is still null here.
		d.writeText(String.valueOf(this.destination.getObjectNumber()));
		d.writeLineCounted(" 0 R", 4);
				
		d.writeDictEnd();		
		d.writeObjectEnd();
	}
	
	public void setDestination(PdfObject action) {
		PdfDocument d = getPage().getDocument();
		// The action is registered with the document and also kept here for the /A reference.
		d.addAction(action);
		this.destination = action;
	}

}
