package oz.export.pdf;

/**
 * A PDF file as the page exporter drives it: the drawing surface the PDF canvas paints on, plus
 * the file, security, outline and form-field calls of the exporter. Fields are handed back as
 * Objects that the later field calls take.
 */
public interface PdfOutput extends DrawingSurface
{
	/** Names the output file; -1 when it cannot be written. */
	int open(String fileName);

	void setEncrypted(boolean encrypted);

	/** The user (open) password. */
	void setUserPassword(String userPassword);

	/** The owner (master) password. */
	void setOwnerPassword(String ownerPassword);

	void setPrintable(boolean printable);

	void setContentCopyAllowed(boolean contentCopy);

	void setModifyAllowed(boolean modify);

	void setAnnotateAllowed(boolean annotate);

	void setExtractable(boolean extractable);

	void setCopyable(boolean copyable);

	void setAccessible(boolean accessible);

	void setBufferSize(int size);

	/** Marks the document as set up; a document that never was is dropped by close. */
	void setPdfReady(boolean ready);

	/** Ends the page being drawn before the file is closed. */
	void reset();

	/** Writes the file. */
	void close();

	/** Adds a bookmark under parentId (0 for the top level) that opens pageIndex; returns its id. */
	int addOutline(int parentId, String title, int pageIndex, int top);

	Object addButton(double left, double top, double right, double bottom, String name);

	Object addCheckBox(double left, double top, double right, double bottom, String name, String value);

	void setCaption(Object field, String caption);

	/** Leaves a check box as a bare box without caption. */
	void finishWidget(Object field);

	Object addTextField(double left, double top, double right, double bottom, String name, String value,
			String tooltip, boolean multiLine);

	Object addInputField(double left, double top, double right, double bottom, String name, boolean visible,
			String value);

	Object addListBox(double left, double top, double right, double bottom, String name, boolean editable);

	void addListItem(Object field, String item, boolean selected);

	void setLocked(Object field, boolean locked);

	void setBorderWidth(Object field, int width);

	void setFont(Object field, String fontName, int size, boolean bold, boolean italic, int codePage);

	void setBackgroundColor(Object field, double red, double green, double blue);

	void setBorderColor(Object field, double red, double green, double blue);

	void setTextColor(Object field, double red, double green, double blue);
}
