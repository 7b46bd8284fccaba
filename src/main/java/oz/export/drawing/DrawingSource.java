package oz.export.drawing;

import collections.ObjectArray;
import oz.export.excel.BandElement;
import oz.export.excel.BandRecord;
import oz.export.excel.TextHolder;

/**
 * Contains all the elements that may be drawn
 */
public class DrawingSource {

	/**
	 * Stub; always returns 0
	 * @param regularExpression - the regular expression
	 * @param results - list to store what is found
	 */
	public int find(String regularExpression, ObjectArray results) {
		return 0;
	}

	/**
	 * Stub; always returns 0
	 */
	public int layout(int startRow, int endRow, int scale, boolean compress) {
		// The index field below is never assigned, so getIndex returns 0.
		return 0;
	}
	
	private int index;
	
	
	
	/**
	 * @param index - 0-based
	 * @return the element found at that location
	 */
	public BandElement getElement(int index) {
		// Element, record and text lookups return null and their counts return 0.
		return elementAt(index);
	}

	private BandElement elementAt(int index) {
		return null;
	}

	public int elementCount() {
		return countElements();
	}
	
	private int countElements() {
		return 0;
	}

	/**
	 * @param index - 0-based
	 * @return the record found at that location
	 */
	public BandRecord getRecord(int index) {
		return recordAt(index);
	}

	private BandRecord recordAt(int index) {
		return null;
	}

	public int recordCount(){
		return countRecords();
	}
	
	private int countRecords() {
		return 0;
	}

	/**
	 * @param index - 0-based
	 * @return the text found at that location
	 */
	public TextHolder getText(int index) {
		return textAt(index);
	}
	
	private TextHolder textAt(int index) {
		return null;
	}

	public int textCount() {
		return countTexts();
	}
	
	private int countTexts() {
		return 0;
	}


	/**
	 * @return the index property
	 */
	public int getIndex() {
		return index;
	}
	

	// External workbook references for the SUPBOOK and EXTERNSHEET records: each book is a path
	// with its sheet names, each reference a book and a range of its sheets.
	private ObjectArray books = new ObjectArray(TextHolder.class);
	private ObjectArray refs = new ObjectArray(Reference.class);

	/**
	 * Immutable. The constructor is package-private, so outside callers get instances only through
	 * getRef.
	 */
	public static class Reference {
		private final int bookIndex, firstSheet, lastSheet;
		Reference(int bookIndex, int firstSheet, int lastSheet) {
			this.bookIndex = bookIndex;
			this.firstSheet = firstSheet;
			this.lastSheet = lastSheet;
		}
		public int getBookIndex() { return bookIndex; }
		public int getFirstSheet() { return firstSheet; }
		public int getLastSheet() { return lastSheet; }
	}

	/** Adds a book (or finds one with the same path) and returns its index. */
	public int addBook(String path, ObjectArray sheetNames) {
		// Returns the first book with an equal path. Each stored path must be non-null, since
		// equals is called on it.
		for (int i = 0; i < books.getSize(); i++)
			if (getBook(i).getPath().equals(path))
				return i;
		books.add(new TextHolder(path, sheetNames));
		return books.getSize() - 1;
	}

	public int bookCount() {
		return books.getSize();
	}

	public TextHolder getBook(int index) {
		return (TextHolder) books.get(index);
	}

	/** Adds a reference to sheets first..last of a book (or finds an equal one); returns its index. */
	public int addRef(int bookIndex, int firstSheet, int lastSheet, boolean unique) {
		// With unique set, a new reference is always appended, even if an equal one exists.
		// Otherwise the first equal one is reused.
		if (!unique)
			for (int i = 0; i < refs.getSize(); i++) {
				Reference r = getRef(i);
				if (r.bookIndex == bookIndex && r.firstSheet == firstSheet && r.lastSheet == lastSheet)
					return i;
			}
		refs.add(new Reference(bookIndex, firstSheet, lastSheet));
		return refs.getSize() - 1;
	}

	public int refCount() {
		return refs.getSize();
	}

	public Reference getRef(int index) {
		return (Reference) refs.get(index);
	}

	/** Number of referenced external books (the book of this workbook's own sheets, EMPTY_MARKER, is not one). */
	public int getExternCount() {
		int n = 0;
		for (int i = 0; i < books.getSize(); i++)
			if (!TextHolder.EMPTY_MARKER.equals(getBook(i).getPath()))
				n++;
		return n;
	}

	// The workbook's defined names (NAME records).
	private ObjectArray names = new ObjectArray(NameEntry.class);
	public int nameCount() {
		return names.getSize();
	}
	public NameEntry getName(int index) {
		return (NameEntry) names.get(index);
	}
}
