package oz.viewer.settings;

import collections.OZ;
import oz.viewer.error.ErrorReporter;
import oz.viewer.error.ReportableException;
import oz.viewer.json.NumericUtils;
import oz.util.StringUtil;

/**
 * Configuration class for page numbering settings. Handles page number formatting, positioning, range settings, and label options for
 * document pagination.
 */
public class PageNumberSettings extends BaseOptions {
	/** Available separator types */
	public static final String[] separatorKeywords = { "tab", "space", "|", "/", "~", "comma", "empty" };

	/** Available separator characters */
	public static final String[] separatorChars = { "\t", " ", "|", "/", "~", ",", "" };

	/** Available format templates */
	public static final String[] formatTemplates = { "n <PAGE>", "n <PAGE> ---", "--- n <PAGE>", "<PAGE> n", "<PAGE> n ---",
			"--- <PAGE> n" };

	private int startNumber;
	private int firstPage;
	private int lastPage;
	private int pageOffset;
	private String separator;
	private String formatTemplate;
	private String pageWord;
	private String encoding;
	private boolean separatorSet;
	private boolean rangeValid;
	private boolean showLabel;
	private boolean showNumber;
	private boolean showPageTotal;
	private boolean alignRight;
	private boolean boldText;
	private boolean italicText;
	private boolean tabSeparator;

	/**
	 * Initializes page number settings with default tab separator.
	 * 
	 * @param viewerContext the optional rendering context
	 */
	public PageNumberSettings(ViewerContext viewerContext) {
		this(viewerContext, true);
	}

	/**
	 * Initializes page number settings with specified separator type.
	 *
	 * @param viewerContext the optional rendering context
	 * @param useTab        true for tab separator, false for comma
	 */
	public PageNumberSettings(ViewerContext viewerContext, boolean useTab) {
		super(viewerContext);
		if (useTab) {
			// Index 0 is "tab" and index 5 is "comma". The keyword is stored rather than the
			// character, and getSeparatorChar resolves it.
			separator = separatorKeywords[0];
		} else {
			separator = separatorKeywords[5];
		}
		formatTemplate = "";
		pageWord = "Page";
		separatorSet = false;
		startNumber = 0;
		firstPage = 0;
		lastPage = 0;
		rangeValid = false;
		showLabel = false;
		showNumber = false;
		showPageTotal = false;
		alignRight = false;
		encoding = "ansi";
		pageOffset = 0;
		boldText = false;
		italicText = false;
		tabSeparator = useTab;
	}

	/**
	 * Applies range from comma-separated text.
	 *
	 * @param rangeText the range string in format "first,last"
	 */
	public void applyRangeText(String rangeText) {
		String[] parts = StringUtil.split(",", rangeText);
		int first = 0;
		int last = 0;
		// The text must contain a comma. Both split parts are read without a length check, and an
		// empty part counts as page 0, which then fails validation.
		String part = parts[0];
		if (part.length() > 0) {
			first = OZ.toInt(part);
		}
		part = parts[1];
		if (part.length() > 0) {
			last = OZ.toInt(part);
		}
		setFirstPage(first);
		setLastPage(last);
		// Validation runs straight after the new bounds are stored, so rangeValid always reflects
		// this text.
		updateRangeValid(true);
	}

	/**
	 * Sets show number from string value.
	 *
	 * @param text the boolean value as string
	 */
	public void setShowNumberText(String text) {
		setShowNumber(NumericUtils.parseBoolean(text, false));
	}

	/**
	 * Sets show label from string value.
	 *
	 * @param text the boolean value as string
	 */
	public void setShowLabelText(String text) {
		setShowLabel(NumericUtils.parseBoolean(text, false));
	}

	/**
	 * Updates range validation status.
	 *
	 * @param validate whether to validate
	 */
	public void updateRangeValid(boolean validate) {
		if (validate) {
			rangeValid = validateRange();
		} else
			rangeValid = false;
	}

	/**
	 * Validates page range configuration.
	 *
	 * @return true if range is valid
	 */
	public boolean validateRange() {
		// Both bounds must be 1 or more and last must not precede first. For example 3,2 or 0,5 is
		// invalid, while 2,2 is valid.
		if (firstPage < 1 || lastPage < 1)
			return false;
		if (lastPage < firstPage)
			return false;
		// A successful check also sets rangeValid directly, even when called outside
		// updateRangeValid.
		rangeValid = true;
		return true;
	}

	/**
	 * Sets the first page for numbering.
	 *
	 * @param page the first page number
	 */
	public void setFirstPage(int page) {
		firstPage = page;
	}

	/**
	 * Sets the last page for numbering.
	 *
	 * @param page the last page number
	 */
	public void setLastPage(int page) {
		lastPage = page;
	}

	/**
	 * Sets whether to show page labels.
	 *
	 * @param show true to show labels
	 */
	public void setShowLabel(boolean show) {
		showLabel = show;
	}

	/**
	 * Sets whether to show page numbers.
	 *
	 * @param show true to show numbers
	 */
	public void setShowNumber(boolean show) {
		showNumber = show;
	}

	/**
	 * Returns whether the page range is valid.
	 *
	 * @return true if range is valid
	 */
	public boolean isRangeValid() {
		return rangeValid;
	}

	/**
	 * Returns the first page number.
	 *
	 * @return the first page
	 */
	public int getFirstPage() {
		return firstPage;
	}

	/**
	 * Returns the last page number.
	 *
	 * @return the last page
	 */
	public int getLastPage() {
		return lastPage;
	}

	/**
	 * Returns whether to show page labels.
	 *
	 * @return true if labels are shown
	 */
	public boolean isShowLabel() {
		return showLabel;
	}

	/**
	 * Returns whether to show page numbers.
	 *
	 * @return true if numbers are shown
	 */
	public boolean isShowNumber() {
		return showNumber;
	}

	/**
	 * Sets the separator between page number and label.
	 *
	 * @param text the separator string
	 */
	public void setSeparator(String text) {
		separator = text;
		separatorSet = true;
	}

	/**
	 * Formats page number according to template.
	 *
	 * @param pageNumber the page number
	 * @return formatted page string
	 */
	public String formatPageNumber(int pageNumber) {
		String number = String.valueOf(pageNumber);
		// An empty template yields an empty string. "None" and unknown templates also fall through
		// to the final empty return.
		if (formatTemplate.length() == 0)
			return "";
		if (OZ.compareText(formatTemplate, formatTemplates[0]) == 0)
			return number + " " + pageWord;
		if (OZ.compareText(formatTemplate, formatTemplates[1]) == 0)
			return number + " " + pageWord + " ------------------";
		if (OZ.compareText(formatTemplate, formatTemplates[2]) == 0)
			return "------------------ " + number + " " + pageWord;
		if (OZ.compareText(formatTemplate, formatTemplates[3]) == 0)
			return pageWord + " " + number;
		if (OZ.compareText(formatTemplate, formatTemplates[4]) == 0)
			return pageWord + " " + number + " ------------------";
		if (OZ.compareText(formatTemplate, formatTemplates[5]) == 0)
			return "------------------ " + pageWord + " " + number;
		return "";
	}

	/**
	 * Returns the separator character.
	 *
	 * @return the separator character
	 */
	public String getSeparatorChar() {
		// Seven is the length of both separator tables, which must stay the same size and order,
		// since index i pairs a keyword with its character.
		for (int i = 0; i < 7; i++) {
			if (OZ.compareText(separator, separatorKeywords[i]) == 0)
				return separatorChars[i];
		}
		// A separator that is not a keyword is already a literal and is returned as stored.
		return separator;
	}

	/**
	 * Returns the separator keyword.
	 *
	 * @return the separator keyword
	 */
	public String getSeparatorKeyword() {
		for (int i = 0; i < 7; i++) {
			if (OZ.compareText(separator, separatorKeywords[i]) == 0)
				return separatorKeywords[i];
		}
		// The second pass maps a stored literal character back to its keyword, for example "," to
		// "comma".
		for (int i = 0; i < 7; i++) {
			if (OZ.compareText(separator, separatorChars[i]) == 0)
				return separatorKeywords[i];
		}
		return separator;
	}

	/**
	 * Returns the separator string.
	 *
	 * @return the separator string
	 */
	public String getSeparator() {
		return separator;
	}

	/**
	 * Sets the format template.
	 *
	 * @param template the template string
	 */
	public void setFormatTemplate(String template) {
		if (template.length() == 0)
			return;
		// Only the six known templates or "None" are accepted; any other value keeps the previous
		// template.
		for (int i = 0; i < 6; i++) {
			if (OZ.compareText(template, formatTemplates[i]) == 0) {
				formatTemplate = template;
				continue;
			}
			if (OZ.compareText(template, "None") == 0)
				formatTemplate = "None";
		}
	}

	/**
	 * Returns the format template.
	 *
	 * @return the template string
	 */
	public String getFormatTemplate() {
		// Reading an empty template stores "None" as a side effect.
		if (OZ.isEmpty(formatTemplate))
			formatTemplate = "None";
		return formatTemplate;
	}

	/**
	 * Sets the page word.
	 *
	 * @param word the page word
	 */
	public void setPageWord(String word) {
		if (word.length() == 0)
			return;
		pageWord = word;
	}

	/**
	 * Returns the page word.
	 *
	 * @return the page word
	 */
	public String getPageWord() {
		return pageWord;
	}

	/**
	 * Sets start number from string value.
	 *
	 * @param text the start number as string
	 */
	public void setStartNumberText(String text) {
		if (text.length() == 0)
			return;
		int number = 0;
		try {
			number = NumericUtils.parseChecked(text);
		} catch (ReportableException e) {
			// On a parse error the dialog is shown and the previous start number is kept.
			ErrorReporter.showErrorDialog(ErrorReporter.translate("61125"), 1020100002, ErrorReporter.translate("61140"),
					ErrorReporter.describe(e));
			return;
		}
		startNumber = number;
	}

	/**
	 * Sets the start number.
	 *
	 * @param number the start number
	 */
	public void setStartNumber(int number) {
		startNumber = number;
	}

	/**
	 * Returns the start number.
	 *
	 * @return the start number
	 */
	public int getStartNumber() {
		return startNumber;
	}

	/**
	 * Sets whether to show page total.
	 *
	 * @param show true to show total
	 */
	public void setShowPageTotal(boolean show) {
		showPageTotal = show;
	}

	/**
	 * Returns whether to show page total.
	 *
	 * @return true if total is shown
	 */
	public boolean isShowPageTotal() {
		return showPageTotal;
	}

	/**
	 * Sets whether to align right.
	 *
	 * @param right true to align right
	 */
	public void setAlignRight(boolean right) {
		alignRight = right;
	}

	/**
	 * Returns whether to align right.
	 *
	 * @return true if alignment is right
	 */
	public boolean isAlignRight() {
		return alignRight;
	}

	/**
	 * Returns the encoding.
	 *
	 * @return the encoding string
	 */
	public String getEncoding() {
		return encoding;
	}

	/**
	 * Sets the encoding.
	 *
	 * @param name the encoding
	 */
	public void setEncoding(String name) {
		if (name.length() == 0)
			return;
		// Case-sensitive match: only exactly "ansi" or "unicode" is stored.
		if ("ansi".compareTo(name) == 0 || "unicode".compareTo(name) == 0)
			encoding = name;
	}

	/**
	 * Sets page offset from string value.
	 *
	 * @param text the offset as string
	 */
	public void setPageOffsetText(String text) {
		if (OZ.isEmpty(text))
			return;
		int offset = 0;
		try {
			offset = NumericUtils.parseChecked(text);
		} catch (ReportableException e) {
			ErrorReporter.showErrorDialog(ErrorReporter.translate("61125"), 1020100002, ErrorReporter.translate("61140"),
					ErrorReporter.describe(e));
			return;
		}
		pageOffset = offset;
	}

	/**
	 * Returns the page offset.
	 *
	 * @return the page offset
	 */
	public int getPageOffset() {
		return pageOffset;
	}

	/**
	 * Sets whether text should be bold.
	 *
	 * @param bold true for bold text
	 */
	public void setBoldText(boolean bold) {
		boldText = bold;
	}

	/**
	 * Returns whether text is bold.
	 *
	 * @return true if text is bold
	 */
	public boolean isBoldText() {
		return boldText;
	}

	/**
	 * Sets whether text should be italic.
	 *
	 * @param italic true for italic text
	 */
	public void setItalicText(boolean italic) {
		italicText = italic;
	}

	/**
	 * Returns whether text is italic.
	 *
	 * @return true if text is italic
	 */
	public boolean isItalicText() {
		return italicText;
	}

	/**
	 * Copies all settings to another instance.
	 *
	 * @param baseOptions the target options
	 */
	@Override
	public void copyTo(BaseOptions baseOptions) {
		super.copyTo(baseOptions);
		PageNumberSettings pageOptions = (PageNumberSettings) baseOptions;
		copyExportFieldsTo(pageOptions);
		// tabSeparator is not copied, so the target keeps the value from its own constructor.
		pageOptions.separator = separator;
		pageOptions.formatTemplate = formatTemplate;
		pageOptions.pageWord = pageWord;
		pageOptions.separatorSet = separatorSet;
		pageOptions.startNumber = startNumber;
		pageOptions.firstPage = firstPage;
		pageOptions.lastPage = lastPage;
		pageOptions.rangeValid = rangeValid;
		pageOptions.showLabel = showLabel;
		pageOptions.showNumber = showNumber;
		pageOptions.showPageTotal = showPageTotal;
		pageOptions.alignRight = alignRight;
		pageOptions.encoding = encoding;
		pageOptions.pageOffset = pageOffset;
		pageOptions.boldText = boldText;
		pageOptions.italicText = italicText;
		pageOptions.fixedLength = fixedLength;
	}

    private boolean fixedLength;

    /** Fixed-length text export: columns of fixed width, no separator. */
    public boolean isFixedLength() {
        return fixedLength;
    }

    public void setFixedLength(boolean fixedLength) {
        this.fixedLength = fixedLength;
    }

	// ---- members named as the exporters and the export events read them ----
	/** The text encoding (getEncoding). */
	public String getCharset() { return getEncoding(); }
	private boolean addSeparator;
	private int pageStyle;
	private String pageTitle = "";
	private int pageLine;
	private int removeFrom;
	private int removeTo;
	private boolean exceptFirstPage;
	public boolean isAddSeparator() { return addSeparator; }
	public void setAddSeparator(boolean v) { addSeparator = v; }
	public int getPageStyle() { return pageStyle; }
	public void setPageStyle(int v) { pageStyle = v; }
	public String getPageTitle() { return pageTitle; }
	public void setPageTitle(String v) { pageTitle = v; }
	public int getPageLine() { return pageLine; }
	public void setPageLine(int v) { pageLine = v; }
	public int getRemoveFrom() { return removeFrom; }
	public void setRemoveFrom(int v) { removeFrom = v; }
	public int getRemoveTo() { return removeTo; }
	public void setRemoveTo(int v) { removeTo = v; }
	public boolean isExceptFirstPage() { return exceptFirstPage; }
	public void setExceptFirstPage(boolean v) { exceptFirstPage = v; }
	private void copyExportFieldsTo(PageNumberSettings o) {
	   o.addSeparator = addSeparator; o.pageStyle = pageStyle; o.pageTitle = pageTitle;
	   o.pageLine = pageLine; o.removeFrom = removeFrom; o.removeTo = removeTo;
	   o.exceptFirstPage = exceptFirstPage;
	}
}
