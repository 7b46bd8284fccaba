package oz.export.pdf;

import collections.ObjectArray;

/** The pages (or form objects) of a PDF document in order. */
public class PdfPageList {
	private final PdfDocument document;
	private final boolean forms;
	private final ObjectArray<PdfPage> pages = new ObjectArray<PdfPage>(PdfPage.class);

	/**
	 * @param document - the document the pages belong to
	 * @param forms - true for a list of form objects rather than pages
	 */
	public PdfPageList(PdfDocument document, boolean forms) {
		this.document = document;
		this.forms = forms;
	}

	public boolean holdsForms() {
		return forms;
	}

	/** Adds a new page of the document at the end and returns it. */
	public PdfPage createPage() {
		PdfPage page = new PdfPage(document);
		pages.add(page);
		return page;
	}

	public PdfPage get(int index) {
		return pages.get(index);
	}

	public int size() {
		return pages.getSize();
	}

	public void clear() {
		pages.clear();
	}
}
