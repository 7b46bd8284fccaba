/*
 * Wraps a font for a PDF document, either a parsed TrueType font or raw font bytes from a stream.
 * While text is laid out, addChar and addCharAt mark what is used in the TrueType font and record
 * whether every character so far fits code page 1252. embedInto later writes the font program as
 * one stream object, deflated unless that record still holds, and passed through the encryptor
 * with the document's protection setting; any exception sets the object number to -1. dispose
 * releases the TrueType font once and is also run by finalize.
 */
package oz.export.pdf;

import app.error.AppError;
import collections.Disposable;
import oz.export.stream.BaseStream;
import oz.export.stream.BufferStream;
import oz.export.stream.DeflateStream;
import font.cache.CodePageMap;
import font.cache.TrueTypeFont;

public class PdfFont implements Disposable {
	public PdfFont(TrueTypeFont font) {
		this.font = font;
		this.fontData = null;
		this.objectNumber = -1;
	}

	public PdfFont(BaseStream data) {
		this.font = null;
		this.fontData = data;
		this.objectNumber = -1;
	}

	@Override
	protected void finalize() throws Throwable {
		dispose();
		super.finalize();
	}

	/**
	 * The disposed flag makes a second call, including the one from finalize, do nothing.
	 */
	public void dispose() {
		if (!this.disposed) {
			if (this.font != null) {
				this.font.dispose();
				this.font = null;
			}
			if (this.encoding != null) {
				this.encoding = null;
			}
			this.disposed = true;
		}
	}

	public void embedInto(PdfDocument doc) {
		this.writer = doc;
		try {
			this.embedFont();
		} catch (AppError err) {
			this.objectNumber = -1;
		} catch (Exception e) {
			this.objectNumber = -1;
		}
	}

	public String getFontName() {
		if (this.font == null)
			return "";
		// With custom name "OZ-" and full name "Arial,Bold" this gives "OZ-Arial"; escapeName then
		// turns any space into #20.
		String name = this.font.getCustomName() + this.font.getFullName();
		int pos = name.lastIndexOf(',');
		if (pos >= 0) {
			name = name.substring(0, pos);
		}
		return PdfUtil.escapeName(name);
	}

	public int getObjectNumber() {
		return this.objectNumber;
	}

	/**
	 * Returns the font's advance for the character, or -1 when no TrueType font is attached.
	 */
	public short getGlyph(char c) {
		if (this.isUnresolved())
			return -1;
		else {
			return font.getAdvance(c);
		}
	}

	/**
	 * Marks glyph index pos as used, while addChar marks the character itself; both apply the same
	 * code-page check.
	 */
	public void addCharAt(int pos, char c) {
		if (this.encoding == null) {
			this.encoding = CodePageMap.getInstance();
		}
		if (this.winAnsiCompatible
				&& this.encoding.findCodePage(c, 1252) != 1252) {
			this.winAnsiCompatible = false;
		}
		if (this.font != null) {
			this.font.useGlyph(pos);
		}
	}

	public void addChar(char c) {
		if (this.encoding == null) {
			this.encoding = CodePageMap.getInstance();
		}
		if (this.winAnsiCompatible
				&& this.encoding.findCodePage(c, 1252) != 1252) {
			this.winAnsiCompatible = false;
		}
		if (this.font != null) {
			this.font.useChar(c);
		}
	}

	public boolean isBold() {
		if (this.isUnresolved()) {
			return false;
		} else {
			// Style is inferred only from "Bold" or "Italic" appearing in the full name.
			return (this.font.getFullName().indexOf("Bold") >= 0);
		}
	}

	public boolean isItalic() {
		if (this.isUnresolved()) {
			return false;
		} else {
			return (this.font.getFullName().indexOf("Italic") >= 0);
		}
	}

	public boolean isUnresolved() {
		return (this.font == null);
	}

	protected void embedFont() {
		if (this.font == null && this.fontData == null) {
			return;
		}
		// Embedding is skipped unless the writer's isEmbedFonts returns true.
		if (!this.writer.isEmbedFonts()) {
			return;
		}
		BufferStream buffer = new BufferStream();
		// Raw data is copied as is; only a TrueType font is renamed with the "OZ-" prefix and
		// serialised, any failure surfacing as OZPDF_CANNOT_EMBED_FONT.
		if (isUnresolved()) {
			buffer.copyFrom(this.fontData, 0, this.fontData.getLength());
		} else
			try {
				font.setCustomName("OZ-");
				font.loadStream(buffer);
			} catch (AppError err) {
				throw new AppError("OZPDF_CANNOT_EMBED_FONT");
			} catch (Exception e2) {
				throw new AppError("OZPDF_CANNOT_EMBED_FONT");
			}

		// Fonts with characters outside code page 1252 are stored deflated
		boolean compressed = false;
		BufferStream out = new BufferStream();
		if (!this.winAnsiCompatible) {
			DeflateStream stream = new DeflateStream(out);
			stream.copyFrom(buffer, 0, buffer.getLength());
			stream.flush();
			stream = null;
			compressed = true;
		} else {
			out.copyFrom(buffer, 0, buffer.getLength());
		}
		this.objectNumber = this.writer.beginObject(this.objectNumber);
		this.writer.writeTextCounted("/Length ", 8);
		this.writer.writeLine(PdfUtil.formatInt(out.getLength()));
		this.writer.writeTextCounted("/Length1 ", 9);
		// /Length1 holds the uncompressed length of the font program.
		this.writer.writeLine(PdfUtil.formatInt(buffer.getLength()));
		this.writer.writeLineCounted("/Length2 0", 10);
		this.writer.writeLineCounted("/Length3 0", 10);
		if (compressed) {
			this.writer.writeLineCounted("/Filter /FlateDecode", 20);
		}
		this.writer.writeDictEnd();
		this.writer.writeStreamStart();
		// The buffer is rewound so encryption starts from its first byte.
		out.setPosition(0);
		Encryptor.encryptStream(this.writer.protectionEnabled,
				this.writer.fileKey, objectNumber, out);
		this.writer.stream.copyFrom(out, 0, out.getLength());
		this.writer.writeStreamEnd();
		this.writer.writeObjectEnd();
	}

	private CodePageMap encoding = null;
	private PdfDocument writer;
	private BaseStream fontData;
	private TrueTypeFont font;
	private boolean winAnsiCompatible = true;
	private int objectNumber;
	protected boolean disposed = false;
}
