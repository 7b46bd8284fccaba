package oz.viewer.settings;

import collections.IntArrayList;
import collections.OZ;
import oz.util.StringUtil;
import oz.viewer.error.ErrorReporter;
import oz.viewer.error.ReportableException;
import oz.viewer.json.IoUtils;
import oz.viewer.json.NumericUtils;

/**
 * Configuration class for page layout and output settings. Handles page selection, output formats, copy settings, alignment and print
 * options for document rendering.
 */
public class PageSettings extends BaseOptions {
	private boolean numberFormatSet;
	private boolean keepAspect;
	private boolean hasPageList;
	private boolean ignoreEmptyPages;
	private boolean showGrid;
	private boolean rangeActive;
	private boolean forceFormat;
	private boolean pageSelectionEnabled;
	private boolean fitToWidth;
	private boolean repeatHeader;
	private boolean printBorders;
	private boolean printLabels;
	private boolean printBackground;
	private boolean printHeaders;
	private boolean printFooters;
	private boolean printNumbers;
	private int styleType;
	private int sheetSplitMode;
	private int pageOrder;
	private int sheetCount;
	private int gridSpacingX;
	private int gridSpacingY;
	private int rangeStart;
	private int rangeEnd;
	private int horizontalOffset;
	private int verticalOffset;
	private int copyCount;
	private String outputFormat;
	private String numberFormat;
	private String pageRangeMode;
	private String pageListText;
	private String pageRangeText;
	private IntArrayList pageSelection = new IntArrayList();
	public int zoomPercent = 125;

	/**
	 * Initializes page settings with the specified context.
	 *
	 * @param viewerContext the optional rendering context
	 */
	public PageSettings(ViewerContext viewerContext) {
		super(viewerContext);
		resetDefaults();
	}

	@Override
	public ViewerContext getContext() {
		return context;
	}

	/**
	 * Resets all settings to their default values.
	 */
	public void resetDefaults() {
		outputFormat = IoUtils.resolveDevice(false);
		copyCount = 0;
		sheetCount = 4;
		pageOrder = 1;
		sheetSplitMode = 2;
		styleType = 1;
		gridSpacingY = 0;
		gridSpacingX = 0;
		numberFormatSet = false;
		keepAspect = false;
		pageRangeMode = "allpage";
		hasPageList = false;
		numberFormat = "#,##0";
		ignoreEmptyPages = false;
		showGrid = false;
		rangeEnd = 1;
		rangeStart = 1;
		rangeActive = false;
		forceFormat = false;
		pageListText = "";
		pageRangeText = "";
		pageSelectionEnabled = false;
		horizontalOffset = 1;
		verticalOffset = 1;
		fitToWidth = true;
		repeatHeader = false;
		printBorders = true;
		printLabels = true;
		printBackground = true;
		printHeaders = false;
		printFooters = false;
		printNumbers = false;
	}

	/**
	 * Sets the style type from its string representation.
	 *
	 * @param str1 the style name
	 */
	public void setListStyleName(String str1) {
		// Unrecognised names leave the style type unchanged; the same holds for the other
		// name-based setters in this class.
		if (OZ.compareText(str1, "liststyle") == 0)
			setStyleType(2);
		else if (OZ.compareText(str1, "crosstabstyle") == 0)
			setStyleType(3);
	}

	/**
	 * Sets the integer format flag from string value.
	 *
	 * @param str1 the boolean value as string
	 */
	public void setIntegerFormatFlag(String str1) {
		boolean bool = NumericUtils.parseBoolean(str1, false);
		// Only a true value changes anything; false leaves the existing format and its flag as
		// they are.
		if (bool)
			setNumberFormat("0", bool);
	}

	/**
	 * Configures first page exception mode from string value.
	 *
	 * @param str1 the boolean value as string
	 */
	public void setFirstPageExceptFlag(String str1) {
		if (NumericUtils.parseBoolean(str1, false))
			setPageRangeMode("firstpageexcept");
	}

	/**
	 * Sets the style type from its string representation.
	 *
	 * @param str1 the style name
	 */
	public void setStyleTypeName(String str1) {
		if (OZ.compareText(str1, "form") == 0 || OZ.compareText(str1, "keepform") == 0) {
			setStyleType(1);
		} else if (OZ.compareText(str1, "list") == 0 || OZ.compareText(str1, "ignoreblank") == 0) {
			setStyleType(2);
		} else if (OZ.compareText(str1, "crosstab") == 0 || OZ.compareText(str1, "ignoreprops") == 0)
			setStyleType(3);
	}

	/**
	 * Sets the style type code.
	 *
	 * @param i the style type identifier
	 */
	public void setStyleType(int i) {
		styleType = i;
	}

	/**
	 * Returns the current style type code.
	 *
	 * @return the style type identifier
	 */
	public int getStyleType() {
		return styleType;
	}

	/**
	 * Sets the sheet split mode from its name.
	 *
	 * @param str1 the split mode name
	 */
	public void setSheetSplitModeName(String str1) {
		if (OZ.compareText(str1, "columnpersheet") == 0) {
			setSheetSplitMode(2);
		} else if (OZ.compareText(str1, "pagepersheet") == 0) {
			setSheetSplitMode(1);
		}
	}

	/**
	 * Sets the split mode code.
	 *
	 * @param i the split mode identifier
	 */
	public void setSheetSplitMode(int i) {
		sheetSplitMode = i;
	}

	/**
	 * Returns the current sheet split mode code.
	 *
	 * @return the split mode identifier
	 */
	public int getSheetSplitMode() {
		return sheetSplitMode;
	}

	/**
	 * Sets the page order from its name.
	 *
	 * @param str1 the order name
	 */
	public void setPageOrderName(String str1) {
		if (OZ.compareText(str1, "columnfirst") == 0) {
			setPageOrder(2);
		} else if (OZ.compareText(str1, "rowfirst") == 0) {
			setPageOrder(1);
		}
	}

	/**
	 * Sets the page order code.
	 *
	 * @param i the page order identifier
	 */
	public void setPageOrder(int i) {
		pageOrder = i;
	}

	/**
	 * Returns the current page order code.
	 *
	 * @return the page order identifier
	 */
	public int getPageOrder() {
		return pageOrder;
	}

	/**
	 * Sets keep aspect mode from string value.
	 *
	 * @param str1 the boolean value as string
	 */
	public void setKeepAspectText(String str1) {
		setKeepAspect(NumericUtils.parseBoolean(str1, false));
	}

	/**
	 * Enables or disables aspect ratio preservation.
	 *
	 * @param bool true to preserve aspect ratio
	 */
	public void setKeepAspect(boolean bool) {
		keepAspect = bool;
	}

	/**
	 * Returns whether aspect ratio should be preserved.
	 *
	 * @return true if aspect ratio is preserved
	 */
	public boolean isKeepAspect() {
		return keepAspect;
	}

	/**
	 * Returns whether a page list is configured.
	 *
	 * @return true if page list exists
	 */
	public boolean isHasPageList() {
		return hasPageList;
	}

	/**
	 * Sets the output format.
	 *
	 * @param str1      the format type
	 * @param hasPageList whether page list is included
	 */
	public void setOutputFormat(String str1, boolean hasPageList) {
		outputFormat = str1;
		this.hasPageList = hasPageList;
	}

	/**
	 * Returns the output format.
	 *
	 * @return the format type
	 */
	public String getOutputFormat() {
		return outputFormat;
	}

	/**
	 * Sets the copy count from string value.
	 *
	 * @param str1 the copy count as string
	 */
	public void setCopyCountText(String str1) {
		// Empty text resets the count to 0. Parsed values below 1 are raised to 1. A parse error
		// reports and keeps the previous count.
		if (OZ.isEmpty(str1)) {
			copyCount = 0;
			return;
		}
		try {
			copyCount = NumericUtils.parseChecked(str1);
			// Any explicit count, even 0 or negative, becomes at least one copy.
			if (copyCount < 1)
				copyCount = 1;
		} catch (ReportableException b1) {
			OZ.SEND_ERROR(ErrorReporter.describe(b1));
		}
	}

	/**
	 * Returns the configured copy count.
	 *
	 * @return the number of copies
	 */
	public int getCopyCount() {
		return copyCount;
	}

	/**
	 * Returns whether a number format is set.
	 *
	 * @return true if number format is configured
	 */
	public boolean isNumberFormatSet() {
		return numberFormatSet;
	}

	/**
	 * Sets the number format and its set status.
	 *
	 * @param str1 the number format pattern
	 * @param bool true if format is explicitly set
	 */
	public void setNumberFormat(String str1, boolean bool) {
		// The keyword "default" is stored as an empty pattern, not as the literal text.
		if (OZ.compareText(str1, "default") == 0)
			str1 = "";
		numberFormat = str1;
		numberFormatSet = bool;
	}

	/**
	 * Returns the configured number format pattern.
	 *
	 * @return the number format string
	 */
	public String getNumberFormat() {
		return numberFormat;
	}

	/**
	 * Sets the page range mode.
	 *
	 * @param str1 the range mode
	 */
	public void setPageRangeMode(String str1) {
		if (str1.length() == 0)
			return;
		// The text is lower-cased before matching; an empty or unknown mode keeps the current one.
		String str2 = str1.toLowerCase();
		if (OZ.compareText(str2, "firstpageexcept") == 0) {
			pageRangeMode = "firstpageexcept";
		} else if (OZ.compareText(str2, "firstpageonly") == 0) {
			pageRangeMode = "firstpageonly";
		} else if (OZ.compareText(str2, "allpage") == 0) {
			pageRangeMode = "allpage";
		}
	}

	/**
	 * Returns the current page range mode.
	 *
	 * @return the range mode
	 */
	public String getPageRangeMode() {
		return pageRangeMode;
	}

	/**
	 * Sets the page list from space-separated page cards.
	 * 
	 * <p>
	 * The page list can contain:
	 * <ul>
	 * <li>Individual page numbers: "1 3 5"</li>
	 * <li>Page ranges separated by commas: "1,5"</li>
	 * <li>Mixed: "1 3,5 7"</li>
	 * </ul>
	 * 
	 * @param pageListText The page list text
	 * @return true if the page list was set successfully
	 */
	public boolean applyPageList(String pageListText) {
		// Once a page range has been applied, a later page list is ignored and reported as
		// success, so the range always takes precedence over the list.
		if (this.pageRangeText.length() != 0)
			return true;

		// The selection is cleared before parsing, so a card that fails to parse leaves it holding
		// only the pages appended before the failure.
		this.pageSelection.setLength(0);
		String[] pageCards = StringUtil.split(" ", pageListText);

		// Splitting an empty string yields one empty card; treating that as no cards lets an empty
		// list clear the selection and still succeed.
		if (pageCards.length == 1 && pageCards[0].length() == 0) {
			pageCards = new String[0];
		}

		for (int i = 0; i < pageCards.length; i++) {
			String pageCard = pageCards[i];
			// A comma inside a card marks an inclusive range. An index of zero (leading comma) is
			// not a range and falls through to single-page parsing.
			int endIndex = pageCard.indexOf(",");
			int startPage = 0;
			int endPage = 0;
			int currentPage = 0;

			try {
				if (endIndex > 0) {
					startPage = NumericUtils.parseChecked(pageCard.substring(0, endIndex));
					endPage = NumericUtils.parseChecked(pageCard.substring(endIndex + 1));

					// A range with either end below 1 is skipped silently rather than failing the
					// whole list.
					if (startPage < 1 || endPage < 1) {
						continue;
					}

					// Page numbers are 1-based in the text and stored 0-based. For example "3,5"
					// appends 2, 3, 4; a reversed range such as "5,3" appends nothing.
					for (currentPage = startPage - 1; currentPage < endPage; currentPage++) {
						this.pageSelection.append(currentPage);
					}

				} else {
					// A single page "1" is stored as index 0; zero or a negative number is
					// skipped.
					currentPage = NumericUtils.parseChecked(pageCard) - 1;
					if (currentPage < 0) {
						continue;
					}
					this.pageSelection.append(currentPage);
				}
			} catch (ReportableException b1) {
				ErrorReporter.reportErrorWithText(1020130000, 1020100001, ErrorReporter.describe(b1));
				OZ.SEND_ERROR(ErrorReporter.describe(b1));
				return false;
			}
		}
		this.pageListText = pageListText;
		// A successful page list turns on ignoring empty pages as a side effect.
		this.setIgnoreEmptyPages(true);
		return true;
	}

	/**
	 * Returns the current page list text.
	 *
	 * @return the page list text
	 */
	public String getPageListText() {
		return pageListText;
	}

	/**
	 * Sets the page range from comma-separated page ranges.
	 * 
	 * <p>
	 * The page range must:
	 * <ul>
	 * <li>Be delimited by hyphens: "1-3,5-9"</li>
	 * <li>Have a specific order (preserved from input)</li>
	 * <li>Use 1-based page numbers</li>
	 * </ul>
	 * 
	 * @param pageRangeText The page range text
	 * @return true if the page range was set successfully
	 */
	public boolean applyPageRange(String pageRangeText) {
		// Unlike applyPageList, there is no precedence check here; a range always replaces the
		// current selection.
		this.pageSelection.setLength(0);
		String[] rangeCards = StringUtil.split(",", pageRangeText);

		if (rangeCards.length == 1 && rangeCards[0].length() == 0) {
			rangeCards = new String[0];
		}

		for (int i = 0; i < rangeCards.length; i++) {
			String rangeCard = rangeCards[i];
			// A hyphen at index zero is not a range separator, so "-3" is parsed as a single
			// number and then skipped as negative.
			int endIndex = rangeCard.indexOf("-");
			int startPage = 0;
			int endPage = 0;
			int currentPage = 0;

			try {
				if (endIndex > 0) {
					startPage = NumericUtils.parseChecked(rangeCard.substring(0, endIndex));
					endPage = NumericUtils.parseChecked(rangeCard.substring(endIndex + 1));

					if (startPage < 1 || endPage < 1) {
						continue;
					}

					// For example "2-4" appends indices 1, 2, 3. Duplicate or overlapping ranges
					// are appended again, not merged.
					for (currentPage = startPage - 1; currentPage < endPage; currentPage++) {
						this.pageSelection.append(currentPage);
					}

				} else {
					currentPage = NumericUtils.parseChecked(rangeCard) - 1;
					if (currentPage < 0) {
						continue;
					}
					this.pageSelection.append(currentPage);
				}
			} catch (ReportableException b1) {
				ErrorReporter.reportErrorWithText(1020130000, 1020100001, ErrorReporter.describe(b1));
				OZ.SEND_ERROR(ErrorReporter.describe(b1));
				return false;
			}
		}
		// A range that yields no pages is rejected. pageRangeText is then left unchanged, even
		// though the selection has already been cleared.
		if (this.pageSelection.length() < 1) {
			return false;
		}

		this.pageRangeText = pageRangeText;
		// Setting a range clears the list text, so the two texts are never both non-empty after a
		// successful range.
		this.pageListText = "";
		this.setIgnoreEmptyPages(true);
		return true;
	}

	/**
	 * Returns the current page range text.
	 *
	 * @return the page range text
	 */
	public String getPageRangeText() {
		return pageRangeText;
	}

	/**
	 * Returns the raw page selection array.
	 *
	 * @return the page index array
	 */
	public IntArrayList getPageSelection() {
		return pageSelection;
	}

	/**
	 * Sets whether to ignore empty pages.
	 *
	 * @param bool true to ignore empty pages
	 */
	public void setIgnoreEmptyPages(boolean bool) {
		ignoreEmptyPages = bool;
	}

	/**
	 * Returns whether empty pages are ignored.
	 *
	 * @return true if empty pages are ignored
	 */
	public boolean isIgnoreEmptyPages() {
		return ignoreEmptyPages;
	}

	/**
	 * Returns whether grid should be shown.
	 *
	 * @return true if grid is displayed
	 */
	public boolean isShowGrid() {
		return showGrid;
	}

	/**
	 * Sets whether grid should be shown.
	 *
	 * @param b1 true to show grid
	 */
	public void setShowGrid(boolean b1) {
		showGrid = b1;
	}

	/**
	 * Sets grid visibility from string value.
	 *
	 * @param str1 the boolean value as string
	 */
	public void setShowGridByText(String str1) {
		setShowGrid(NumericUtils.parseBoolean(str1, false));
	}

	/**
	 * Sets the page range for operations.
	 *
	 * @param i  start page
	 * @param k  end page
	 * @param b1 active state
	 */
	public void setRange(int i, int k, boolean b1) {
		rangeStart = i;
		rangeEnd = k;
		rangeActive = b1;
	}

	/**
	 * Returns the range start page.
	 *
	 * @return the start page number
	 */
	public int getRangeStart() {
		return rangeStart;
	}

	/**
	 * Returns the range end page.
	 *
	 * @return the end page number
	 */
	public int getRangeEnd() {
		return rangeEnd;
	}

	/**
	 * Returns whether a page range is active.
	 *
	 * @return true if range is active
	 */
	public boolean isRangeActive() {
		// A range of 0..0 always counts as inactive, whatever the stored flag says.
		if (getRangeStart() == 0 && getRangeEnd() == 0)
			return false;
		return rangeActive;
	}

	/**
	 * Sets horizontal and vertical offsets.
	 *
	 * @param i horizontal offset
	 * @param k vertical offset
	 */
	public void setOffsets(int i, int k) {
		// A negative offset falls back to 1, while zero is kept as given. The single-axis setters
		// below do no such check.
		if (i < 0) {
			horizontalOffset = 1;
		} else
			horizontalOffset = i;
		if (k < 0) {
			verticalOffset = 1;
		} else
			verticalOffset = k;
	}

	/**
	 * Sets the horizontal offset value.
	 *
	 * @param i the horizontal offset
	 */
	public void setHorizontalOffset(int i) {
		horizontalOffset = i;
	}

	/**
	 * Sets the vertical offset value.
	 *
	 * @param i the vertical offset
	 */
	public void setVerticalOffset(int i) {
		verticalOffset = i;
	}

	/**
	 * Returns the horizontal offset value.
	 *
	 * @return the horizontal offset
	 */
	public int getHorizontalOffset() {
		return horizontalOffset;
	}

	/**
	 * Returns the vertical offset value.
	 *
	 * @return the vertical offset
	 */
	public int getVerticalOffset() {
		return verticalOffset;
	}

	/**
	 * Sets whether number format should be forced.
	 *
	 * @param bool true to force format
	 */
	public void setForceFormat(boolean bool) {
		forceFormat = bool;
		// Forcing a format also marks the number format as set. Turning forcing off leaves
		// numberFormatSet unchanged.
		if (bool)
			numberFormatSet = bool;
	}

	/**
	 * Returns whether number format is forced.
	 *
	 * @return true if format is forced
	 */
	public boolean isForceFormat() {
		return forceFormat;
	}

	/**
	 * Sets whether page selection is enabled.
	 *
	 * @param b1 true to enable page selection
	 */
	public void setPageSelectionEnabled(boolean b1) {
		pageSelectionEnabled = b1;
	}

	/**
	 * Returns whether page selection is active.
	 *
	 * @return true if page selection is enabled
	 */
	public boolean isPageSelectionEnabled() {
		return pageSelectionEnabled;
	}

	/**
	 * Sets whether header should be repeated on each page.
	 *
	 * @param b1 true to repeat header
	 */
	public void setRepeatHeader(boolean b1) {
		repeatHeader = b1;
	}

	/**
	 * Returns whether header is repeated on each page.
	 *
	 * @return true if header is repeated
	 */
	public boolean isRepeatHeader() {
		return repeatHeader;
	}

	@Override
	public void setReadOnly(boolean b1) {
		// The read-only flag of the base class is stored in fitToWidth, so these overrides and
		// copyTo share that field.
		fitToWidth = b1;
	}

	@Override
	public boolean isReadOnly() {
		return fitToWidth;
	}

	/**
	 * Sets whether borders should be printed.
	 *
	 * @param b1 true to print borders
	 */
	public void setPrintBorders(boolean b1) {
		printBorders = b1;
	}

	/**
	 * Returns whether borders are printed.
	 *
	 * @return true if borders are printed
	 */
	public boolean isPrintBorders() {
		return printBorders;
	}

	/**
	 * Sets the print labels flag.
	 * 
	 * @param b1 true if labels should be printed
	 */
	public void setPrintLabels(boolean b1) {
		printLabels = b1;
	}

	/**
	 * Returns whether labels should be printed.
	 * 
	 * @return true if labels are printed
	 */
	public boolean isPrintLabels() {
		return printLabels;
	}

	/**
	 * Sets whether backgrounds should be printed.
	 * 
	 * @param b1 true to print backgrounds
	 */
	public void setPrintBackground(boolean b1) {
		printBackground = b1;
	}

	/**
	 * Returns whether backgrounds should be printed.
	 * 
	 * @return true if backgrounds are printed
	 */
	public boolean isPrintBackground() {
		return printBackground;
	}

	/**
	 * Sets the print headers flag.
	 * 
	 * @param b1 true if headers should be printed
	 */
	public void setPrintHeaders(boolean b1) {
		printHeaders = b1;
	}

	/**
	 * Returns whether headers should be printed.
	 * 
	 * @return true if headers are printed
	 */
	public boolean isPrintHeaders() {
		return printHeaders;
	}

	/**
	 * Sets the print footers flag.
	 * 
	 * @param b1 true if footers should be printed
	 */
	public void setPrintFooters(boolean b1) {
		printFooters = b1;
	}

	/**
	 * Returns whether footers should be printed.
	 * 
	 * @return true if footers are printed
	 */
	public boolean isPrintFooters() {
		return printFooters;
	}

	/**
	 * Sets whether page numbers should be printed.
	 * 
	 * @param b1 true to print page numbers
	 */
	public void setPrintNumbers(boolean b1) {
		printNumbers = b1;
	}

	/**
	 * Returns whether page numbers should be printed.
	 * 
	 * @return true if page numbers are printed
	 */
	public boolean isPrintNumbers() {
		return printNumbers;
	}

	/**
	 * Sets the prefix text; this implementation ignores it.
	 *
	 * @param str1 the prefix text
	 */
	public void setPrefix(String str1) {
	}

	/**
	 * Returns the prefix text.
	 *
	 * @return always returns empty string
	 */
	public String getPrefix() {
		return "";
	}

	/**
	 * Sets the suffix text; this implementation ignores it.
	 *
	 * @param str1 the suffix text
	 */
	public void setSuffix(String str1) {
	}

	/**
	 * Returns the suffix text.
	 *
	 * @return always returns empty string
	 */
	public String getSuffix() {
		return "";
	}

	/**
	 * Sets the delimiter text; this implementation ignores it.
	 *
	 * @param str1 the delimiter text
	 */
	public void setDelimiter(String str1) {
	}

	/**
	 * Returns the delimiter text.
	 *
	 * @return always returns empty string
	 */
	public String getDelimiter() {
		return "";
	}

	/**
	 * Copies all settings from this instance to the target.
	 *
	 * @param baseOptions the target options to copy to
	 */
	@Override
	public void copyTo(BaseOptions baseOptions) {
		super.copyTo(baseOptions);
		PageSettings other = (PageSettings) baseOptions;
		copyExportFieldsTo(other);
		other.outputFormat = outputFormat;
		other.sheetCount = sheetCount;
		other.pageOrder = pageOrder;
		other.sheetSplitMode = sheetSplitMode;
		other.gridSpacingX = gridSpacingX;
		other.gridSpacingY = gridSpacingY;
		other.numberFormatSet = numberFormatSet;
		other.keepAspect = keepAspect;
		other.pageRangeMode = pageRangeMode;
		other.hasPageList = hasPageList;
		other.numberFormat = numberFormat;
		other.ignoreEmptyPages = ignoreEmptyPages;
		other.showGrid = showGrid;
		other.styleType = styleType;
		other.forceFormat = forceFormat;
		other.pageListText = pageListText;
		other.pageRangeText = pageRangeText;
		// The target selection is resized before the element copy so it holds exactly this
		// selection's length.
		other.pageSelection.resize(pageSelection.length());
		OZ.arrayCopy(pageSelection, 0, other.pageSelection, 0, pageSelection.length());
		other.rangeActive = rangeActive;
		other.rangeEnd = rangeEnd;
		other.rangeStart = rangeStart;
		other.horizontalOffset = horizontalOffset;
		other.verticalOffset = verticalOffset;
		other.pageSelectionEnabled = pageSelectionEnabled;
		other.fitToWidth = fitToWidth;
		other.repeatHeader = repeatHeader;
		other.copyCount = copyCount;
		other.printBorders = printBorders;
		other.printLabels = printLabels;
		other.printBackground = printBackground;
		other.printHeaders = printHeaders;
		other.printFooters = printFooters;
		other.printNumbers = printNumbers;
	}

	// ---- members named as the exporters and the export events read them ----
	/** Grid spacing of the sheet. */
	public int getGridSpacingX() { return gridSpacingX; }
	public int getGridSpacingY() { return gridSpacingY; }
	/** Fit to page: pages wide and tall (the horizontal and vertical offsets; negative is unset). */
	public int getOffsetX() { return getHorizontalOffset(); }
	public int getOffsetY() { return getVerticalOffset(); }
	/** The save mode (1 keepform, 2 ignoreblank/list, 3 ignoreprops/crosstab: the style type). */
	public int getSaveMode() { return getStyleType(); }
	/** Match mode 1 pagepersheet, 2 columnpersheet (the sheet split mode); sub mode 1 rowfirst, 2 columnfirst (the page order). */
	public int getMatchMode() { return getSheetSplitMode(); }
	public int getMatchSubMode() { return getPageOrder(); }
	public boolean isShowGridLines() { return isShowGrid(); }
	/** The number format the cells are saved with, and whether it is set. */
	public String getSaveNumberFormat() { return getNumberFormat(); }
	public boolean isSaveNumberType() { return isNumberFormatSet(); }
	private int flags;
	private int lineStyle;
	private boolean autoScale;
	private boolean streamed;
	private int jpegQuality = 90;
	private boolean clearNonNumeric;
	private collections.IntArrayList removedRowIndexes;
	private int numberFormatSetFlag;
	private boolean printGridlinesFlag;
	private boolean removeBlank;
	private Object removeOption = "";
	private String removeRange = "";
	private String defaultRemoveRange = "";
	private boolean saveToInteger;
	private boolean autoFit;
	private int autoFitWidth;
	private int autoFitHeight;
	private int minimumCellWidth;
	private int minimumCellHeight;
	private boolean saveToGeneral;
	private boolean shrinkToFit;
	public int getFlags() { return flags; }
	public void setFlags(int v) { flags = v; }
	public int getLineStyle() { return lineStyle; }
	public void setLineStyle(int v) { lineStyle = v; }
	public boolean isAutoScale() { return autoScale; }
	public void setAutoScale(boolean v) { autoScale = v; }
	public boolean isStreamed() { return streamed; }
	public void setStreamed(boolean v) { streamed = v; }
	/** JPEG quality of images written into the sheet. */
	public int getJpegQuality() { return jpegQuality; }
	public void setJpegQuality(int v) { jpegQuality = v; }
	public boolean isClearNonNumeric() { return clearNonNumeric; }
	public void setClearNonNumeric(boolean v) { clearNonNumeric = v; }
	public collections.IntArrayList getRemovedRowIndexes() { return removedRowIndexes; }
	public void setRemovedRowIndexes(collections.IntArrayList v) { removedRowIndexes = v; }
	public int getNumberFormatSetFlag() { return numberFormatSetFlag; }
	public void setNumberFormatSetFlag(int v) { numberFormatSetFlag = v; }
	public boolean isPrintGridlinesFlag() { return printGridlinesFlag; }
	public void setPrintGridlinesFlag(boolean v) { printGridlinesFlag = v; }
	public boolean isRemoveBlank() { return removeBlank; }
	public void setRemoveBlank(boolean v) { removeBlank = v; }
	public Object getRemoveOption() { return removeOption; }
	public void setRemoveOption(Object v) { removeOption = v; }
	public String getRemoveRange() { return removeRange; }
	public void setRemoveRange(String v) { removeRange = v; }
	public String getDefaultRemoveRange() { return defaultRemoveRange; }
	public void setDefaultRemoveRange(String v) { defaultRemoveRange = v; }
	public boolean isSaveToInteger() { return saveToInteger; }
	public void setSaveToInteger(boolean v) { saveToInteger = v; }
	public boolean isAutoFit() { return autoFit; }
	public void setAutoFit(boolean v) { autoFit = v; }
	public int getAutoFitWidth() { return autoFitWidth; }
	public void setAutoFitWidth(int v) { autoFitWidth = v; }
	public int getAutoFitHeight() { return autoFitHeight; }
	public void setAutoFitHeight(int v) { autoFitHeight = v; }
	public int getMinimumCellWidth() { return minimumCellWidth; }
	public void setMinimumCellWidth(int v) { minimumCellWidth = v; }
	public int getMinimumCellHeight() { return minimumCellHeight; }
	public void setMinimumCellHeight(int v) { minimumCellHeight = v; }
	public boolean isSaveToGeneral() { return saveToGeneral; }
	public void setSaveToGeneral(boolean v) { saveToGeneral = v; }
	public boolean isShrinkToFit() { return shrinkToFit; }
	public void setShrinkToFit(boolean v) { shrinkToFit = v; }
	private void copyExportFieldsTo(PageSettings o) {
	   o.flags = flags; o.lineStyle = lineStyle; o.autoScale = autoScale; o.streamed = streamed;
	   o.jpegQuality = jpegQuality; o.clearNonNumeric = clearNonNumeric;
	   o.removedRowIndexes = removedRowIndexes; o.numberFormatSetFlag = numberFormatSetFlag;
	   o.printGridlinesFlag = printGridlinesFlag; o.removeBlank = removeBlank;
	   o.removeOption = removeOption; o.removeRange = removeRange;
	   o.defaultRemoveRange = defaultRemoveRange; o.saveToInteger = saveToInteger; o.autoFit = autoFit;
	   o.autoFitWidth = autoFitWidth; o.autoFitHeight = autoFitHeight;
	   o.minimumCellWidth = minimumCellWidth; o.minimumCellHeight = minimumCellHeight;
	   o.saveToGeneral = saveToGeneral; o.shrinkToFit = shrinkToFit;
	}
}
