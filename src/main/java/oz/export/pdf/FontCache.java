/*
 * Keeps the fonts a PDF document uses and picks the "current" one, which callers read through
 * getCurrent right after selectFont. selectFont reuses a matching entry or makes one by one of
 * three paths: the special encodings become multi-byte entries, names of the standard PDF fonts
 * become standard entries keyed "F" plus index, and any other name becomes a TrueType entry.
 * Non-standard keys are numbered by counting non-standard entries, so IT, CJK and TT keys share
 * one numbering. createEntry takes each entry's object number from the writer.
 */
package oz.export.pdf;

public class FontCache {
	public FontCache(PdfDocument w) {
		this.writer = w;
	}

	/**
	 * Supplies object numbers for new entries.
	 */
	private PdfDocument writer;

	public PdfDocument getWriter() {
		return this.writer;
	}

		/**
		 * Entries in creation order; currentIndex and findEntry results index into this list.
		 */
		private collections.ObjectArray entries = new collections.ObjectArray(oz.export.pdf.FontEntry.class);
	private oz.export.pdf.FontEntry current;
	private int currentIndex;

	/**
	 * Disposes entries from last to first, empties the list and drops the current entry.
	 */
	public void clear() {
		for (int i = entries.getCount() - 1; i >= 0; i--) {
			((oz.export.pdf.FontEntry) entries.getAt(i)).dispose();
		}
		entries.clear();
		current = null;
	}

	/**
	 * Appends the entry before its fields are set, so the counting loops in selectFont already
	 * include it.
	 */
	public oz.export.pdf.FontEntry createEntry() {
		oz.export.pdf.FontEntry entry = new oz.export.pdf.FontEntry(this);
			entries.add((Object) entry);
			entry.objectNumber = writer.newObjectNumber();
			return entry;
	}

	/**
	 * Linear search for the first entry with the same name ignoring case, style accepted by
	 * PdfUtil.flagsMatch and equal encoding; -1 when none matches.
	 */
	public int findEntry(String n, int s, int e) {
		int index = -1;
		for (int i = 0; i < size(); i ++) {
			oz.export.pdf.FontEntry entry = getEntry(i);
			if (
				0 == collections.OZ.compareIgnoreCase(n, entry.fontName) && 
				oz.export.pdf.PdfUtil.flagsMatch(entry.style, s, Boolean.valueOf(entry.styleFlag), entry.font) && entry.encoding == e)
			{
				index = i;
				break;
			}
		}
		return index;
	}

	/**
	 * Shared setup for the special-encoding branches: non-standard, multi-byte, with the name
	 * escaped for baseFontName.
	 */
	private static void initEntry(oz.export.pdf.FontEntry entry, String fontName, int fontStyle, int fontEncoding, int fontKind) {
			entry.standardFont = false;
			entry.baseFontName = oz.export.pdf.PdfUtil.escapeName(fontName);
			entry.fontName = fontName;
			entry.multiByte = true;
			entry.style = fontStyle;
			entry.encoding = fontEncoding;
			entry.kind = fontKind;
	}

	public void selectFont(String n, int s, int e) {
		String resName = "";
		String fName = "";
		// Encoding 1 is folded into 0 before any lookup, so both share entries.
		if (e == 1) {
			e = 0;
		}
		// A new entry's key counts every non-standard entry including itself; with one earlier
		// TrueType entry it becomes "IT2".
		if (e == 65534) {
				int index = findEntry(n, s, e);
				if (index != -1) {
					current = getEntry(index);
					currentIndex = index;
				} 
				else {
					oz.export.pdf.FontEntry entry = createEntry();
					initEntry(entry, n, s, e, 5);
						int unembeddedCount = 0;
						for (int i = 0; i < size(); i++) {
							oz.export.pdf.FontEntry entryToCount = getEntry(i);
							if (!entryToCount.standardFont)
								unembeddedCount++;
						}
						entry.resourceKey = "IT" + String.valueOf(unembeddedCount);
					current = entry;
					currentIndex = size() - 1;
					// Only a newly created entry is loaded; reused entries are already loaded.
					getEntry(currentIndex).loadFont(); 
				}
				return;
			}
		// This and the next three branches repeat the same pattern with kinds 1, 2, 4 and 3 and
		// the prefix "CJK".
		if (e == 129) {
				int index = findEntry(n, s, e);
				if (index != -1) {
					current = getEntry(index);
						currentIndex = index;
				} 
				else {
					oz.export.pdf.FontEntry entry = createEntry();
						initEntry(entry, n, s, e, 1);
						int unembeddedCount = 0;
						for (int i = 0; i < size(); i++) {
							oz.export.pdf.FontEntry entryToCount = getEntry(i);
							if (!entryToCount.standardFont)
								unembeddedCount++;
						}
						entry.resourceKey = "CJK" + String.valueOf(unembeddedCount);
					current = entry;
						currentIndex = size() - 1;
					getEntry(currentIndex).loadFont(); 
				}
				return;
			}
		if (e == 128) {
				int index = findEntry(n, s, e);
				if (index != -1) {
					current = getEntry(index);
					currentIndex = index;
				} else {
					oz.export.pdf.FontEntry entry = createEntry();
						initEntry(entry, n, s, e, 2);
						int unembeddedCount = 0;
						for (int i = 0; i < size(); i++) {
							oz.export.pdf.FontEntry entryToCount = getEntry(i);
							if (!entryToCount.standardFont)
								unembeddedCount++;
						}
						entry.resourceKey = "CJK" + String.valueOf(unembeddedCount);
					current = entry;
					currentIndex = size() - 1;
					getEntry(currentIndex).loadFont(); 
				}
				return;
			}
		if (e == 134) {
				int index = findEntry(n, s, e);
				if (index != -1) {
					current = getEntry(index);
					currentIndex = index;
				} else {
					oz.export.pdf.FontEntry entry = createEntry();
						initEntry(entry, n, s, e, 4);
						int unembeddedCount = 0;
						for (int i = 0; i < size(); i++) {
							oz.export.pdf.FontEntry entryToCount = getEntry(i);
							if (!entryToCount.standardFont)
								unembeddedCount++;
						}
						entry.resourceKey = "CJK" + String.valueOf(unembeddedCount);
					current = entry;
					currentIndex = size() - 1;
					getEntry(currentIndex).loadFont(); 
				}
				return;
			}
		if (e == 136) {
				int index = findEntry(n, s, e);
				if (index != -1) {
					current = getEntry(index);
					currentIndex = index;
				} else {
					oz.export.pdf.FontEntry entry = createEntry();
						initEntry(entry, n, s, e, 3);
						int unembeddedCount = 0;
						for (int i = 0; i < size(); i++) {
							oz.export.pdf.FontEntry entryToCount = getEntry(i);
							if (!entryToCount.standardFont)
								unembeddedCount++;
						}
						entry.resourceKey = "CJK" + String.valueOf(unembeddedCount);
					current = entry;
					currentIndex = size() - 1;
					getEntry(currentIndex).loadFont(); 
				}
				return;
			}
		// map common system fonts onto the standard PDF fonts
		if (0 == collections.OZ.compareIgnoreCase(n, "ARIAL")) {
			// Both branches assign the same name, so Arial maps to Helvetica for any encoding.
			if (e == 0) {n = "Helvetica";} else {try {if (0 == 0) { n = "Helvetica";} } catch (java.lang.Error ex) { }}
		}
		if (0 == collections.OZ.compareIgnoreCase(n, "COURIER NEW")) {
			if (e == 0) {n = "Courier";} else {try {if (0 == 0) { n = "Courier";} } catch (java.lang.Error ex) { }}
		}
		if (0 == collections.OZ.compareIgnoreCase(n, "TIMES NEW ROMAN")) {
			if (e == 0) {n = "Times";} else {try {if (0 == 0) { n = "Times";} } catch (java.lang.Error ex) { }}
		}
		// Clears bits 4 and 8 but keeps bit 1 (bold) and bit 2 (italic); style 13 becomes 1.
		int innerStyle = (s & ~4) & ~8;
		int innerEncoding = e;
		int pdfFontIndex = -1;
		if (0 == collections.OZ.compareIgnoreCase(n, "HELVETICA")) {
			// Bits 1 and 2 pick the variant: style 3 gives Helvetica-BoldOblique, index 3.
			if ((s & 1) != 0 && (s & 2) != 0) {resName = "Helvetica-BoldOblique"; pdfFontIndex = 3;} else if ((s & 1) != 0) {resName = "Helvetica-Bold"; pdfFontIndex = 1;} else if ((s & 2) != 0) {resName = "Helvetica-Oblique"; pdfFontIndex = 2;} else { resName = "Helvetica"; pdfFontIndex = 0;}
		}
		if (0 == collections.OZ.compareIgnoreCase(n, "TIMES")) {
			if ((s & 1) != 0 && (s & 2) != 0) {resName = "Times-BoldItalic"; pdfFontIndex = 7;} else if ((s & 1) != 0) {resName = "Times-Bold"; pdfFontIndex = 5;} else if ((s & 2) != 0) {resName = "Times-Italic"; pdfFontIndex = 6;} else { resName = "Times-Roman"; pdfFontIndex = 4;}
		}
		if (0 == collections.OZ.compareIgnoreCase(n, "COURIER")) {
			if ((s & 1) != 0 && (s & 2) != 0) {resName = "Courier-BoldOblique"; pdfFontIndex = 11;} else if ((s & 1) != 0) {resName = "Courier-Bold"; pdfFontIndex = 9;} else if ((s & 2) != 0) {resName = "Courier-Oblique"; pdfFontIndex = 10;} else { resName = "Courier"; pdfFontIndex = 8;}
		}
		if (0 == collections.OZ.compareIgnoreCase(n, "SYMBOL")) {resName = "Symbol"; pdfFontIndex = 12;}
		if (0 == collections.OZ.compareIgnoreCase(n, "ZAPFDINGBATS")) {resName = "ZapfDingbats"; pdfFontIndex = 13;}
		// Standard fonts are looked up by variant name with encoding 0; a new one gets
		// standardIndex = index + 1 and key "F" + index, so Times-Bold becomes F5 with
		// standardIndex 6, and it is not loaded.
		if (pdfFontIndex != -1) {
				int index = findEntry(resName, innerStyle, 0);
				if (index != -1) {
					current = getEntry(index);
					currentIndex = index;
				} else {
					oz.export.pdf.FontEntry entry = createEntry();
					entry.standardFont = true;
					entry.baseFontName = resName;
					entry.fontName = resName;
					entry.standardIndex = pdfFontIndex + 1;
					entry.style = innerStyle;
					entry.resourceKey = "F" + String.valueOf(pdfFontIndex);
					current = entry;
					currentIndex = entries.getSize() - 1;
				}
				return;
			}
		if (pdfFontIndex != -1) {
				return;
			}
		// any other font becomes a TrueType entry named "Family,BoldItalic"
		String win32FamilyName = n;
		String win32Subtype = "";
		if ((innerStyle & 1) != 0) win32Subtype += "Bold";
		if ((innerStyle & 2) != 0) win32Subtype += "Italic";
		if (win32Subtype.length() > 0) win32FamilyName += ',' + win32Subtype;
		String escapedFontName = oz.export.pdf.PdfUtil.escapeName(win32FamilyName);
			int index = findEntry(n, innerStyle, innerEncoding);
			if (index != -1) {
				current = getEntry(index);
				currentIndex = index;
			} else {
				oz.export.pdf.FontEntry entry = createEntry();
						entry.standardFont = false;
						entry.baseFontName = escapedFontName;
						entry.fontName = n;
						entry.style = innerStyle;
						entry.encoding = innerEncoding;
						int unembeddedCount = 0;
						for (int i = 0; i < size(); i++) {
							oz.export.pdf.FontEntry entryToCount = getEntry(i);
							if (!entryToCount.standardFont)
								unembeddedCount++;
						}
						entry.resourceKey = "TT" + String.valueOf(unembeddedCount);
				current = entry;
				currentIndex = size() - 1;
				getEntry(currentIndex).loadFont();
			}
	}

	public int size() {
		return entries.getSize();
	}

	public oz.export.pdf.FontEntry getEntry(int index) {
		return (oz.export.pdf.FontEntry)entries.get(index);
	}
	
	/**
	 * Null until the first selectFont and after clear.
	 */
	public oz.export.pdf.FontEntry getCurrent() {
		return current;
	}
	
	public int getCurrentIndex() {
		return currentIndex;
	}

}
