/*
 * Holds one export or save request: the target format, the folder and file it goes to, the page
 * scope and range, output switches for the spreadsheet, image and document writers, and the
 * dialog, zip, print-name and run options the export tasks read. String setters normalize their
 * input. Formats are lowercased and counted against the FormatCodes table, paths are split at
 * their last separator and given backslashes, and keywords such as page scope or destination map
 * to small int codes, while unknown words leave the old value. reset restores only the first group
 * of fields, and copyTo passes the fields on through three chained copy methods.
 */
package oz.viewer.settings;

import collections.CodepageInfo;
import collections.IntObjectMap;
import collections.OZ;
import oz.viewer.json.NumericUtils;

public class ExportSettings2 {

	/**
	 * directory and fileName form one path, set by setDirectory and setFileName and joined by
	 * getFullName. directoryPath and fileStem below form a second, independent pair that
	 * getFullPath joins.
	 */
	private String format = "";
	private String fileName = "";
	private String directory = "";
	private String baseName = "";
	private String sheetName = ""; 

	private String prefix = "";
	private String directoryPath = "";
	private String fileStem = "";
	private String header = "";
	private String footer = "";

	private boolean confirmed, append;
	private boolean autoOpen;
	private String mode = "", outputName = "";
	private boolean converted, multiPage, pageBreaks;
	/**
	 * runMode codes are 1 normal, 2 silent and 3 showprogress, as setRunMode assigns them; reset
	 * sets 1.
	 */
	private int runMode;
	private boolean includeHidden, includeNotes, includeImages, includeText;
	private boolean allSheets, fitWidth, fitHeight, grayscale;
	private boolean transparent;
	/**
	 * pageScope codes are 1 all, 2 current, 3 selected and 4 range. rangeStart and rangeEnd stay
	 * -1 until a range is given, dpi stays -1 until setDpi, and destination is 0 for disk and 2
	 * for mail.
	 */
	private int pageScope, rangeStart, rangeEnd, destination, dpi;
	private ViewerContext owner;
	/**
	 * nullMode codes are 1 default, 2 true and 3 false, as setNullMode assigns them.
	 */
	private int nullMode;
	private boolean trimSpaces, keepFormulas, wrapText, autoFit, freezePanes;
	private boolean gridLines, showHeadings, embedImages, embedFonts;
	private boolean printGrid, printHeaders, printTitles, hideEmpty;
	private boolean repeatHeaders, skipBlank;
	private boolean compressed;
	
	/**
	 * Both tables use the same int keys, so a format's label and its code share one number: 3
	 * gives "Adobe PDF File(*.pdf)" and "pdf". Key 18 has a code but no label, and 21 is in
	 * neither table.
	 */
	public static final IntObjectMap FormatLabels = new IntObjectMap();
	public static final IntObjectMap FormatCodes = new IntObjectMap();
	/** The same two tables under the names the file filters use. */
	public static final IntObjectMap extensions = FormatCodes;
	/**
	 * descriptions, FORMAT_NAMES and Keys, like extensions, hold the same map object as the table
	 * they name, not a copy, so a put through any one name is seen under all of them.
	 */
	public static final IntObjectMap descriptions = FormatLabels;
	public static final IntObjectMap FORMAT_NAMES = FormatCodes;
	public static final IntObjectMap Keys = FormatCodes;
	static {
		FormatLabels.put(0, "Microsoft 97-2003 Excel File(*.xls)");
		FormatLabels.put(1, "Microsoft Presentation(*.ppt)");
		FormatLabels.put(2, "Microsoft Word Document(*.doc)");
		FormatLabels.put(3, "Adobe PDF File(*.pdf)");
		FormatLabels.put(4, "Tab Separated(*.txt)");
		FormatLabels.put(5, "Comma Separated Values File(*.csv)");
		FormatLabels.put(6, "Scalable Vector Graphics(*.svg)");
		FormatLabels.put(7, "SVGZ");
		FormatLabels.put(8, "Web Page(*.html)");
		FormatLabels.put(9, "JPEG Image(*.jpg)");
		FormatLabels.put(24, "PNG Image(*.png)");
		FormatLabels.put(25, "GIF Image(*.gif)");
		FormatLabels.put(10, "TIFF Image(*.tif)");
		FormatLabels.put(11, "OZ Report Data File(*.ozd)");
		FormatLabels.put(12, "ALL");
		FormatLabels.put(13, "HDM");
		FormatLabels.put(14, "Hangul File(*.hml)");
		FormatLabels.put(15, "Hangul File(*.hwp)");
		FormatLabels.put(16, "Hangul97 File(*.hml)");
		FormatLabels.put(17, "Haansoft Nexcel File(*.nxl)");
		FormatLabels.put(19, "Web Page Save File(*.mht)");
		FormatLabels.put(22, "EForm XML Document(*.xml)");
		FormatLabels.put(23, "Microsoft Excel File(*.xlsx)");
		FormatLabels.put(20, "Compressed File(*.zip)");
		FormatLabels.put(26, "OZ Page File(*.opz)");

		FormatCodes.put(0, "xls");
		FormatCodes.put(1, "ppt");
		FormatCodes.put(2, "doc");
		FormatCodes.put(3, "pdf");
		FormatCodes.put(4, "txt");
		FormatCodes.put(5, "csv");
		FormatCodes.put(6, "svg");
		FormatCodes.put(7, "svgz");
		FormatCodes.put(8, "html");
		FormatCodes.put(9, "jpg");
		FormatCodes.put(24, "png");
		FormatCodes.put(25, "gif");
		FormatCodes.put(10, "tif");
		FormatCodes.put(11, "ozd");
		FormatCodes.put(12, "all");
		FormatCodes.put(13, "hdm");
		FormatCodes.put(14, "hml");
		FormatCodes.put(15, "hwp");
		FormatCodes.put(16, "han97");
		FormatCodes.put(17, "nxl");
		FormatCodes.put(18, "bankbookprint");
		FormatCodes.put(19, "mht");
		FormatCodes.put(20, "zip");
		FormatCodes.put(22, "xml");
		FormatCodes.put(23, "xlsx");
		FormatCodes.put(26, "opz");		
		
	}
	
	/**
	 * reset runs here, so the values it assigns, not the field initializers, are the start values
	 * of the first field group.
	 */
	public ExportSettings2(ViewerContext owner) {
		this.owner = owner;
		reset();
	}
	
	/**
	 * Matching happens after toLowerCase, so "Silent" gives 2. An unknown word such as "quiet"
	 * leaves runMode unchanged, and so does empty input.
	 */
	public void setRunMode(String runModeString) {
		
		if (runModeString.length() == 0) 
			return;

		runModeString = runModeString.toLowerCase();		

		if (runModeString.equals("silent")) this.runMode = 2;
		if (runModeString.equals("normal")) this.runMode = 1;
		if (runModeString.equals("showprogress")) this.runMode = 3;

	}

	/**
	 * Covers every field declared above copyTo except outputName and owner. outputName and every
	 * option declared after copyTo keep their current values, so an instance reused after reset
	 * still carries its zip, dialog, print-name and run options.
	 */
	public void reset() {
		
		mode = "";
		autoOpen = true;
		fileName = "";
		directory = "";
		format = "ozd";
		append = false;
		converted = false;
		runMode = 1;
		pageBreaks = false;
		baseName = "";
		includeHidden = includeNotes = includeImages = includeText = multiPage = false;
		allSheets = fitWidth = fitHeight = false;
		sheetName = "";
		includeHidden = includeNotes = includeImages = includeText = false;
		
		grayscale = false;
		transparent = false;
		
		pageScope = 1;
		rangeStart = -1;
		rangeEnd = -1;
		
		// -1 marks dpi and both range ends as not given. The getters return it unchanged, so
		// callers must test for it.
		dpi = -1;
		destination = 0;
		nullMode = 1; 
		
		// These spreadsheet and document switches default to on, unlike the include and fit
		// switches above, which start off.
		trimSpaces = keepFormulas = wrapText = autoFit = true;
		freezePanes = gridLines = showHeadings = true;
		embedImages = embedFonts = true;
		printGrid = printHeaders = printTitles = true;
		compressed = false;

		hideEmpty = false;
		repeatHeaders = false;
		skipBlank = false;
		confirmed = false;

		prefix = "";
		directoryPath = "";
		fileStem = "";
		header = "";
		footer = "";
	}

	public void setAutoOpen(boolean b) {
		autoOpen = b;
	}

	public boolean isAutoOpen() {
		return autoOpen;
	}

	/**
	 * Empty input is stored as it is. Otherwise " out/sub " is trimmed to "out/sub", turned into
	 * "out\sub" and then prefixed to "\out\sub".
	 */
	public void setDirectory(String s) {
		if (s.length() == 0) {
			directory = s;
			return;
		}
		s = OZ.replace(OZ.trim(s), "/", "\\");
		// make sure the path starts with a backslash
		if (oz.viewer.json.IoUtils.indexOfBackslash(s) != 0) {
			s = "\\" + s;
		}
		// Trimmed a second time because the backslash is prepended after the first trim; getFolder
		// and getFullName read the stored result.
		directory = OZ.trim(s);
	}

	public String getDirectory() {
		return directory;
	}

	/** The directory as the option groups' fallback folder: ending in the separator, as BaseOptions.getFullPath joins it with the name. */
	public String getFolder() {
		// For "\out" this gives "\out\", "\out\" is returned unchanged, and an empty directory
		// stays empty, so getFullName then returns the bare file name.
		return directory.length() == 0 || directory.endsWith("\\") ? directory : directory + "\\";
	}

	/**
	 * Behaves exactly like setFileName(s): a path in s is still split into directory and file
	 * name.
	 */
	public void setFileNameOnly(String s) {
		setFileName(s, false);
	}

	/**
	 * With override false, an empty name clears only fileName and leaves the directory as it was.
	 */
	public void setFileName(String s) {
		setFileName(s, false);
	}

	/**
	 * A path with a separator replaces both directory and file name. One without, such as "x.pdf",
	 * replaces only fileName and keeps whatever directory was set before. override matters only
	 * for empty input.
	 */
	public void setFileName(String s, boolean override) {
		int slashPosition = -1;
		if (s.length() == 0) {
			fileName = "";
			if (override) {
				directory = "";
				fileName = "";
			}
			return;
		}
		// Both branches split at the last backslash or slash, so the result does not depend on
		// whether a dot is present. For "dir\x.pdf" or "dir/x.pdf" the directory becomes "\dir"
		// and the file name becomes "x.pdf".
		if (s.lastIndexOf('.') != -1) {
			slashPosition = oz.viewer.json.IoUtils.lastSeparator(s);
		}
		if (slashPosition != -1) {
			setDirectory(
				s.substring(0, slashPosition)
			);
			fileName = s.substring(slashPosition+1, s.length());
		} else {
			// without an extension the name is still split at the last separator
			slashPosition = oz.viewer.json.IoUtils.lastSeparator(s);
			if (slashPosition != -1) {
				setDirectory(
					s.substring(0, slashPosition)
				);
				fileName = s.substring(slashPosition+1, s.length());
			} else {
				fileName = s;
			}
		}
	}

	public int getRunMode() {
		return runMode;
	}

	public String getFileName() {
		return fileName;
	}

	/**
	 * Empty names are ignored and keep the previous format, which after reset is "ozd".
	 */
	public void setFormat(String formatName) {
		
		if (formatName.length() == 0) {
			return;
		}

		formatName = formatName.toLowerCase();

		// count the format codes contained in the name; "han97" is not counted for "hml"
		int found = 0;
		// The count does not depend on the order in which the keys come back, since every key is
		// tested against the whole name.
		CodepageInfo iterator = FormatCodes.keys().iterator();
		while (iterator.hasNext()) {
			int currentFormat = iterator.next();
			String codeName = (String)FormatCodes.get(currentFormat); 
			if (formatName.indexOf(codeName) != -1) {
				if (formatName.equals(FormatCodes.get(16)) == true 
					&& currentFormat == 14) {
						continue;
				}
				found++;
			}
		}

		// Two or more codes inside the name mark a combined request: "pdf, xls" finds "pdf" and
		// "xls", so found is 2 and converted becomes true. A single "xlsx" also reaches 2, as it
		// contains both "xls" and "xlsx", and "svgz" likewise contains "svg".
		if (found >= 2) {

			if (formatName.indexOf("hml") != -1) {
				// Every "hml" in a combined list is rewritten, so "hml, pdf" is stored as "hwp,
				// pdf".
				formatName = formatName.replace("hml", "hwp");
			}
			// converted is only ever set to true here and only reset clears it, so a later
			// single-format call still leaves it true.
			converted = true;

		} else if (formatName.equals("hml")) {
		
			// A lone "hml" is stored as "hwp" but, with found at 1, does not set converted.
			formatName = "hwp";
		
		}

		// Stored lowercased, so getFormat and its aliases getTargets and getExtension return "pdf"
		// for an input of "PDF".
		format = formatName;
		
	}
	
	public String getFormat() {
		return format;
	}

	/**
	 * Empty input keeps the old mode; any other string is stored lowercased without further
	 * checks.
	 */
	public void setMode(String s) {
		if (s.length() == 0) 
			return;
		mode = s.toLowerCase();
	}
	
	public String getMode() {
		return mode;
	}

	public void setAppend(boolean bAppend) {
		append = bAppend;
	}

	public boolean isAppend() {
		return append;
	}

	/**
	 * Joins the second path pair: directoryPath "C:\out\" and fileStem "report" give
	 * "C:\out\report". setDirectoryPath guarantees the separator between the two parts.
	 */
	public String getFullPath() {
		return getDirectoryPath() + getFileStem();
	}
	
	public String getFullName() {
		// For directory "\out" and fileName "a.pdf" this returns "\out\a.pdf", with getFolder
		// supplying the separator. getPath and getOutputPath return the same value.
		return getFolder() + fileName;
	}

	public boolean isConverted() {
		return converted;
	}

	public void setPageBreaks(boolean bBreaks) {
		pageBreaks = bBreaks;
	}

	public boolean isPageBreaks() {
		return pageBreaks;
	}

	public void setBaseName(String s) {
		// Trims both sides first, and a blank or empty name is ignored, so the previous baseName
		// stays.
		s = OZ.trimRight(OZ.trimLeft(s));
		int found = s.length();
		if (found == 0) 
			return;
		baseName = s;
	}

	public String getBaseName() {
		return baseName;
	}

	public void setIncludeHidden(boolean bHidden) {
		includeHidden = bHidden;
	}

	public boolean isIncludeHidden() {
		return includeHidden;
	}

	public void setIncludeImages(boolean bImages) {
		includeImages = bImages;
	}

	public boolean isIncludeImages() {
		return includeImages;
	}

	public void setIncludeNotes(boolean bNotes) {
		includeNotes = bNotes;
	}

	public boolean isIncludeNotes() {
		return includeNotes;
	}

	public void setIncludeText(boolean bText) {
		includeText = bText;
	}

	public boolean isIncludeText() {
		return includeText;
	}

	public void setMultiPage(boolean bMulti) {
		multiPage = bMulti;
	}

	public boolean isMultiPage() {
		return multiPage;
	}
	
	public void setAllSheets(boolean b) {
		allSheets = b;
	}

	public boolean isAllSheets() {
		return allSheets;
	}

	public void setFitWidth(boolean b) {
		fitWidth = b;
	}

	public boolean isFitWidth() {
		return fitWidth;
	}

	public void setFitHeight(boolean b) {
		fitHeight = b;
	}

	public boolean isFitHeight() {
		return fitHeight;
	}

	public void setSheetName(String name) {
		sheetName = name;
	}

	public String getSheetName() {
		return sheetName;
	}
	
	/**
	 * The keywords map to 1 all, 2 current, 4 range and 3 selected; any other string leaves
	 * pageScope unchanged.
	 */
	public void setPageScope(String s) {
		if (OZ.compare(s, "all") == 0) {
			pageScope = 1;
		} else if (OZ.compare(s, "current") == 0) {
			pageScope = 2;
		} else if (OZ.compare(s, "range") == 0) {
			pageScope = 4;
		} else if (OZ.compare(s, "selected") == 0) {
			pageScope = 3;
		}
	}

	public void setPageScope(int nScope) {
		pageScope = nScope;
	}
	
	public int getPageScope() {
		return pageScope;
	}
	
	public void setPageRange(String range) {
		// Splits at the first dash, so "3-7" sets rangeStart 3 and rangeEnd 7. With no dash, or
		// with one at index 0 as in "-5", neither bound changes.
		int dash = range.indexOf("-");
		if (dash > 0) {
			rangeStart = NumericUtils.parseChecked(range.substring(0, dash));
			rangeEnd = NumericUtils.parseChecked(range.substring(dash+1, range.length()));
		}
	}

	public void setRangeStart(int page) {
		rangeStart = page;
	}
	
	public int getRangeStart() {
		return rangeStart;
	}
	
	public void setRangeEnd(int page) {
		rangeEnd = page;
	}

	public int getRangeEnd() {
		return rangeEnd;
	}
	
	public int getDestination() {
		return destination;
	}

	/**
	 * Both "email" and "ozmail" give 2 and "disk" gives 0, while other words keep the current
	 * value. The int overload further down accepts any value unchecked.
	 */
	public void setDestination(String s) {
		if (OZ.compare(s, "email") == 0 
			|| OZ.compare(s, "ozmail") == 0) {
			destination = 2;
		} else if (OZ.compare(s, "disk") == 0) {
			destination = 0;
		}
	}
	
	public void setOutputName(String s) {
		outputName = s;
	}

	public String getOutputName() {
		return outputName;
	}

	public void setGrayscale(boolean b) {
		grayscale = b;
	}

	public boolean isGrayscale() {
		return grayscale;
	}
	
	public void setDpi(int dpi) {
		this.dpi = dpi;
	}
	
	public int getDpi() {
		return dpi;
	}
	
	public void setTransparent(boolean b) {
		transparent = b;
	}

	public boolean isTransparent() {
		return transparent;
	}

	/**
	 * Only these three keywords change nullMode; any other string keeps the current code.
	 */
	public void setNullMode(String s) {
		if (OZ.compare(s, "default") == 0) {
			nullMode = 1;
		} else if (OZ.compare(s, "true") == 0) {
			nullMode = 2;
		} else if (OZ.compare(s, "false") == 0) {
			nullMode = 3;
		}
	}
	
	public int getNullMode() {
		return nullMode;
	}

	public boolean isTrimSpaces() {
		return trimSpaces;
	}
	
	public void setTrimSpaces(boolean b) {
		trimSpaces = b;
	}
	
	public boolean isKeepFormulas() {
		return keepFormulas;
	}
	
	public void setKeepFormulas(boolean b) {
		keepFormulas = b;
	}
	
	public boolean isWrapText() {
		return wrapText;
	}
	
	public void setWrapText(boolean b) {
		wrapText = b;
	}

	public boolean isAutoFit() {
		return autoFit;
	}

	public void setAutoFit(boolean b) {
		autoFit = b;
	}
	
	public boolean isShowHeadings() {
		return showHeadings;
	}

	public boolean isFreezePanes() {
		return freezePanes;
	}

	public void setFreezePanes(boolean b) {
		freezePanes = b;
	}

	public boolean isGridLines() {
		return gridLines;
	}
	
	public void setGridLines(boolean gridLines) {
		this.gridLines = gridLines;
	}

	public void setShowHeadings(boolean showHeadings) {
		this.showHeadings = showHeadings;
	}
	
	public boolean isEmbedImages() {
		return embedImages;
	}

	public void setEmbedImages(boolean b) {
		this.embedImages = b;
	}

	public boolean isEmbedFonts() {
		return embedFonts;
	}

	public void setEmbedFonts(boolean b) {
		this.embedFonts = b;
	}
	
	
	public boolean isPrintGrid() {
		return printGrid;
	}

	public void setPrintGrid(boolean b) {
		this.printGrid = b;
	}
	
	public boolean isPrintHeaders() {
		return printHeaders;
	}
	
	public void setPrintHeaders(boolean b) {
		this.printHeaders = b;
	}
	
	public boolean isPrintTitles() {
		return printTitles;
	}
	
	public void setPrintTitles(boolean b) {
		this.printTitles = b;
	}	

	public void setDestination(int destination) {
		this.destination = destination;
	}

	public boolean isCompressed() {
		return compressed;
	}

	public void setCompressed(boolean b) {
		this.compressed = b;
	}

	public boolean isHideEmpty() {
		return hideEmpty;
	}

	public void setHideEmpty(boolean b) {
		hideEmpty = b;
	}

	public void setRepeatHeaders(boolean b) {
		this.repeatHeaders = b;
	}

	public boolean isRepeatHeaders() {
		return repeatHeaders;
	}

	public void setSkipBlank(boolean b) {
		this.skipBlank = b;
	}

	public boolean isSkipBlank() {
		return skipBlank;
	}

	public boolean isConfirmed() {
		return confirmed;
	}

	public void setConfirmed(boolean b) {
		confirmed = b;
	}

	public String getPrefix() {
		return prefix;
	}

	public void setPrefix(String s) {
		prefix = s;
	}

	// appends a trailing backslash when missing
	public void setDirectoryPath(String s) {
		directoryPath = s;
		// Needs a non-empty string, because the last character is taken with substring(length-1,
		// length). "C:\out" becomes "C:\out\", while "C:\out\" is stored unchanged.
		if (OZ.compare(
			directoryPath.substring(
				directoryPath.length()-1, 
				directoryPath.length()
			), 
			"\\"
		) != 0) {
			directoryPath = directoryPath+"\\";
		}
	}

	public String getDirectoryPath() {
		return directoryPath;
	}

	public void setFileStem(String s) {
		// The part up to and including the last backslash goes through setDirectoryPath, so it
		// keeps its trailing separator. The remainder becomes the stem.
		int backward = oz.viewer.json.IoUtils.lastIndexOfBackslash(s);
		// For "C:\out\report" this stores directoryPath "C:\out\" and fileStem "report". A string
		// without a backslash replaces only the stem and keeps the earlier directoryPath.
		if (backward != -1) {
			setDirectoryPath(
				s.substring(0, backward + 1)
			);
			fileStem = s.substring(backward+1, s.length());
		} else {
			fileStem = s;
		}
	}

	public String getFileStem() {
		return fileStem;
	}

	public void setHeader(String s) {
		header = s;
	}

	public String getHeader() {
		return header;
	}

	public void setFooter(String s) {
		footer = s;
	}

	public String getFooter() {
		return footer;
	}

	/**
	 * Copies field by field into an existing instance, and the target keeps its own owner. The
	 * export, print-name and run options declared below are copied by copyExportOptionsTo and
	 * copyRunOptionsTo, which this method reaches through the call at its end.
	 */
	public void copyTo(ExportSettings2 o) { 
		o.mode = this.mode;
		o.autoOpen = this.autoOpen;
		
		o.fileName = this.fileName;
		o.directory = this.directory;
		o.runMode = this.runMode;
		o.format = this.format;
		o.append = this.append;
		o.converted = this.converted;
		o.baseName = this.baseName;
		o.pageBreaks = this.pageBreaks;
		o.includeHidden = this.includeHidden;
		o.includeNotes = this.includeNotes; 
		o.includeImages = this.includeImages; 
		o.includeText = this.includeText;
		o.multiPage = this.multiPage;
		o.allSheets = this.allSheets; 
		o.fitWidth = this.fitWidth;
		o.fitHeight = this.fitHeight;
		o.sheetName = this.sheetName;
		o.pageScope = this.pageScope;
		o.rangeStart = this.rangeStart;
		o.rangeEnd = this.rangeEnd;
		o.destination = this.destination;
		o.outputName = this.outputName;
		o.grayscale = this.grayscale;
		o.dpi = this.dpi;
		o.transparent = this.transparent;
		o.nullMode = this.nullMode;
		o.trimSpaces = this.trimSpaces;
		o.keepFormulas = this.keepFormulas;
		o.wrapText = this.wrapText;
		o.autoFit = this.autoFit;
		o.freezePanes = this.freezePanes;
		o.gridLines = this.gridLines;
		o.showHeadings = this.showHeadings;
		o.embedImages = this.embedImages;
		o.embedFonts = this.embedFonts;
		o.printGrid = this.printGrid;
		o.printHeaders = this.printHeaders;
		o.printTitles = this.printTitles;
		o.compressed = this.compressed;
		o.hideEmpty = this.hideEmpty;
		o.repeatHeaders = this.repeatHeaders;
		o.skipBlank = this.skipBlank;
		o.confirmed = this.confirmed;
		
		o.prefix = this.prefix;
		o.directoryPath = this.directoryPath;
		o.fileStem = this.fileStem; 
		o.header = this.header;
		o.footer = this.footer;
		copyExportOptionsTo(o);
	}

	// ---- export path, zip and dialog options, named as the export dialog and actions read them;
	// the parameter loader fills them through the setters ----
	private boolean zipExport, folderMode, threadExport, viewerMode, pathOptional, streamExport;
	private boolean localFormatsEnabled, saveOptions, silent, temporary, serverSide, background;
	/**
	 * notifyHost starts true and method starts at 1 from their initializers; reset touches no
	 * field in this group.
	 */
	private boolean aspExport, notifyHost = true;
	private String zipFolder = "", zipFileName = "", exportPath = "", defaultPath = "";
	private String extensionList = "", formatList = "", disabledControls = "", extensionsText = "";
	private int method = 1, pageIndex;

	public boolean isZipExport() { return zipExport; }
	public void setZipExport(boolean b) { zipExport = b; }
	public boolean isFolderMode() { return folderMode; }
	public void setFolderMode(boolean b) { folderMode = b; }
	public boolean isThreadExport() { return threadExport; }
	public void setThreadExport(boolean b) { threadExport = b; }
	public boolean isViewerMode() { return viewerMode; }
	public void setViewerMode(boolean b) { viewerMode = b; }
	public boolean isPathOptional() { return pathOptional; }
	public void setPathOptional(boolean b) { pathOptional = b; }
	public boolean isStreamExport() { return streamExport; }
	public void setStreamExport(boolean b) { streamExport = b; }
	public boolean isLocalFormatsEnabled() { return localFormatsEnabled; }
	public void setLocalFormatsEnabled(boolean b) { localFormatsEnabled = b; }
	public boolean isSaveOptions() { return saveOptions; }
	public void setSaveOptions(boolean b) { saveOptions = b; }
	/** Whether the host is told about the finished export (off inside the plugin). */
	public boolean isNotifyHost() { return notifyHost; }
	public void setNotifyHost(boolean b) { notifyHost = b; }
	public boolean isSilent() { return silent; }
	public void setSilent(boolean b) { silent = b; }
	public boolean isTemporary() { return temporary; }
	public void setTemporary(boolean b) { temporary = b; }
	public boolean isServerSide() { return serverSide; }
	public void setServerSide(boolean b) { serverSide = b; }
	public boolean isBackground() { return background; }
	public void setBackground(boolean b) { background = b; }
	public boolean isAspExport() { return aspExport; }
	public void setAspExport(boolean b) { aspExport = b; }
	public int getMethod() { return method; }
	public void setMethod(int m) { method = m; }
	public int getPageIndex() { return pageIndex; }
	public void setPageIndex(int i) { pageIndex = i; }

	public String getZipFolder() { return zipFolder; }
	public void setZipFolder(String s) { zipFolder = s; }
	public String getZipFileName() { return zipFileName; }
	public void setZipFileName(String s) { zipFileName = s; }
	public String getExportPath() { return exportPath; }
	public void setExportPath(String s) { exportPath = s; }
	public String getDefaultPath() { return defaultPath; }
	public void setDefaultPath(String s) { defaultPath = s; }
	/** "[code,label][code,label]..." of the formats offered. */
	public String getExtensionList() { return extensionList; }
	public void setExtensionList(String s) { extensionList = s; }
	/** Comma list of the format codes offered. */
	public String getFormatList() { return formatList; }
	public void setFormatList(String s) { formatList = s; }
	public String getExtensions() { return extensionsText; }
	public void setExtensions(String s) { extensionsText = s; }
	/** Comma list of the dialog controls switched off. */
	public String getDisabledControls() { return disabledControls; }
	public void setDisabledControls(String s) { disabledControls = s; }

	/** Where the export goes: 0 file, 2 mail (the destination). */
	public int getDirection() { return getDestination(); }
	public void setDirection(int d) { setDestination(d); }

	/** The folder the export writes into (the directory). */
	public void setFolder(String s) { setDirectory(s); }

	/** A full path, split into directory and file name as setFileName does. */
	public void setPath(String s) { setFileName(s, false); }
	public void setPath(String s, boolean override) { setFileName(s, override); }

	/**
	 * Splits a zip target at its last backslash or slash into folder (with the separator) and file
	 * name; the name gets ".zip" when it lacks it.
	 */
	public void setZipPath(String path) {
		// For "C:\zips\out" the folder becomes "C:\zips\", keeping its separator, and the name
		// becomes "out.zip". With no separator i is -1, so the folder is empty and substring(0)
		// keeps the whole string as the name.
		int i = oz.viewer.json.IoUtils.lastSeparator(path);
		zipFolder = i < 0 ? "" : path.substring(0, i + 1);
		String name = path.substring(i + 1);
		// The suffix test ignores case, so "a.ZIP" is kept as it is. An empty name, as from a path
		// ending in a separator, gets no suffix.
		if (name.length() > 0 && !name.toLowerCase().endsWith(".zip")) {
			name += ".zip";
		}
		zipFileName = name;
	}

	/**
	 * Also copies the job and print names and the run options declared further down, then hands
	 * the last group to copyRunOptionsTo.
	 */
	private void copyExportOptionsTo(ExportSettings2 o) {
		o.zipExport = zipExport; o.folderMode = folderMode; o.threadExport = threadExport;
		o.viewerMode = viewerMode; o.pathOptional = pathOptional; o.streamExport = streamExport;
		o.localFormatsEnabled = localFormatsEnabled; o.saveOptions = saveOptions; o.silent = silent;
		o.temporary = temporary; o.serverSide = serverSide; o.background = background;
		o.aspExport = aspExport; o.notifyHost = notifyHost; o.zipFolder = zipFolder;
		o.zipFileName = zipFileName; o.exportPath = exportPath; o.defaultPath = defaultPath;
		o.extensionList = extensionList; o.formatList = formatList;
		o.disabledControls = disabledControls; o.extensionsText = extensionsText; o.method = method;
		o.pageIndex = pageIndex;
		o.jobName = jobName; o.printName = printName; o.jobNameEnabled = jobNameEnabled;
		o.printNameEnabled = printNameEnabled; o.printNameOnly = printNameOnly;
		o.noScreenMove = noScreenMove; o.hasExportHead = hasExportHead; o.tempPathMode = tempPathMode;
		o.batchMode = batchMode; o.deferredWrite = deferredWrite; o.exportEnabled = exportEnabled;
		o.multiFile = multiFile; o.skipExisting = skipExisting; o.omitHtmlName = omitHtmlName;
		o.singleFile = singleFile;
		o.printOnly = printOnly; o.quiet = quiet; o.exportHead = exportHead; o.tempPath = tempPath;
		o.acceptTarget = acceptTarget; o.exportType = exportType;
		o.exportCopies = exportCopies;
		copyRunOptionsTo(o);
	}

	// ---- job and print names of a silent print, made relative to the work directory once ----
	private String jobName = "", printName = "";
	/**
	 * Both enable switches start true and printNameOnly starts false; reset leaves all of them as
	 * they are.
	 */
	private boolean jobNameEnabled = true, printNameEnabled = true, printNameOnly;

	/**
	 * True for any non-empty jobName, including one made only of spaces, since nothing here trims
	 * it.
	 */
	public boolean hasJobName() { return jobName.length() > 0; }
	public String getJobName() { return jobName; }
	public void setJobName(String s) { jobName = s; }
	public boolean isJobNameEnabled() { return jobNameEnabled; }
	public void setJobNameEnabled(boolean b) { jobNameEnabled = b; }
	public String getPrintName() { return printName; }
	public void setPrintName(String s) { printName = s; }
	public boolean isPrintNameEnabled() { return printNameEnabled; }
	public void setPrintNameEnabled(boolean b) { printNameEnabled = b; }
	/** Only the print name is given, without a job name. */
	public boolean isPrintNameOnly() { return printNameOnly; }
	public void setPrintNameOnly(boolean b) { printNameOnly = b; }

	/** The save information under the names the save dialog uses: format, directory, file. */
	public void setFormatName(String s) { setFormat(s); }
	public void setSaveDirectory(String s) { setDirectory(s); }
	public void setSaveFileName(String s) { setFileNameOnly(s); }

	// ---- export run options as the export tasks and the controller read them ----
	private boolean noScreenMove, hasExportHead, tempPathMode, batchMode, deferredWrite, multiFile;
	private boolean skipExisting, omitHtmlName, singleFile;
	private boolean exportEnabled, printOnly, quiet;
	private String exportHead = "", tempPath = "", acceptTarget = "", exportType = "";
	private int exportCopies;

	/** Zip export is on (isZipExport). */
	public boolean isZip() { return isZipExport(); }
	/** The file extension is the format code (setFormat). */
	public void setExtension(String s) { setFormat(s); }
	/** The path the export is saved to (setPath). */
	public void setSavePath(String s) { setPath(s); }
	/** The screen does not follow the pages while they are exported. */
	public boolean isNoScreenMove() { return noScreenMove; }
	public void setNoScreenMove(boolean b) { noScreenMove = b; }
	public boolean hasExportHead() { return hasExportHead; }
	public void setHasExportHead(boolean b) { hasExportHead = b; }
	public String getExportHead() { return exportHead; }
	public void setExportHead(String s) { exportHead = s; }
	/** Export without saving: the file goes to a temporary path. */
	public boolean isTempPath() { return tempPathMode; }
	public void setTempPathMode(boolean b) { tempPathMode = b; }
	public String getTempPath() { return tempPath; }
	public void setTempPath(String s) { tempPath = s; }
	public boolean isBatchMode() { return batchMode; }
	public void setBatchMode(boolean b) { batchMode = b; }
	/** The export writes several files, closed only when the export is disposed (HWP page export). */
	public boolean isMultiFile() { return multiFile; }
	public void setMultiFile(boolean b) { multiFile = b; }
	/** Excel export: only the first output file of a named key is used, finished when the export is disposed. */
	public boolean isSkipExisting() { return skipExisting; }
	public void setSkipExisting(boolean b) { skipExisting = b; }
	/** HTML export: the page files get no HTML name of their own. */
	public boolean isOmitHtmlName() { return omitHtmlName; }
	public void setOmitHtmlName(boolean b) { omitHtmlName = b; }
	/** HTML export: every page goes into one file. */
	public boolean isSingleFile() { return singleFile; }
	public void setSingleFile(boolean b) { singleFile = b; }
	public boolean isDeferredWrite() { return deferredWrite; }
	public void setDeferredWrite(boolean b) { deferredWrite = b; }
	public boolean isExportEnabled() { return exportEnabled; }
	public void setExportEnabled(boolean b) { exportEnabled = b; }
	public boolean isPrintOnly() { return printOnly; }
	public void setPrintOnly(boolean b) { printOnly = b; }
	public boolean isQuiet() { return quiet; }
	public void setQuiet(boolean b) { quiet = b; }
	public String getAcceptTarget() { return acceptTarget; }
	public void setAcceptTarget(String s) { acceptTarget = s; }
	/** The export targets: the format list (getFormat(), e.g. "pdf, xls"), as the export tasks split it. */
	public String getTargets() { return getFormat(); }
	/**
	 * Goes through setFormat, so a list such as "PDF, XLS" is lowercased and marks the request as
	 * converted.
	 */
	public void setTargets(String s) { setFormat(s); }
	public String getExportType() { return exportType; }
	public void setExportType(String s) { exportType = s; }
	/** How many copies an export writes; 0 for one. */
	public int getCopies() { return exportCopies; }
	public void setCopies(int n) { exportCopies = n; }

	private boolean failFast;

	/** A failed print or export stops the run at once. */
	public boolean isFailFast() { return failFast; }
	public void setFailFast(boolean b) { failFast = b; }
	// ---- the same values under the names the export controller and tasks read them ----
	/** The extension is the format code (setExtension / setFormat). */
	public String getExtension() { return getFormat(); }
	/** The target as set by setPath / setFileName(path, override): directory and file name. */
	public String getPath() { return getFullName(); }
	public String getOutputPath() { return getFullName(); }
	public void setOutputPath(String s, boolean override) { setFileName(s, override); }
	/** Zip export (isZipExport), and the zip target as setZipPath split it. */
	public boolean isZipEnabled() { return isZipExport(); }
	/**
	 * Concatenates the parts that setZipPath split, so "C:\zips\out" reads back as
	 * "C:\zips\out.zip".
	 */
	public String getZipPath() { return getZipFolder() + getZipFileName(); }
	public void setBatch(boolean b) { setBatchMode(b); }
	public boolean isQuietMode() { return isQuiet(); }

	/**
	 * confirmEnabled and showDialog start true and progressMode starts at 1, while the rest start
	 * false, 0 or empty. Like the other late groups, these fields are outside reset.
	 */
	private boolean confirmEnabled = true, confirmOverwrite, executeFile, notifyExport, saveMultiDoc;
	private boolean showDialog = true, exportOnly, listMode, openAfterSave, closeOnFinish, skipSave;
	private boolean shadowAllowed, appExportAllowed;
	private int progressMode = 1, zipSaveMode, target, promptMode;
	private String zipPassword = "", zipPrefix = "", zipPostfix = "", listFile = "", targetPage = "";
	private String exportFormat = "";
	private boolean compact, flatOutput, flatPath;

	/** The save path is confirmed before the export (export.confirmsave). */
	public boolean isConfirmEnabled() { return confirmEnabled; }
	public void setConfirmEnabled(boolean b) { confirmEnabled = b; }
	/** An existing file is only overwritten after asking. */
	public boolean isConfirmOverwrite() { return confirmOverwrite; }
	public void setConfirmOverwrite(boolean b) { confirmOverwrite = b; }
	/** The exported file is opened by its program afterwards. */
	public boolean isExecuteFile() { return executeFile; }
	public void setExecuteFile(boolean b) { executeFile = b; }
	/** The host is told about each export. */
	public boolean isNotifyExport() { return notifyExport; }
	public void setNotifyExport(boolean b) { notifyExport = b; }
	/** Several documents are saved, each under its report name. */
	public boolean isSaveMultiDoc() { return saveMultiDoc; }
	public void setSaveMultiDoc(boolean b) { saveMultiDoc = b; }
	public boolean isShowDialog() { return showDialog; }
	public void setShowDialog(boolean b) { showDialog = b; }
	public boolean isExportOnly() { return exportOnly; }
	public void setExportOnly(boolean b) { exportOnly = b; }
	/** The targets come from a list file, one export per line. */
	public boolean isListMode() { return listMode; }
	public void setListMode(boolean b) { listMode = b; }
	public String getListFile() { return listFile; }
	public void setListFile(String s) { listFile = s; }
	public boolean isOpenAfterSave() { return openAfterSave; }
	public void setOpenAfterSave(boolean b) { openAfterSave = b; }
	public boolean isCloseOnFinish() { return closeOnFinish; }
	public void setCloseOnFinish(boolean b) { closeOnFinish = b; }
	public boolean isSkipSave() { return skipSave; }
	public void setSkipSave(boolean b) { skipSave = b; }
	public boolean isShadowAllowed() { return shadowAllowed; }
	public void setShadowAllowed(boolean b) { shadowAllowed = b; }
	public boolean isAppExportAllowed() { return appExportAllowed; }
	public void setAppExportAllowed(boolean b) { appExportAllowed = b; }
	/** 1 shows the progress dialog in interactive runs. */
	public int getProgressMode() { return progressMode; }
	public void setProgressMode(int m) { progressMode = m; }
	/** 2 keeps the zip in memory instead of writing it. */
	public int getZipSaveMode() { return zipSaveMode; }
	public void setZipSaveMode(int m) { zipSaveMode = m; }
	/** The export target code the export is dispatched to. */
	public int getTarget() { return target; }
	public void setTarget(int t) { target = t; }
	/** 1 never asks for the save path. */
	public int getPromptMode() { return promptMode; }
	public void setPromptMode(int m) { promptMode = m; }
	/** export.zippassword, export.zipfilename_prefix and _postfix. */
	public String getZipPassword() { return zipPassword; }
	public void setZipPassword(String s) { zipPassword = s; }
	public String getZipPrefix() { return zipPrefix; }
	public void setZipPrefix(String s) { zipPrefix = s; }
	public String getZipPostfix() { return zipPostfix; }
	public void setZipPostfix(String s) { zipPostfix = s; }
	/** The page the export starts at; empty for all. */
	public String getTargetPage() { return targetPage; }
	public void setTargetPage(String s) { targetPage = s; }
	/** The form XML is written without indentation; the HWP and han97 files go flat into the target folder. */
	public boolean isCompact() { return compact; }
	public void setCompact(boolean b) { compact = b; }
	public boolean isFlatOutput() { return flatOutput; }
	public void setFlatOutput(boolean b) { flatOutput = b; }
	public boolean isFlatPath() { return flatPath; }
	public void setFlatPath(boolean b) { flatPath = b; }
	public String getExportFormat() { return exportFormat; }
	public void setExportFormat(String s) { exportFormat = s; }

	/**
	 * Last link of the copyTo chain. A field added to this group needs a line here, or a copy
	 * keeps the target's old value.
	 */
	private void copyRunOptionsTo(ExportSettings2 o) {
		 o.confirmEnabled = confirmEnabled; o.confirmOverwrite = confirmOverwrite;
		 o.executeFile = executeFile; o.notifyExport = notifyExport; o.saveMultiDoc = saveMultiDoc;
		 o.showDialog = showDialog; o.exportOnly = exportOnly; o.listMode = listMode;
		 o.openAfterSave = openAfterSave; o.closeOnFinish = closeOnFinish; o.skipSave = skipSave;
		 o.shadowAllowed = shadowAllowed; o.appExportAllowed = appExportAllowed;
		 o.progressMode = progressMode; o.zipSaveMode = zipSaveMode; o.target = target;
		 o.promptMode = promptMode; o.zipPassword = zipPassword; o.zipPrefix = zipPrefix;
		 o.zipPostfix = zipPostfix; o.listFile = listFile; o.targetPage = targetPage;
		 o.exportFormat = exportFormat; o.compact = compact;
		o.flatOutput = flatOutput; o.flatPath = flatPath;
	}
}
