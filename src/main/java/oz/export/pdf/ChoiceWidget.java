/*
 * Writes a combo-box form field whose appearance and dictionary are built together in
 * writeAnnotation. buildAppearance must run first: it draws the box and current value onto a fresh
 * PdfPage and stores the chosen font's resource key in fontName, which the /DA string later uses.
 * Fonts from that page are then merged into the form's font list, the page is finished, and the
 * widget dictionary is written with its options, value, flags and a reference to the page as /AP.
 * The name, options and value are converted to UTF-16 and, like /DA, passed through the document's
 * encryptor with this widget's object number.
 */
package oz.export.pdf;

import collections.IntRect;
import collections.OZ;
import collections.ObjectArray;

public class ChoiceWidget extends PdfLink {
	public ChoiceWidget(PdfPage parent, String id) {
		super(parent, id);
		// Starts non-editable; only setCommitOnChange changes this before writeAnnotation reads
		// it.
		commitOnChange = false;
		getPage().getDocument().getAcroForm().addField(id, this);
	}

	private ObjectArray options = new ObjectArray(String.class);
	protected PdfPage appearance;

	@Override
	public void writeAnnotation() {
		PdfDocument doc;
		doc = getPage().getDocument();
		appearance = new PdfPage(doc);
		appearance.watermark = true;
		appearance.clipPending = true;
		buildAppearance();

		// Register every font used by the appearance with the form, once each
		for (int fontIndex = 0; fontIndex < appearance.fonts.length(); fontIndex++) {
			FontEntry fontEntry = (FontEntry) appearance.fonts.getAt(fontIndex);
			ObjectArray formFonts = doc.getAcroForm().getFonts();
			int found = 0;
			for (int k = 0; k < formFonts.length(); k++) {
				// Fonts are matched by identity, so an equal but distinct FontEntry object is
				// still appended.
				if (formFonts.getAt(k) == fontEntry) {
					found = 1;
					break;
				}
			}
			if (found == 0) {
				formFonts.appendIndex(fontEntry);
			}
		}

		appearance.finishPage();
		objectNumber = doc.beginObject(objectNumber);
		doc.writeLineCounted("/Type /Annot", 12);
		doc.writeLineCounted("/Subtype /Widget", 16);
		doc.writeTextCounted("/Rect [", 7);
		doc.writeText(PdfUtil.formatInt(left));
		doc.writeTextCounted(" ", 1);
		doc.writeText(PdfUtil.formatInt(top));
		doc.writeTextCounted(" ", 1);
		doc.writeText(PdfUtil.formatInt(right));
		doc.writeTextCounted(" ", 1);
		doc.writeText(PdfUtil.formatInt(bottom));
		doc.writeLineCounted("]", 1);
		doc.writeLineCounted("/FT /Ch", 7);
		doc.writeTextCounted("/F ", 3);
		// /F takes the annotation flags from getFlags, kept apart from the field flags written as
		// /Ff.
		doc.writeLine(PdfUtil.formatInt(getFlags()));
		doc.writeTextCounted("/P ", 3);
		doc.writeText(PdfUtil.formatInt(getPage().pageObjectId));
		doc.writeLineCounted(" 0 R", 4);
		if (parent != null) {
			doc.writeTextCounted("/Parent ", 8);
			doc.writeText(PdfUtil.formatInt(parent.objectNumber));
			doc.writeLineCounted(" 0 R", 4);
		}
		doc.writeTextCounted("/T (", 4);
		doc.writeBytes(PdfUtil.escapeString(Encryptor.encryptBytes(doc.protectionEnabled, doc.fileKey,
				objectNumber, PdfUtil.toUnicodeBytes(getShortName()))));
		doc.writeLineCounted(")", 1);
		// 131072 is bit 18 of the field flags (1 << 17), the combo-box flag; 1 adds read-only, 2
		// adds required, 262144 (1 << 18), which setCommitOnChange turns on, makes the combo editable.
		int flags = 131072;
		if (isRequired()) {
			flags |= 2;
		}
		if (isLocked()) {
			flags |= 1;
		}
		if (commitOnChange) {
			flags |= 262144;
		}
		doc.writeTextCounted("/Ff ", 4);
		doc.writeLine(PdfUtil.formatInt(flags));
		doc.writeTextCounted("/Opt [", 6);
		// Each option becomes one parenthesised string; with no options the array is written
		// empty.
		for (int idx = 0; idx < options.length(); idx++) {
			byte[] bytes = PdfUtil.toUnicodeBytes((String) options.getAt(idx));
			doc.writeTextCounted(" (", 2);
			doc.writeBytes(PdfUtil.escapeString(Encryptor.encryptBytes(
					doc.protectionEnabled, doc.fileKey, objectNumber, bytes)));
			doc.writeLineCounted(")", 1);
		}
		doc.writeLineCounted("]", 1);
		// /V and /DV get the same bytes, so the shown choice is also the reset value; an empty
		// value writes neither.
		if (!OZ.isEmpty(this.value)) {
			byte[] bytes = PdfUtil.toUnicodeBytes(value);
			doc.writeTextCounted("/V (", 4);
			doc.writeBytes(PdfUtil.escapeString(Encryptor.encryptBytes(
					doc.protectionEnabled, doc.fileKey, objectNumber, bytes)));
			doc.writeLineCounted(")", 1);
			doc.writeTextCounted("/DV (", 5);
			doc.writeBytes(PdfUtil.escapeString(Encryptor.encryptBytes(
					doc.protectionEnabled, doc.fileKey, objectNumber, bytes)));
			doc.writeLineCounted(")", 1);
		}
		// With fontName F1, size 10 and pure red this writes "/F1 10 Tf 1 0 0 rg", since
		// formatDouble drops trailing zeros.
		doc.writeTextCounted("/DA (", 5);
		doc.writeBytes(PdfUtil.escapeString(Encryptor.encryptString(
				doc.protectionEnabled, doc.fileKey, objectNumber, "/" + fontName + " "
						+ PdfUtil.formatDouble(style.getSize()) + " Tf "
						+ PdfUtil.formatDouble(OZ.red(style.getColor()) / 255.0) + " "
						+ PdfUtil.formatDouble(OZ.green(style.getColor()) / 255.0) + " "
						+ PdfUtil.formatDouble(OZ.blue(style.getColor()) / 255.0) + " rg")));
		doc.writeLineCounted(")", 1);
		doc.writeTextCounted("/AP <</N ", 9);
		doc.writeText(PdfUtil.formatInt(appearance.pageObjectId));
		doc.writeLineCounted(" 0 R >> ", 8);
		doc.writeText(buildActionDict());
		doc.writeLineCounted(">>", 2);
		doc.writeDictEnd();
		doc.writeObjectEnd();

	}

	protected void buildAppearance() {
		int fontRgb[] = new int[3];
		int fillRgb[] = new int[3];
		int borderRgb[] = new int[3];

		fontRgb[0] = OZ.red(style.getColor());
		fontRgb[1] = OZ.green(style.getColor());
		fontRgb[2] = OZ.blue(style.getColor());

		fillRgb[0] = OZ.red(getFillColor());
		fillRgb[1] = OZ.green(getFillColor());
		fillRgb[2] = OZ.blue(getFillColor());
		borderRgb[0] = OZ.red(borderColor);
		borderRgb[1] = OZ.green(borderColor);
		borderRgb[2] = OZ.blue(borderColor);
		appearance.pageHeight = Math.abs(right - left);
		appearance.pageWidth = Math.abs(top - bottom);
		appearance.textFlagsEnabled = false;
		appearance.setLineWidth(1.0);
		appearance
				.setStrokeColor(borderRgb[0] / 255.0, borderRgb[1] / 255.0, borderRgb[2] / 255.0);
		appearance.setFillColor(fillRgb[0] / 255.0, fillRgb[1] / 255.0, fillRgb[2] / 255.0);
		appearance
				.appendRectCorners(0, 0, appearance.pageHeight, appearance.pageWidth);
		// -1 means no border or no fill
		if (this.getBorderColor() != -1) {
			if (getFillColor() == -1)
				appearance.stroke();
			else
				appearance.fillStroke();
		} else {
			if (getFillColor() != -1)
				appearance.fill();
		}
		appearance.endPath();
		// The same box is set as the clip path, so the value text cannot draw outside the widget.
		appearance.appendRectCorners(0, 0, appearance.pageHeight, appearance.pageWidth);
		appearance.clip();
		appearance.endPath();
		// The value text sits between /Tx BMC and EMC, the marked-content span the PDF form rules
		// set aside for a field's variable text.
		appearance.writeOperator("/Tx BMC", 7);
		appearance.beginText();
		appearance.setFillColor((long) fontRgb[0] / 255.0, (long) fontRgb[1] / 255.0, (long) fontRgb[2] / 255.0);
		appearance.showText(style.getFontName(), style.getStyle(), style.getSize(), style.getEncoding());
		// The key is read after showText so it names the font just selected; /DA in
		// writeAnnotation depends on it.
		this.fontName = appearance.getDocument().getFonts().getCurrent().resourceKey;
		if (!OZ.isEmpty(this.value)) {
			FontEntry entry = appearance.getDocument().getFonts().getCurrent();
			byte[] bytes;
			if (!entry.subset && entry.unicode)
				bytes = FontFiles.readBinary(this.value);
			else
				bytes = FontFiles.readText(this.value);
			// The value is drawn in a box inset by 2 units on each side of the widget.
			appearance.drawAlignedText(
					new IntRect(2, 2, appearance.pageHeight - 2,
							appearance.pageWidth - 2), bytes, 0, 1);
		}
		appearance.endText();
		appearance.writeOperator("EMC", 3);
	}

	/**
	 * Returns the list itself, so callers add choices by appending to it before writeAnnotation.
	 */
	public ObjectArray getOptions() {
		return this.options;
	}

	public void setCommitOnChange(boolean commit) {
		this.commitOnChange = commit;
	}

	private boolean commitOnChange;
}
