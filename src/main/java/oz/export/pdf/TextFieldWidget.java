/*
 * Writes a text form field as a PDF widget annotation. The constructor registers the widget with
 * the document's AcroForm under its field name. writeAnnotation later draws the appearance into a
 * separate PdfPage, merges that page's fonts into the AcroForm font list, finishes the page and
 * then writes the widget dictionary, whose /AP entry points at that page. buildAppearance must run
 * before the dictionary is written because it sets fontName, which /DA names.
 */
package oz.export.pdf;

import collections.OZ;
import collections.ObjectArray;

public class TextFieldWidget extends PdfLink
{
 
	public TextFieldWidget(PdfPage page, String fieldName)
	{
		super(page, fieldName);
		this.password = false;
		// A maxLength of 0 means no /MaxLen entry is written.
		this.maxLength = 0;
		this.required2 = false;
		this.alignment = 0;
		this.guide = "";
		this.getPage().getDocument().getAcroForm().addField(fieldName, this);
	}
	
	private boolean visible = true;
	private boolean multiLine = false;
	private boolean password;
	
	int maxLength;
	private int alignment;
	private boolean required2;
	private String guide;
		
	public String getGuide()
	{
		return this.guide;
	}
		
	@Override
	public void writeAnnotation()
	{
		int i, k;
		PdfDocument writer = this.getPage().getDocument();
		Object result = null;
		PdfPage page = new PdfPage(writer);
		page.watermark = true;
		page.clipPending = true;
		this.buildAppearance(page);
		// Fonts are matched by reference, so only a FontEntry object that is not already in the
		// AcroForm list gets appended.
		for (i = 0; i < page.fonts.length(); i++) {
			FontEntry font = (FontEntry) page.fonts.getAt(i);
			ObjectArray fonts = this.getPage().getDocument().getAcroForm().getFonts();
			boolean have = false;
			for (k = 0; k < fonts.length(); k++) {
				if (fonts.getAt(k) == font) {
					have = true;
					break;
				}
			}
			if (!have) 
				fonts.appendIndex(font);
		}
		
		// The appearance page is finished here, before the /AP entry below references its
		// pageObjectId.
		page.finishPage();
		// beginObject fixes this widget's object number before any string is written, since each
		// encrypted string below is keyed by that number.
		this.objectNumber = writer.beginObject(this.objectNumber);
		writer.writeLineCounted("/Type /Annot", 12);
		writer.writeLineCounted("/Subtype /Widget", 16);
		writer.writeLineCounted("/FT /Tx", 7);
		if (this.parent != null) {
			writer.writeTextCounted("/Parent ", 8);
			writer.writeText(PdfUtil.formatInt(this.parent.objectNumber));
			writer.writeLineCounted(" 0 R", 4);
		}
		writer.writeTextCounted("/Rect [", 7);
		writer.writeText(PdfUtil.formatDouble(left));
		writer.writeTextCounted(" ", 1);
		writer.writeText(PdfUtil.formatDouble(top));
		writer.writeTextCounted(" ", 1);
		writer.writeText(PdfUtil.formatDouble(right));
		writer.writeTextCounted(" ", 1);
		writer.writeText(PdfUtil.formatDouble(bottom));
		writer.writeLineCounted("]", 1);
		// /F takes the annotation flags from getFlags, which setRequired2 edits, while /Ff below
		// is built from isRequired, isLocked, multiLine and password.
		writer.writeTextCounted("/F ", 3);
		writer.writeLine(PdfUtil.formatInt(this.getFlags()));
		// Field flags: 1 marks the field as read-only, 2 as required, 0x1000 as multiline and
		// 0x2000 as a password field.
		int flags = 0;
		if (this.isRequired()) {
			flags |= 2;
		}
		if (this.isLocked()) {
			flags |= 1;
		}	
		if (this.multiLine) {
			flags  |= 0x1000;
		}
		if (this.password) {
			flags |= 0x2000;
		}
		// A required multiline field gives 2 | 0x1000 = 4098.
		writer.writeTextCounted("/Ff ", 4);
		writer.writeLine(PdfUtil.formatInt(flags));
		// Alignments 1 and 2 write /Q; 0 and any other value write nothing.
		switch (this.alignment) {
		 case 1:
			writer.writeLineCounted("/Q 1", 4);
			break;
		case 2:
			writer.writeLineCounted("/Q 2", 4);
			break;
		}
		writer.writeTextCounted("/P ", 3);
		writer.writeText(PdfUtil.formatInt(this.getPage().pageObjectId));
		writer.writeLineCounted(" 0 R", 4);
		// /T holds only the part of the field name after its last dot.
		writer.writeTextCounted("/T (", 4);
		writer.writeBytes(PdfUtil.escapeString(Encryptor.encryptBytes(
			writer.protectionEnabled,
			writer.fileKey,
			this.objectNumber,
			PdfUtil.toUnicodeBytes(this.getShortName()))));
		writer.writeLineCounted(")", 1);
		if (!OZ.isEmpty(this.getGuide())) {
			writer.writeTextCounted("/Guide (", 8);
			writer.writeBytes(PdfUtil.escapeString(Encryptor.encryptBytes(
				writer.protectionEnabled,
				writer.fileKey,
				this.objectNumber,
				PdfUtil.toUnicodeBytes(this.getGuide()))));
			writer.writeLineCounted(")", 1);
		}
		// /V and /DV get the same bytes, so the shown value is also the default; both are left out
		// when value is empty.
		if (!OZ.isEmpty(this.value)) {
			byte[] bytes1 = PdfUtil.toUnicodeBytes(this.value);
			writer.writeTextCounted("/V (", 4);
			writer.writeBytes(PdfUtil.escapeString(Encryptor.encryptBytes(
				writer.protectionEnabled,
				writer.fileKey,
				this.objectNumber,
				bytes1)));
			writer.writeLineCounted(")", 1);
			writer.writeTextCounted("/DV (", 5);
			writer.writeBytes(PdfUtil.escapeString(Encryptor.encryptBytes(
				writer.protectionEnabled,
				writer.fileKey,
				this.objectNumber,
				bytes1)));
			writer.writeLineCounted(")", 1);
		}
		writer.writeTextCounted("/MK <<", 6);
		writer.writeTextCounted("/BC (", 5);
		writer.writeBytes(PdfUtil.escapeString(Encryptor.encryptString(
			writer.protectionEnabled,
			writer.fileKey,
			this.objectNumber,
			"?")));
		writer.writeTextCounted(")", 1);
		writer.writeTextCounted("/BG (", 5);
		writer.writeBytes(PdfUtil.escapeString(Encryptor.encryptString(
			writer.protectionEnabled,
			writer.fileKey,
			this.objectNumber,
			"?")));
		writer.writeTextCounted(")", 1);
		writer.writeLineCounted(">>", 2);
		if (this.maxLength != 0) {
			writer.writeTextCounted("/MaxLen ", 8);
			writer.writeLine(PdfUtil.formatInt(this.maxLength));
		}
		// Default appearance: the font name set by buildAppearance, the size, and the colour as
		// fractions, so a component of 255 becomes 1 and one of 128 becomes about 0.502.
		writer.writeTextCounted("/DA (", 5);
		writer.writeBytes(PdfUtil.escapeString(Encryptor.encryptString(
				writer.protectionEnabled,
				writer.fileKey,
				this.objectNumber,
				"/" + this.fontName + " " + PdfUtil.formatInt(this.kids.getSize())
				+ " Tf " + PdfUtil.formatDouble(OZ.getRed(this.kids.getColor()) / 255.0)
				+ " " + PdfUtil.formatDouble(OZ.getGreen(this.kids.getColor()) / 255.0)
				+ " " + PdfUtil.formatDouble(OZ.getBlue(this.kids.getColor()) / 255.0)
				+ " rg")));
		writer.writeLineCounted(")", 1);
		writer.writeTextCounted("/AP <</N ", 9);
		writer.writeText(PdfUtil.formatInt(page.pageObjectId));
		writer.writeLineCounted(" 0 R >> ", 8);
		// buildActionDict leaves its /AA dictionary open; the >> on the next line closes it before
		// writeDictEnd closes the widget dictionary.
		writer.writeText(this.buildActionDict());
		writer.writeLineCounted(">>", 2);
		writer.writeDictEnd();
		writer.writeObjectEnd();
	}
	
	protected void buildAppearance(PdfPage writer)
	{
		int[] fontColour = new int[3];
		int[] backColour = new int[3];
		int[] borderColour = new int[3];
		fontColour[0] = OZ.getRed(this.kids.getColor());
		fontColour[1] = OZ.getGreen(this.kids.getColor());
		fontColour[2] = OZ.getBlue(this.kids.getColor());
		backColour[0] = OZ.getRed(this.getIndex2());
		backColour[1] = OZ.getGreen(this.getIndex2());
		backColour[2] = OZ.getBlue(this.getIndex2());
		borderColour[0] = OZ.getRed(this.index);
		borderColour[1] = OZ.getGreen(this.index);
		borderColour[2] = OZ.getBlue(this.index);
		// pageHeight receives the horizontal extent and pageWidth the vertical one, so the box
		// spans width by height: left 100, right 250, top 700 and bottom 680 give 150 and 20.
		writer.pageHeight = Math.abs(this.right - this.left);
		writer.pageWidth = Math.abs(this.top - this.bottom);
		writer.textFlagsEnabled = false;
		writer.setLineWidth(1.0);
		writer.setStrokeColor(borderColour[0] / 255.0,
				borderColour[1] / 255.0, borderColour[2] / 255.0);
		writer.setFillColor(backColour[0] / 255.0,
				backColour[1] / 255.0, backColour[2] / 255.0);
		writer.appendRectCorners(0, 0, writer.pageHeight, writer.pageWidth);
		// With a border colour only, the box is stroked; with both colours it is filled and
		// stroked; with a background only it is filled; with neither, the path is just ended.
		if (this.getIndex() != -1) {
			if (this.getIndex2() == -1) {
				writer.stroke();
			}
			else {
				writer.fillStroke();
			}
		} else if (this.getIndex2() != -1) {
			writer.fill();
		}
		writer.endPath();
		// The same rectangle is set as the clip, so the text below cannot paint outside the box.
		writer.appendRectCorners(0, 0, writer.pageHeight, writer.pageWidth);
		writer.clip();
		writer.endPath();
		writer.writeOperator("/Tx BMC", 7);
		writer.beginText();
		writer.setFillColor(fontColour[0] / 255.0, fontColour[1] / 255.0, fontColour[2] / 255.0);
		writer.showText(this.kids.getFontName(), this.kids.getStyle(), this.kids.getSize(), this.kids.getEncoding());
		// fontName is read from the document's current font right after showText, and
		// writeAnnotation later uses it in /DA.
		this.fontName = writer.getDocument().getFonts().getCurrent().fontName;
		if (!OZ.isEmpty(this.value)) {
			FontEntry font = writer.getDocument().getFonts().getCurrent();
			String s;
			// password fields show one asterisk per character
			if (this.password) {
				// The mask keeps the length, so "abc" is shown as "***".
				s = "";
				for (int i = 0; i < this.value.length(); i++) {
					s += "*";
				}
			}
			else {
				s = this.value; 
			}
			byte[] bytes;
			// Unicode fonts get Unicode text, other multi-byte fonts text in the machine's code page
			// (which chose their charset) and single-byte fonts single-byte text.
			if (font.unicode) {
				bytes = FontFiles.encodeUnicode(s);
			}
			else if (font.multiByte) {
				bytes = FontFiles.encodeMultiByte(s);
			}
			else {
				bytes = FontFiles.encodeSingleByte(s);
			}
			writer.showTextAt(2, 0, 0, bytes, 100);
		}
		writer.endText();
		writer.writeOperator("EMC", 3);
	}

	public void setMultiLine(boolean multiLine)
	{
		this.multiLine = multiLine;
	}
	
	public void setMaxLength(int len)
	{
		this.maxLength = len;
	}
	
	public void setRequired2(boolean required)
	{
		// This toggles bit 0x02 of the /F annotation flags only; the /Ff required bit comes from
		// isRequired.
		this.required2 = required;
		if (this.required2) {
			this.setFlags(this.getFlags() | 0x02);
		}
		else {
			this.setFlags(this.getFlags() & ~0x02);
		}	
	}

	/** Tooltip (alternate name) of the field. */
	public void setGuide(String guide)
	{
		this.guide = guide == null ? "" : guide;
	}

	public void setPassword(boolean password)
	{
		this.password = password;
	}
}
