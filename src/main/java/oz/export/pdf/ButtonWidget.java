/*
 * Builds a push-button form widget. The constructor registers it with the document's AcroForm
 * under its id. writeAnnotation draws the button's look onto a separate PdfPage, finishes that
 * page, then writes the widget dictionary that points to it through /AP. The look is a filled,
 * stroked box the size of the widget, with the caption centred across it in the style's font and
 * colour. The short name, encrypted with the widget's own object number, becomes /T.
 */
package oz.export.pdf;

import collections.IntRect;
import collections.OZ;

public class ButtonWidget extends FormField {
	public ButtonWidget(PdfPage parent, String id) {
		super(parent, id);
		getPage().getDocument().getAcroForm().addField(id, this);
	}

	protected void drawAppearance(PdfPage page) {
		int fontRgb[] = new int[3];
		int fillRgb[] = new int[3];
		int borderRgb[] = new int[3];

		fontRgb[0] = OZ.red(style.getColor());
		fontRgb[1] = OZ.green(style.getColor());
		fontRgb[2] = OZ.blue(style.getColor());

		fillRgb[0] = OZ.red(getFillColor());
		fillRgb[1] = OZ.green(getFillColor());
		fillRgb[2] = OZ.blue(getFillColor());

		borderRgb[0] = OZ.red(this.borderColor);
		borderRgb[1] = OZ.green(this.borderColor);
		borderRgb[2] = OZ.blue(this.borderColor);

		// pageHeight receives the horizontal extent and pageWidth the vertical one, and the box
		// and the centring below use them in that pairing.
		page.pageHeight = Math.abs(right - left);
		page.pageWidth = Math.abs(top - bottom);

		page.setLineWidth(1.5);
		page.setStrokeColor(borderRgb[0] / 255.0, borderRgb[1] / 255.0, borderRgb[2] / 255.0);
		page.setFillColor(fillRgb[0] / 255.0, fillRgb[1] / 255.0, fillRgb[2] / 255.0);
		page.appendRectCorners(0, 0, page.pageHeight, page.pageWidth);
		page.fillStroke();
		page.beginText();
		page.showText(style.getFontName(), style.getStyle(), style.getSize(), style.getEncoding());
		page.setFillColor(fontRgb[0] / 255.0, fontRgb[1] / 255.0, fontRgb[2] / 255.0);
		FontEntry entry = page.getDocument().getFonts().getCurrent();
		byte[] bytes;
		// A non-subset Unicode font takes the caption through readBinary, any other font through
		// readText; the width is always measured from the readText form.
		if (!entry.subset && entry.unicode)
			bytes = FontFiles.readBinary(this.caption);
		else
			bytes = FontFiles.readText(this.caption);
		// Center the caption horizontally
		double textWidth = page.measureText(FontFiles.readText(this.caption));
		// The left edge is half the spare width, e.g. a 100-unit box and a 40-unit caption start
		// at 30.
		page.drawAlignedText(new IntRect(
				(int) (((double) page.pageHeight - textWidth) / 2.0),
				0, page.pageHeight, page.pageWidth), bytes, 0, 1);
		page.endText();
	}

	@Override
	public void writeAnnotation() {
		PdfDocument doc = getPage().getDocument();
		PdfPage appearance = new PdfPage(doc);
		appearance.watermark = true;
		appearance.clipPending = true;
		drawAppearance(appearance);
		appearance.finishPage();
		this.objectNumber = doc.beginObject(this.objectNumber);
		// Each counted write passes the literal's exact length, 26 here, so any edit to a literal
		// must change its count too.
		doc.writeLineCounted("/Type/Annot/Subtype/Widget", 26);
		doc.writeLineCounted("/FT/Btn", 7);
		if (this.parent != null) {
			doc.writeTextCounted("/Parent ", 8);
			doc.writeText(PdfUtil.formatInt(this.parent.objectNumber));
			doc.writeLineCounted(" 0 R", 4);
		}
		doc.writeTextCounted("/Rect [", 7);
		doc.writeText(PdfUtil.formatInt(this.left));
		doc.writeTextCounted(" ", 1);
		doc.writeText(PdfUtil.formatInt(this.top));
		doc.writeTextCounted(" ", 1);
		doc.writeText(PdfUtil.formatInt(this.right));
		doc.writeTextCounted(" ", 1);
		doc.writeText(PdfUtil.formatInt(this.bottom));
		doc.writeLineCounted("]", 1);
		doc.writeTextCounted("/T (", 4);
		doc.writeBytes(PdfUtil.escapeString(Encryptor.encryptBytes(
				doc.protectionEnabled, doc.fileKey, objectNumber, PdfUtil.toUnicodeBytes(getShortName()))));
		doc.writeLineCounted(")", 1);
		int flags = 0;
		// 65536 is bit 17 of the field flags, which marks the button as a pushbutton rather than a
		// check box or radio button.
		flags |= 65536;
		doc.writeTextCounted("/Ff ", 4);
		doc.writeLine(PdfUtil.formatInt(flags));
		doc.writeTextCounted("/AP <</N ", 9);
		doc.writeText(PdfUtil.formatInt(appearance.pageObjectId));
		doc.writeLineCounted(" 0 R >> ", 8);
		if (getDownAction() != null) {
			doc.writeTextCounted("/A ", 3);
			doc.writeText(PdfUtil.formatInt(getDownAction().getObjectNumber()));
			doc.writeLineCounted(" 0 R", 4);
		}
		doc.writeDictEnd();
		doc.writeObjectEnd();
	}
}
