package oz.export.pdf;

import java.awt.Font;
import java.awt.font.FontRenderContext;

import collections.Disposable;

/**
 * One font used in a PDF document: a standard Type 1 font, a TrueType font (embedded through the
 * document's font manager when it can be found) or a multi-byte CJK font. It measures characters
 * and writes its font dictionary when the document is closed.
 */
public class FontEntry implements Disposable {
	private static final FontRenderContext FRC = new FontRenderContext(null, true, true);

	private final FontCache owner;
	public int objectNumber = -1;
	public String fontName = "";
	public String baseFontName = "";
	/** resource name of the font in the page resources, e.g. F0, TT1, CJK2 */
	public String resourceKey = "";
	/** bit 1 bold, bit 2 italic as asked for */
	public int style;
	/** the bold/italic bits the font itself provides, so they need not be simulated */
	public int styleMask;
	/** true when the bold/italic of the loaded font can be checked */
	public boolean styleFlag;
	/** true when the style is given by the font and must not be simulated */
	public boolean styleLocked;
	public int encoding;
	public int kind;
	public int standardIndex;
	public boolean standardFont;
	public boolean multiByte;
	/** 1: every byte from 128 up starts a two byte character; 2: only 128-159 and 224-255 do */
	public int encodingType;
	public boolean subset;
	public boolean unicode;
	public boolean embedded;
	public boolean symbolic;
	public boolean winAnsiCompatible = true;
	public PdfFont font;
	private Font awtFont;

	public FontEntry(FontCache owner) {
		this.owner = owner;
	}

	/** Looks the font up through the document's font manager and works out what it provides. */
	public void loadFont() {
		unicode = encoding == 65534;
		symbolic = fontName.equalsIgnoreCase("Symbol") || fontName.equalsIgnoreCase("Wingdings");
		switch (encoding) {
		case 128: encodingType = 2; break;
		case 129: case 134: case 136: encodingType = 1; break;
		default: encodingType = 0; break;
		}
		winAnsiCompatible = !multiByte && !symbolic;
		if (!multiByte && owner.getWriter().fontManager != null)
			font = owner.getWriter().fontManager.getFont(fontName, (style & 1) != 0);
		embedded = font != null && !font.isUnresolved();
		subset = embedded;
		styleFlag = embedded;
		styleMask = embedded ? (font.isBold() ? 1 : 0) | (font.isItalic() ? 2 : 0) : 0;
		styleLocked = standardFont;
	}

	private Font awtFont() {
		if (awtFont == null) {
			String family = fontName;
			if (standardFont)
				family = baseFontName.startsWith("Times") ? Font.SERIF : baseFontName.startsWith("Courier") ? Font.MONOSPACED : Font.SANS_SERIF;
			awtFont = new Font(family, ((style & 1) != 0 ? Font.BOLD : 0) | ((style & 2) != 0 ? Font.ITALIC : 0), 1000);
		}
		return awtFont;
	}

	/** @return the advance of the character in 1/1000 of the font size */
	public int getWidth(int ch) {
		char c = (char) (ch & 0xFF);
		if (font != null && !font.isUnresolved()) {
			short advance = font.getGlyph(c);
			if (advance > 0)
				return advance;
		}
		return (int) Math.round(awtFont().getStringBounds(String.valueOf(c), FRC).getWidth());
	}

	/** Writes the font dictionary (and the objects it refers to) under objectNumber. */
	public void writeTo(PdfDocument writer) {
		if (standardFont) {
			objectNumber = writer.beginObject(objectNumber);
			writer.writeLine("/Type /Font /Subtype /Type1 /BaseFont /" + baseFontName);
			if (standardIndex < 13)
				writer.writeLine("/Encoding /WinAnsiEncoding");
			// the pages place each glyph by getWidth, so the reader takes the same widths
			writeWidths(writer);
			writer.writeDictEnd();
			writer.writeObjectEnd();
		} else if (multiByte) {
			writeCidFont(writer);
		} else {
			writeTrueType(writer);
		}
	}

	private void writeTrueType(PdfDocument writer) {
		int descriptor = writer.newObjectNumber();
		objectNumber = writer.beginObject(objectNumber);
		writer.writeLine("/Type /Font /Subtype /TrueType /BaseFont /" + baseFontName);
		if (!symbolic)
			writer.writeLine("/Encoding /WinAnsiEncoding");
		writeWidths(writer);
		writer.writeLine("/FontDescriptor " + descriptor + " 0 R");
		writer.writeDictEnd();
		writer.writeObjectEnd();
		writeDescriptor(writer, descriptor, symbolic ? 4 : 32);
	}

	private void writeWidths(PdfDocument writer) {
		writer.writeLine("/FirstChar 32 /LastChar 255");
		StringBuilder widths = new StringBuilder("/Widths [");
		for (int c = 32; c <= 255; c++)
			widths.append(getWidth(c)).append(c % 16 == 15 ? "\r\n" : " ");
		writer.writeLine(widths.append("]").toString());
	}

	private void writeCidFont(PdfDocument writer) {
		String cmap, registry;
		switch (encoding) {
		case 128: cmap = "90ms-RKSJ-H"; registry = "Japan1"; break;
		case 134: cmap = "GBK-EUC-H"; registry = "GB1"; break;
		case 136: cmap = "ETenms-B5-H"; registry = "CNS1"; break;
		case 129: cmap = "KSCms-UHC-H"; registry = "Korea1"; break;
		default: cmap = "UniKS-UCS2-H"; registry = "Korea1"; break;
		}
		int descendant = writer.newObjectNumber();
		int descriptor = writer.newObjectNumber();
		objectNumber = writer.beginObject(objectNumber);
		writer.writeLine("/Type /Font /Subtype /Type0 /BaseFont /" + baseFontName + " /Encoding /" + cmap);
		writer.writeLine("/DescendantFonts [" + descendant + " 0 R]");
		writer.writeDictEnd();
		writer.writeObjectEnd();
		writer.beginObject(descendant);
		writer.writeLine("/Type /Font /Subtype /CIDFontType0 /BaseFont /" + baseFontName);
		writer.writeLine("/CIDSystemInfo << /Registry (Adobe) /Ordering (" + registry + ") /Supplement 2 >>");
		writer.writeLine("/DW 1000 /FontDescriptor " + descriptor + " 0 R");
		writer.writeDictEnd();
		writer.writeObjectEnd();
		writeDescriptor(writer, descriptor, 4);
	}

	private void writeDescriptor(PdfDocument writer, int descriptor, int flags) {
		if ((style & 2) != 0)
			flags |= 64;
		writer.beginObject(descriptor);
		writer.writeLine("/Type /FontDescriptor /FontName /" + baseFontName + " /Flags " + flags);
		writer.writeLine("/FontBBox [-200 -300 1200 1000] /ItalicAngle " + ((style & 2) != 0 ? -12 : 0));
		writer.writeLine("/Ascent 880 /Descent -120 /CapHeight 700 /StemV " + ((style & 1) != 0 ? 120 : 80));
		if (font != null && font.getObjectNumber() > 0)
			writer.writeLine("/FontFile2 " + font.getObjectNumber() + " 0 R");
		writer.writeDictEnd();
		writer.writeObjectEnd();
	}

	public void dispose() {
		font = null;
		awtFont = null;
	}
}
