/*
 * Holds the options of one print run and converts them to and from a flat settings string. The
 * text setters map setting words such as "vertical", "range" or "silent" onto small integer codes.
 * They ignore empty input and keep the old value when the input is unknown or invalid.
 * loadSettings splits a "$oz$"-separated string into the properties map and passes each known key
 * through its setter. toSettingsString writes the codes back as words, and along the way resolves
 * the orientation from a PageFrame. copyTo and copyPrintOptionsTo carry the values to another
 * instance, and the alias members near the end expose the same fields under other names.
 */
package oz.viewer.settings;

import java.util.Iterator;

import app.system.SystemUtils;
import collections.ChainedHashMap;
import collections.IntSize;
import collections.IntHolder;
import collections.OZ;
import oz.client.repository.RepositoryAgent;
import oz.util.StringUtil;
import oz.util.TextBuffer;
import oz.viewer.error.ErrorReporter;
import oz.viewer.error.ReportableException;
import oz.viewer.json.NumericUtils;
import oz.viewer.layout.PageFrame;

/**
 * One instance belongs to the ViewerContext passed to the constructor; owner has no setter, so
 * that link never changes. The int fields hold codes that only make sense together with the
 * mappings in the text setters and in toSettingsString, so a new code needs an entry on both
 * sides.
 */
public class PrintSettings {

	// lock file print modes by their setting name
    public final static ChainedHashMap LOCK_MODES = new ChainedHashMap();
    static {
        // These integers are the values lockFileMode takes. 0 equals the constructor default, so
        // toSettingsString's reverse lookup writes "none" until setLockFileMode picks another
        // name. The values must stay distinct for that reverse lookup to find a single name.
        LOCK_MODES.put("none", 0);
        LOCK_MODES.put("invisible", 1);
        LOCK_MODES.put("disable", 2);
    }
	
	private boolean gather;
	private int spoolPages;
	private boolean adjust;
	private int pagesInOne;
	private boolean collate;
	/**
	 * Set once by the constructor; getSource and getReport return the same object.
	 */
	private ViewerContext owner;
	private boolean allDocument;
	private boolean command;
	/**
	 * 1 for "vertical", 0 for anything else; toSettingsString writes 1 as "vertical" and every
	 * other code as "horizontal".
	 */
	private int pageOrder;
	/**
	 * 1 for "vertical", 2 for "horizontal", which is the constructor default.
	 */
	private int pageOrient;
	private String paperSize;
	/**
	 * Lowercase range word written as print.pagerange; the constructor replaces this empty initial
	 * text with "all".
	 */
	private String pageRangeText = "";
	/**
	 * Every non-blank key=value pair read by loadSettings, under its trimmed key. It is never
	 * emptied in this class, and copyTo merges it into the target's map.
	 */
	private ChainedHashMap properties = new ChainedHashMap();
	/**
	 * 1 all, 2 current, 3 range, 4 selected or any other word. Both setRangeMode overloads keep it
	 * in step with pageRangeText.
	 */
	private int rangeMode;
	/**
	 * 0 until a duplex word or code is set, then 1 none, 2 duplexvertical, 3 duplexhorizontal;
	 * isDuplex treats only 2 and 3 as on.
	 */
	private int duplex;
	/**
	 * Requested orientation from setOrientation(String): 1 portrait, 0 landscape, -1 when none was
	 * given. toSettingsString derives orientation from it.
	 */
	private int pageOrderSetting;
	/**
	 * Orientation actually written out: 0 is landscape and anything else portrait. Each
	 * toSettingsString call recomputes it, so its value before that call is not what gets saved.
	 */
	private int orientation;
	private boolean ignoreError;
	private boolean duplicateFlag;
	private boolean lockOpt;
	private boolean useDefaultPaper; 
	private int copies;
	private boolean inversePaper;
	private boolean printByPage;
	private String printerName;
	private String outputPath;
	private String pages; 
	private boolean dialogEnabled;
	/**
	 * -1 means no paper index chosen; this class only stores the value.
	 */
	private int paperIndex; 
	private boolean adjustedFlag, printOnce, keepFile, closeAfterPrint, useDialogOpt, printProtection;
	private IntSize offset;
	/**
	 * 0 for "true" or "showprintdlg", 1 for "showprogress", 2 for "false" or "silent". isSilent
	 * and isShowProgress test these codes.
	 */
	private int mode; 
	private String format;
	private String source;
	/**
	 * Print zoom in percent; the constructor starts it at 100, and only positive parsed values
	 * replace it.
	 */
	private int scaling;
	private boolean useJobFlag;
	private boolean gray;
	private boolean useStop;
	private String trayName;
	private boolean useTrayName; 
    private boolean showNoPrinter;
	private String noPrinterMessage = "";
	/**
	 * onPrinterError is 1 default, 2 none, 3 user. lockFileMode holds one of the LOCK_MODES
	 * values.
	 */
	private int onPrinterError, lockFileMode;
	private boolean autoRotate; 
    private boolean scaleToFit; 
    private boolean fitToPage; 
    private boolean autoCenter; 
    private boolean borderless;
    private boolean imageCache, dividePage;
	/**
	 * 1 default, 2 true, 3 false, set from the exact words accepted by setCollateMode.
	 */
	private int collateMode;
	/**
	 * Zero-based page indices rebuilt by every setPages call, including one that returns false.
	 */
	private int[] pageIndices;
    private String annotation = "";

	/**
	 * Sets the defaults that a settings string may override. Fields declared further down with
	 * initializers, such as jobName, coverPage, showAll or method, already hold those values when
	 * this body runs, because Java runs all field initializers first.
	 */
	public PrintSettings(ViewerContext aOwner) {
		super();
		// Assigned directly rather than through setExternalModule, so the default stays empty
		// instead of being resolved against the user directory.
		externalModule = "";
		this.owner = aOwner;
		
		rangeMode = 1;
		duplex = 0;
		// -1 marks the orientation as not requested; toSettingsString then takes it from the page
		// frame's visibility.
		pageOrderSetting = -1;
		orientation = -1;
        pageOrient = 2;
		onPrinterError = 1;
		trayName = "";    
		useTrayName = false;
		allDocument = false;
		gather = false;
		paperSize = "";
		// Default spool page count; setSpoolPages accepts only positive replacements.
		spoolPages = 100;
		adjust = true;
		collate = true;
		command = false;
		// 2 is the lowest count that setPagesInOne(int) accepts; the accepted range is 2 to 4.
		pagesInOne = 2;
		ignoreError = false;
		duplicateFlag = false;

		mode = 0;
		lockOpt = false;
		copies = 1;
		scaling = 100;
		useDefaultPaper = false;
		format = "";
		source = "";
		printerName = "";
		outputPath = "";
		inversePaper = false;
		printByPage = false;
		pages = "";  
		dialogEnabled = false;
		offset = new IntSize(0, 0);
		paperIndex = -1;
		adjustedFlag = false;
		pageOrder = 0;
		printOnce = false;
		keepFile = false;
		closeAfterPrint = false;
		useDialogOpt = false;
		// Matches rangeMode 1 set above, so the code and the range word agree from the start.
		pageRangeText = "all";
		printProtection = false;
		useJobFlag = false;
		externalModule = "";
		perPageLargeBundle = false;
		jobName = "";
		gray = false;
		spoolPerCollate = false;
		useStop = false;
		showNoPrinter = false;
		imageCache = false;
		lockFileMode = 0;
		collateMode = 1;
		dividePage = false;
		
		backgroundAlphaDpi = 0;
		properties2= false;
		chartAreaGrayscale= false; 
        imageDisposable = false;

		autoRotate = false;
        scaleToFit = false;
        fitToPage = false;
        autoCenter = false;
        borderless = false;
	}

	public ViewerContext getOwner() {
		return owner;
	}

	public void setAllDocument(boolean aAllDocument) {
		this.allDocument = aAllDocument;
	}
	
	public boolean isAllDocument() {
		return allDocument;
	}

	public void setPrintByPage(boolean aPrintByPage) {
		this.printByPage = aPrintByPage;
	}
	public boolean isPrintByPage() {
		return printByPage;
	}
	

	/**
	 * Only "vertical", in any letter case, gives 1; every other non-empty word, "horizontal"
	 * included, gives 0. Empty text keeps the current value. A null argument throws
	 * NullPointerException from compareTo.
	 */
	public void setPageOrder(String aPageOrder) {
		if (aPageOrder.compareTo("") == 0) {
			return;
		} else {
			
		if (aPageOrder.toLowerCase().compareTo("vertical") == 0) {
			pageOrder = 1;
		} else {
			pageOrder = 0;
			}
		}
	}

	public void setPageOrder(int aPageOrder) {
		this.pageOrder = aPageOrder;
	}

	public int getPageOrder() {
		return pageOrder;
	}

	/**
	 * "vertical" in any case gives 1, and every other non-empty word gives 2. This matches
	 * toSettingsString, which writes 1 as "vertical" and other codes as "horizontal", so both
	 * words survive a round trip.
	 */
	public void setPageOrient(String aPageOrient) {
		if (aPageOrient.compareTo("") == 0) {
			return;
		} else {
		if (aPageOrient.toLowerCase().compareTo("vertical") == 0) {
			pageOrient = 1;
		} else {
			pageOrient = 2;
		}
		}
	}

	
	public void setPageOrient(int aPageOrient) {
		this.pageOrient = aPageOrient;
	}

	public int getPageOrient() {
		return pageOrient;
	}

	
	public void setPageOrderSetting(int aPageOrderSetting) {
		this.pageOrderSetting = aPageOrderSetting;
	}
	public int getPageOrderSetting() {
		return pageOrderSetting;
	}

	public void setOrientation(int aOrientation) {
		this.orientation = aOrientation;
	}

	public int getOrientation() {
		return orientation;
	}

	/**
	 * Empty text is ignored. Zero and negative numbers are dropped without a message. Text that
	 * NumericUtils.parseChecked rejects shows an error dialog and also keeps the old count.
	 * Example: "250" sets 250, while "0" leaves the default 100.
	 */
	public void setSpoolPages(String aSpoolPages) {
		if (aSpoolPages.length() == 0) {
			return;
		}

		int value = 0;
		try {
			value = NumericUtils.parseChecked(aSpoolPages);
		} catch (ReportableException e) {
			ErrorReporter.showErrorDialog(ErrorReporter.translate("61125"), 1020010008, ErrorReporter.translate("61133") , ErrorReporter.describe(e));
			return;
		}
		if (value > 0) {
			spoolPages = value;
		}
	}
	
	public int getSpoolPages() {
		return spoolPages;
	}

	/**
	 * Only 2, 3 or 4 are stored; any other count is dropped silently, so the field never leaves
	 * that range.
	 */
	public void setPagesInOne(int aPagesInOne) {
		if (aPagesInOne > 1 && aPagesInOne < 5) {
			pagesInOne = aPagesInOne;
		}
	}

	/**
	 * A parse failure shows an error dialog, but a number outside 2 to 4 reaches the int overload
	 * and is dropped there without one. Example: "5" changes nothing and reports nothing, while
	 * "x" shows the dialog.
	 */
	public void setPagesInOne(String aPagesInOne) {
		if (aPagesInOne.length() == 0) {
			return;
		}

		int value = 0;
		try {
			value = NumericUtils.parseChecked(aPagesInOne);
		}catch (ReportableException e) {
			ErrorReporter.showErrorDialog(ErrorReporter.translate("61125"), 1020010007, ErrorReporter.translate("61132") , ErrorReporter.describe(e));
			return;
			}
		setPagesInOne(value);
		
		 }
	
	
	public int getPagesInOne() {
		return pagesInOne;
	}

	public void setCollate(boolean aCollate) {
		this.collate = aCollate;
	}
	public boolean isCollate() {
		return collate;
	}

	public void setAdjust(boolean aAdjust) {
		this.adjust = aAdjust;
	}
	
	public boolean isAdjust() {
		return adjust;
	}

	public void setPaperSize(String aPaperSize) {
		this.paperSize = aPaperSize;
	}
	public String getPaperSize() {
		return paperSize;
	}
	
	

	/**
	 * Also refreshes pageRangeText for codes 1 to 4. A code outside that range is stored while
	 * pageRangeText keeps its previous word.
	 */
	public void setRangeMode(int aRangeMode) {
		this.rangeMode = aRangeMode;
		if ( rangeMode == 1 ) {
			pageRangeText = "all";
		} else if ( rangeMode == 2 ) {
			pageRangeText = "current";
		}else if ( rangeMode == 3 ) {
			pageRangeText = "range";
		}else if ( rangeMode == 4 ) {
			pageRangeText = "selected";
		}
	}

	/**
	 * Unlike the int overload, any word other than current, range and all, not only "selected",
	 * gives 4. The lowercased word itself becomes pageRangeText, so toSettingsString writes it
	 * back as read. Example: "Selected" gives 4 and "selected".
	 */
	public void setRangeMode(String aRangeMode) {
		if (aRangeMode.compareTo("") == 0) {
			return;
		} else {
			
		String pattern = aRangeMode.toLowerCase();
		if (pattern.compareTo("current") == 0) {
			rangeMode = 2;
		} else if (pattern.compareTo("range") == 0) {
			rangeMode = 3;
		} else if (pattern.compareTo("all") == 0) {
			rangeMode = 1;
		}else {
			rangeMode = 4;
		}
		pageRangeText = pattern;
		}
		}

	public int getRangeMode() {
		return rangeMode;
	}

	public void setDuplex(int aDuplex) {
		this.duplex = aDuplex;
	}
	
	/**
	 * The three words map to 1 to 3. No word gives 0, and an unknown word leaves the current code.
	 */
	public void setDuplex(String aDuplex) {
		if (aDuplex.compareTo("") == 0) {
			return;
		} else {
			
		String pattern = aDuplex.toLowerCase();
		if (pattern.compareTo("none") == 0) {
			duplex = 1;
		} else if (pattern.compareTo("duplexvertical") == 0) {
			duplex = 2;
		} else if (pattern.compareTo("duplexhorizontal") == 0) {
			duplex = 3;
		}
		}
	}

	public int getDuplex() {
		return duplex;
	}

	public String getPageRangeText() {
		return pageRangeText;
	}

	/**
	 * "gather" turns handout printing on and "normal" turns it off, in any letter case; other
	 * words leave it unchanged.
	 */
	public void setPrintStyle(String aPrintStyle) {
		if (aPrintStyle.compareTo("") == 0) {
			return;
		} else {
			
	
		String pattern = aPrintStyle.toLowerCase();
		if (pattern.compareTo("gather") == 0) {
			gather = true;
		} else if (pattern.compareTo("normal")==0 ) {
			gather = false;
		}
		}
	}
	
	public boolean isGather() {
		return gather;
	}

	public void setGather(boolean aGather) {
		this.gather = aGather;
	}

	public void setIgnoreError(boolean aIgnoreError) {
		this.ignoreError = aIgnoreError;
	}

	public boolean isIgnoreError() {
		return ignoreError;
	}

    public void setLockOpt(boolean aLockOpt) {
        this.lockOpt = aLockOpt;
    }    
    public boolean isLockOpt() {
        return lockOpt;
    }


	
	/**
	 * Two words share each of codes 0 and 2, and unknown words change nothing. toSettingsString
	 * writes "true", "showprogress" or "false", so a loaded "showprintdlg" is saved again as
	 * "true" with the same code.
	 */
	public void setMode(String aMode) {
		if (aMode.compareTo("") == 0) {
			return;
		} else {
	
		String pattern = aMode.toLowerCase();
		if (pattern.compareTo("true") == 0) {
			mode = 0;
		} else if (pattern.compareTo("false") == 0) {
			mode = 2;
		} else if (pattern.compareTo("showprogress") == 0) {
			mode = 1;
		} else if (pattern.compareTo("showprintdlg") == 0) {
			mode = 0;
		} else if (pattern.compareTo("silent") == 0) {
			mode = 2;
		}
		}
	}
	
	/**
	 * Same rules as setSpoolPages: empty text is ignored, parse failures show an error dialog, and
	 * only values above zero replace the count.
	 */
	public void setCopies(String aCopies) {
		 if (aCopies.length() == 0) return;
		 int value = 0;
		 try {
			 value = NumericUtils.parseChecked(aCopies);
		 }catch (ReportableException e) {
			 ErrorReporter.showErrorDialog(ErrorReporter.translate("61125"), 1020010006, ErrorReporter.translate("61131") , ErrorReporter.describe(e));
			 return;
			 }	
	     if (value > 0) {
			copies = value;
			}
	  }

	/**
	 * Percent value; empty text is ignored, a parse failure shows an error dialog, and zero or
	 * negative results keep the previous scaling.
	 */
	public void setScaling(String aScaling) {
		if (aScaling.length() == 0) {
			return;
		}

		int value = 0;	
		try {
			value = NumericUtils.parseChecked(aScaling);
		}catch (ReportableException e) {
			ErrorReporter.showErrorDialog(ErrorReporter.translate("61125"), 1020010006, ErrorReporter.translate("61131") , ErrorReporter.describe(e));
			return;
			}
			
		if (value > 0) {
			scaling = value;
		}
	}
	
	public void setUseDefaultPaper(boolean aUseDefaultPaper) {
		this.useDefaultPaper = aUseDefaultPaper;
	}

	public boolean isUseDefaultPaper() {
		return useDefaultPaper;
	}
	
	public void setInversePaper(boolean aInversePaper) {
		this.inversePaper = aInversePaper;
	}

	public boolean isInversePaper() {
		return inversePaper;
	}

	public void setPrinterName(String aPrinterName) {
		this.printerName = aPrinterName;
	}

	public String getPrinterName() {
		return printerName;
	}

	public void setOutputPath(String aOutputPath) {
		this.outputPath = aOutputPath;
	}

	public String getOutputPath() {
		return outputPath;
	}

	// parses "n" or "n-m" (1-based) into zero-based page indices; null if invalid
	private int[] parseIndices(String indicesText, IntHolder indicesCountHolder) {
		int last, first;
		// Only a dash after the first character splits the text. A leading dash (pos 0) sends the
		// whole text to the single-number branch, where parseChecked decides.
		int pos = indicesText.indexOf("-");
		int[] pageIndices = null;
		try {
			if (pos > 0) {
				String firstText = OZ.substring(indicesText, 0, pos);
				// The 1-based input becomes zero-based here. Example: "3-5" gives first 2 and last
				// 4.
				first = NumericUtils.parseChecked(firstText) - 1;				
				String lastText = OZ.substring(indicesText, pos + 1, indicesText
						.length());
				last = NumericUtils.parseChecked(lastText) - 1;		
			} else {
				String allText = indicesText;
				first = NumericUtils.parseChecked(allText) - 1;
				last = first;
			}
		} catch (Throwable t) {
			return null;
		}
		// Page 0 is clamped to index 0 only after last was computed. So "0" alone (first -1, last
		// -1) is rejected by the next check, while "0-2" becomes indices 0 and 1.
		if (first < 0) {
			first = 0;
		}
		// Reversed ranges such as "5-3" (first 4, last 2) are rejected rather than swapped.
		if (first > last) {
			return null;
		}
		// The holder reports how many indices the returned array holds, which the callers pass on
		// to appendIndices as the count.
		if (first == last) {
			indicesCountHolder.value = 1;
			pageIndices = new int[indicesCountHolder.value];
			pageIndices[0] = first;			
		} else {
			// Example: first 2 and last 4 give a count of 3 and the array {2, 3, 4}.
			indicesCountHolder.value = last - first + 1;
			pageIndices = new int[indicesCountHolder.value];
			for (int pi = 0; pi < indicesCountHolder.value; pi++) {
				pageIndices[pi] = first + pi;				
			}
		}

		return pageIndices;
	}

	// fills pageIndices from a comma separated list of pages and page ranges
	private void parsePrintFlags(String printFlags) {
		String[] flags = StringUtil.split(",", printFlags);
		// Starts from an empty array, so nothing from the previous setPages call survives, even
		// when no item parses.
		pageIndices = new int[0];
		IntHolder indicesCountHolder = new IntHolder(0);
		int pagesCount = 0;
		boolean separatorFound = true;
		int[] indices = null;
		for (int i = 0; i < flags.length; i++) {
			String item = flags[i];
			// Invalid items are dropped and the rest are appended in their given order, duplicates
			// included. Example: "1,3-4,x" gives {0, 2, 3}.
			if ((indices = parseIndices(item, indicesCountHolder)) != null) {			
				pageIndices = appendIndices(pageIndices, pagesCount, indices,
						indicesCountHolder.value);	
						pagesCount += indicesCountHolder.value;						
			}
			// Cleared after the first item, so the whole-text fallback below runs only when the
			// split produced no items at all.
			separatorFound = false;
		}

		// Fallback that parses the untouched text as one item and appends its indices to the
		// still-empty result.
		if (separatorFound) {
			if ((indices = parseIndices(printFlags, indicesCountHolder)) != null) {				
				pageIndices = appendIndices(pageIndices, pagesCount, indices,
						indicesCountHolder.value);				
				 pagesCount += indicesCountHolder.value;
											 
			}
		}

	}

	/**
	 * Builds a new array of exactly pagesCount + indicesCount entries: the first pagesCount old
	 * entries, then the new ones. The null assignments below only clear local variables and do not
	 * affect the caller's arrays.
	 */
	private int[] appendIndices(int[] pageIndices, int pagesCount, int[] indices,
			int indicesCount) {
		int[] dest = new int[pagesCount + indicesCount];
		for (int i = 0; i < pagesCount; i++) {
			dest[i] = pageIndices[i];
		}
		for (int i = 0; i < indicesCount; i++) {
			dest[pagesCount + i] = indices[i];
		}
		pageIndices = null;
		indices = null;
		pageIndices = dest;
		dest = null;
		return pageIndices;
	}

	/**
	 * Returns false when no item parsed. In that case pages keeps its former text, although
	 * pageIndices has already been reset to an empty array. On success the raw text is stored, not
	 * a normalised form, and toSettingsString writes it back.
	 */
	public boolean setPages(String aPages) {	
		parsePrintFlags(aPages);

		if( pageIndices.length == 0)
		{			
			return false;
		}else
		{
			pages = aPages;
			return true;
		}
	}

	public String getPages() {
		return pages;
	}
	
	public int getMode() {
		return mode;
	}
	
	
	public void setDialogEnabled(boolean aDialogEnabled) {
		this.dialogEnabled = aDialogEnabled;
	}

	public boolean isDialogEnabled() {
		return dialogEnabled;
	}

	public void setCopies(int aCopies) {
		copies = aCopies;
	}

	public void setScaling(int aScaling) {
		scaling = aScaling;
	}

	public int getCopies() {
		return copies;
	}

	public int getScaling() {
		return scaling;
	}

	public void setOffset(IntSize aOffset) {
		this.offset = aOffset;
	}

	public IntSize getOffset() {
		return offset;
	}

	public void setPaperIndex(int aPaperIndex) {
		this.paperIndex = aPaperIndex;
	}

	public int getPaperIndex() {
		return paperIndex;
	}
	
	
	public void setPrintOnce(boolean aPrintOnce) {
		this.printOnce = aPrintOnce;
	}
	public boolean isPrintOnce() {
		return printOnce;
	}

	public void setKeepFile(boolean aKeepFile) {
		this.keepFile = aKeepFile;
	}

	public boolean isKeepFile() {
		return keepFile;
	}

	public void setCloseAfterPrint(boolean aCloseAfterPrint) {
		closeAfterPrint = aCloseAfterPrint;
	}

	public boolean isCloseAfterPrint() {
		return closeAfterPrint;
	}

    public void setCommand(boolean aCommand){
        command= aCommand;
    }
    
    public boolean isCommand(){  
        return command;
    }
    

    public void setPrintProtection(boolean aPrintProtection){
        printProtection= aPrintProtection;
    }
    
    public boolean isPrintProtection(){
        return printProtection; 
    }
	public boolean isUseDialogOpt() {
		return useDialogOpt;
	}
	public void setUseDialogOpt(boolean aValue) {
		useDialogOpt = aValue;
	}
	
	public void setUseJobFlag(boolean aUseJob) {
		useJobFlag = aUseJob;
	}
	public boolean isUseJobFlag() {
		return useJobFlag;
	}
	
	/**
	 * Fills pageOrderSetting, not orientation: "portrait" gives 1 and "landscape" 0, in any case,
	 * and other words leave it unchanged. The orientation field changes only through
	 * setOrientation(int), which toSettingsString calls.
	 */
	public void setOrientation(String aPageOrient) {
		if (aPageOrient.compareTo("") == 0) {
			return;
		} else {
		if (OZ.compare(aPageOrient.toLowerCase(), "portrait") == 0) {
			pageOrderSetting = 1;
		} else if (OZ.compare(aPageOrient.toLowerCase(), "landscape") == 0) {
			pageOrderSetting = 0;
			}
		}
	}
	
	private String externalModule;
	/**
	 * Stores the name resolved against the user directory by RepositoryAgent.resolveRelativePath,
	 * so getExternalModule and getPrinterLibrary return the resolved form, not the text passed in.
	 */
	public void setExternalModule(String name){
        externalModule = RepositoryAgent.resolveRelativePath(name, SystemUtils.getUserDir(false));
	}
	public String getExternalModule(){
		return externalModule;
	}
	
	/**
	 * Not part of the settings string, and copyTo leaves it out, so a copy keeps the target's own
	 * class; setPrinterLibraryClass writes here too.
	 */
	private Class handlerClass;
	public void setHandlerClass(Class handlerClass){
		this.handlerClass = handlerClass; 
	}
	public Class getHandlerClass(){
		return handlerClass;
	}

	private boolean perPageLargeBundle;
	public void setPerPageLargeBundle(boolean value){
		perPageLargeBundle = value;
	}
	public boolean isPerPageLargeBundle(){
		return perPageLargeBundle;
	}
	private String jobName = "";
	public void setJobName(String nameOfJob){
		jobName = nameOfJob;
	} 
	public String getJobName(){
		return jobName ;
	}
	
	public void setGray(boolean aValue){
		gray = aValue;
	}
	public boolean isGray(){
		return gray ;
	}
	private String externalModuleEx = "";
	/**
	 * Stored exactly as given, unlike setExternalModule, which resolves its path first.
	 */
	public void setExternalModuleEx(String name){
		externalModuleEx = name;
	}
	public String getExternalModuleEx(){
		return externalModuleEx;
	}

	/**
	 * "default" gives 1, "none" 2 and "user" 3, after lowercasing; other words leave the code
	 * unchanged. toSettingsString writes the same three words back.
	 */
	public void setOnPrinterError(String aValue){
		if (aValue.compareTo("") == 0) {
			return;
		} else {
		String pattern = aValue.toLowerCase();
		if (OZ.compare(pattern,"default") == 0){
			onPrinterError = 1;
		}else if (OZ.compare(pattern,"none")== 0){
			onPrinterError = 2;
		}else if (OZ.compare(pattern,"user")== 0){
			onPrinterError = 3;
		}
		}
	}
	public int getOnPrinterError(){
		return onPrinterError;
	}
	private boolean spoolPerCollate;
	public void setSpoolPerCollate(boolean flag){
		spoolPerCollate = flag;
	} 
	/**
	 * Reports the flag only while collate is on. copyTo copies the raw field, so a stored true
	 * survives while collate is off and shows up again once collate is turned back on.
	 */
	public boolean isSpoolPerCollate(){
		if(isCollate())return spoolPerCollate;
		else{
			return false;
		}
	} 
	public void setTrayName(String aTrayName){
		trayName = aTrayName;
	}
	public String getTrayName(){
		return trayName;
	}
	public void setUseTrayName(boolean value){
		useTrayName = value;
	}
	public boolean isUseTrayName(){
		return useTrayName;
	}
    
	public void setUseStop(boolean aValue){
		useStop = aValue;
	}
	public boolean isUseStop(){  
		return useStop;
	}

	public void setShowNoPrinter(boolean aValue){
		showNoPrinter = aValue;
	}
	public boolean isShowNoPrinter(){
		return showNoPrinter;
	}
	public void setImageCache(boolean imageCache){
		this.imageCache = imageCache;
	}
	public boolean isImageCache(){
		return imageCache;
	}
	public void setNoPrinterMessage(String aValue){
		this.noPrinterMessage = aValue;
	}
	public String getNoPrinterMessage(){
		return noPrinterMessage;
	}
	
	/**
	 * Looks the lowercased name up in LOCK_MODES; a name missing from the table leaves the mode as
	 * it was.
	 */
	public void setLockFileMode(String aValue){
		if (aValue.compareTo("") == 0) {
			return;
		} else {
		String pattern = aValue.toLowerCase();
		Integer intValue = (Integer)LOCK_MODES.get(pattern);
		if (intValue != null) {
			lockFileMode = intValue.intValue();
		}
		}
	}
	
	
	public int getLockFileMode(){
		return lockFileMode;
	}
	
	
	/**
	 * Compares the text as given, without lowercasing it first as the other word setters do. Any
	 * other text, including empty, leaves collateMode unchanged.
	 */
	public void setCollateMode(String aValue){
		if (OZ.compare(aValue, "default")==0){
			collateMode = 1;
		}else if (OZ.compare(aValue, "true")==0){
			collateMode = 2;
		}else if (OZ.compare(aValue,"false") == 0){
			collateMode = 3; 
		}
	}
	public int getCollateMode(){
		return collateMode;
	}
	
	public void setDividePage(boolean dividePage){
		 this.dividePage = dividePage; 
	}
	
	public boolean isDividePage(){
		return dividePage;
	}
	

	/**
	 * The annotation is neither copied by copyTo nor written to the settings string.
	 */
	public void setAnnotation( String annotation) {
		this.annotation = annotation;
	} 

	public String getAnnotation() {
		return annotation;
	} 
	
	
	private int backgroundAlphaDpi;
	/**
	 * Unlike the other numeric setters, any parsed value is stored, zero and negatives included,
	 * and a parse failure returns without an error dialog.
	 */
	public void setBackgroundAlphaDpi(String backgroundAlphaDpiText){
		if (backgroundAlphaDpiText.length() == 0) return;
		try {
			backgroundAlphaDpi = NumericUtils.parseChecked(backgroundAlphaDpiText);
		}catch (ReportableException e) {
			return;
		}
	}
		
	public int getBackgroundAlphaDpi(){
		return backgroundAlphaDpi;
	}
	
	private boolean properties2;
	/**
	 * Sets the print.properties flag held in properties2; the properties map of loaded entries is
	 * a separate field.
	 */
	public void setProperties(boolean propertiesFlag){
		properties2 = propertiesFlag;
	}
	
	public boolean isProperties(){
		return properties2;
	}
		
	
	private boolean chartAreaGrayscale;
	public void setChartAreaGrayscale(boolean chartAreaGrayscale){
		this.chartAreaGrayscale = chartAreaGrayscale;
	}
	public boolean isChartAreaGrayscale(){
		return chartAreaGrayscale;
	}
	
	
    private boolean imageDisposable;
	public void setImageDisposable(boolean imageDisposable){
		this.imageDisposable = imageDisposable; 
	}
	public boolean isImageDisposable(){
		return imageDisposable ;
	}

    public void setAutoRotate(boolean flag){
         autoRotate = flag;
    }
    public boolean isAutoRotate(){
        return autoRotate;
    }

    public void setScaleToFit(boolean flag){
         scaleToFit = flag;
    }
    public boolean isScaleToFit(){
        return scaleToFit; 
    }
    
    public void setFitToPage(boolean flag){
        fitToPage = flag;
    }
    public boolean isFitToPage(){
        return fitToPage;
    }
    
    public void setAutoCenter(boolean flag){
        autoCenter = flag;
    }    
    public boolean isAutoCenter(){
        return autoCenter; 
    }

    public void setBorderless(boolean flag){
        borderless = flag; 
    }    
    public boolean isBorderless(){
        return borderless;
    }

	/**
	 * Copies this object's state into settings, starting with the flags handled by
	 * copyPrintOptionsTo. Not copied: owner, orientation, handlerClass, pageIndices, annotation,
	 * printMode, progressMode and batchMode, which keep the target's values.
	 */
	public void copyTo(PrintSettings settings) {
		copyPrintOptionsTo(settings);
		settings.allDocument = this.allDocument;
		settings.rangeMode = this.rangeMode;
		settings.gather = this.gather;
		settings.paperSize = this.paperSize;
		settings.spoolPages = this.spoolPages;
		settings.adjust = this.adjust;
		settings.collate = this.collate;
		settings.command = this.command;
		settings.pagesInOne = this.pagesInOne;
		settings.pageOrder = this.pageOrder;
		settings.pageOrderSetting = this.pageOrderSetting;
		settings.pageOrient = this.pageOrient;
		settings.onPrinterError = this.onPrinterError;
		settings.trayName = this.trayName;
		settings.ignoreError = this.ignoreError;
		settings.duplicateFlag = this.duplicateFlag;

		settings.mode = this.mode;
		settings.lockOpt = this.lockOpt;
		settings.copies = this.copies;
		settings.useDefaultPaper = this.useDefaultPaper;
		settings.format = this.format;
		settings.source = this.source;
		settings.printerName = this.printerName;
		settings.outputPath = this.outputPath;
		settings.inversePaper = this.inversePaper;
		settings.printByPage = this.printByPage;
		settings.pages = this.pages;  
		settings.dialogEnabled = this.dialogEnabled;
		settings.adjustedFlag = this.adjustedFlag;
		settings.printOnce = this.printOnce;
		settings.keepFile = this.keepFile;
		settings.useDialogOpt = this.useDialogOpt;
		settings.pageRangeText = this.pageRangeText;
		settings.printProtection = this.printProtection;
		// A new IntSize, so replacing the width or height on the copy's offset does not change
		// this object's offset.
		settings.offset = new IntSize(this.offset.width, this.offset.height);
		settings.paperIndex = this.paperIndex;
		settings.closeAfterPrint = this.closeAfterPrint;
		settings.useJobFlag = this.useJobFlag;
		// Copied as stored, already resolved; calling setExternalModule here would resolve the
		// path a second time.
		settings.externalModule = this.externalModule;
		settings.useStop = this.useStop;
		settings.showNoPrinter = this.showNoPrinter;
		settings.noPrinterMessage = this.noPrinterMessage;
        settings.lockFileMode = this.lockFileMode; 
        settings.perPageLargeBundle = this.perPageLargeBundle;
        settings.jobName = this.jobName;
        settings.gray = this.gray;
        settings.externalModuleEx = this.externalModuleEx;
        settings.scaling = this.scaling;
        settings.duplex = this.duplex;
		settings.spoolPerCollate = this.spoolPerCollate;
        settings.useTrayName = this.useTrayName;
 		settings.collateMode = this.collateMode;		
 		settings.imageCache = this.imageCache;
 		settings.dividePage = this.dividePage;
         
 		settings.backgroundAlphaDpi = this.backgroundAlphaDpi;
 		settings.properties2 = this.properties2;
 		settings.chartAreaGrayscale = this.chartAreaGrayscale;
 		settings.imageDisposable = this.imageDisposable;

        settings.autoRotate = autoRotate;
        settings.scaleToFit = scaleToFit;
        settings.fitToPage = fitToPage;
        settings.autoCenter = autoCenter;
        settings.borderless = borderless;
        
        // These three texts travel only through copyTo; toSettingsString and loadSettings do not
        // carry them.
        settings.coverPage = coverPage;
        settings.footer = footer;
        settings.watermark = watermark;
        
		// Merged key by key into the target's own map, so entries the target holds under other
		// keys remain, and both maps then refer to the same value objects.
		Iterator keys = properties.keySet().iterator();
		while (keys.hasNext()) {
			String key = (String) keys.next();
			settings.properties.put(key, this.properties.get(key));
		}

	}
	
	// writes the settings as "key=value" entries, each followed by "$oz$"
	public String toSettingsString(PageFrame pf) {
		TextBuffer tb = new TextBuffer();

		// Holds the word chosen for each coded setting (mode, duplex, printer error) before it is
		// appended.
		String value = "";
		
		tb.append("print.style");
		tb.appendChar('=');
		// Each entry is the key, '=', the value and the "$oz$" terminator, which is the form
		// loadSettings splits on.
		tb.append( (isGather()) ? "gather" : "normal");
		tb.append("$oz$");
					
		tb.append("print.spoolpages");
		tb.appendChar('=');
		tb.append(OZ.toText(Integer.valueOf(getSpoolPages())));
		tb.append("$oz$");


		tb.append("print.usedefaultpaper");
		tb.appendChar('=');
		tb.append((isUseDefaultPaper()) ? "true" : "false");
		tb.append("$oz$");
					
		tb.append("print.adjust");
		tb.appendChar('=');
		tb.append((isAdjust()) ? "true" : "false");
		tb.append("$oz$");
					
		tb.append("print.alldocument");
		tb.appendChar('=');
		tb.append((isAllDocument()) ? "true" : "false");
		tb.append("$oz$");
					
		tb.append("print.collate");
		tb.appendChar('=');
		tb.append((isCollate()) ? "true" : "false");
		tb.append("$oz$");
					
		tb.append("print.copies");
		tb.appendChar('=');
		tb.append(OZ.toText(Integer.valueOf(getCopies())));
		tb.append("$oz$");
		tb.append("print.ignoreerror");
		tb.appendChar('=');
		tb.append((isIgnoreError()) ? "true" : "false");
		tb.append("$oz$");
		tb.append("print.inversepaper");
		tb.appendChar('=');
		tb.append((isInversePaper()) ? "true" : "false");
		
						
		tb.append("$oz$");
					
		tb.append("print.lockopt");
		tb.appendChar('=');
		tb.append(((isLockOpt()) ? "true" : "false"));
		tb.append("$oz$");
					
		tb.append("print.pageorder");
		tb.appendChar('=');
		// Any code other than 1 is written as "horizontal", which setPageOrder(String) reads back
		// as 0.
		tb.append((getPageOrder() == 1) ? "vertical" : "horizontal");
		tb.append("$oz$");
					
		tb.append("print.pageorient");
		tb.appendChar('=');
		// Any code other than 1, the default 2 included, is written as "horizontal", which
		// setPageOrient(String) reads back as 2.
		tb.append((getPageOrient() == 1) ? "vertical" : "horizontal");
		tb.append("$oz$");
					
		tb.append("print.pages");
		tb.appendChar('=');
		// The raw text kept by the last successful setPages call, or empty if none has succeeded.
		tb.append(getPages());
		tb.append("$oz$");
					
		tb.append("print.pagesinone");
		tb.appendChar('=');
		tb.append(OZ.toText(Integer.valueOf(getPagesInOne())));
		tb.append("$oz$");

					
		tb.append("print.size");
		tb.appendChar('=');
		tb.append(getPaperSize());
		tb.append("$oz$");
					
		tb.append("print.printbypage");
		tb.appendChar('=');
		tb.append((isPrintByPage()) ? "true" : "false");
		tb.append("$oz$");
					
		tb.append("print.printername");
		tb.appendChar('=');
		tb.append(getPrinterName());
		tb.append("$oz$");
					
		tb.append("print.pagerange");
		tb.appendChar('=');
		tb.append(getPageRangeText());
		tb.append("$oz$");
					
		tb.append("print.once");
		tb.appendChar('=');
		tb.append((isPrintOnce()) ? "true" : "false");
		tb.append("$oz$");

		// Code 0 is written as "true", 2 as "false" and 1 as "showprogress". setMode maps each of
		// these words back to the same code, so the mode survives a round trip.
		int nMode = getMode();

		if (nMode == 0)
			value = "true";
		else if (nMode == 2)
			value = "false";
		else if (nMode == 1)
			value = "showprogress";
		else if (nMode == 0)
			value = "showprintdlg";
		else if (nMode == 2)
			value = "silent";

		tb.append("print.mode");
		tb.appendChar('=');
		tb.append(value);
		tb.append("$oz$");
					
		tb.append("print.close");
		tb.appendChar('=');
		tb.append((isCloseAfterPrint()) ? "true" : "false");
		tb.append("$oz$");
					
		tb.append("print.command");
		tb.appendChar('=');
		tb.append((isCommand()) ? "true" : "false");
		tb.append("$oz$");
					
		tb.append("print.usedialogopt");
		tb.appendChar('=');
		tb.append((isUseDialogOpt()) ? "true" : "false");
		tb.append("$oz$");
        // This key has no "print." prefix, and loadSettings looks it up under the same name.
        tb.append("printProtection");
        tb.appendChar('=');
        tb.append((isPrintProtection()) ? "true" : "false");
        tb.append("$oz$");
					
        // Resolves the output orientation and stores it, so this call changes getOrientation() as
        // a side effect. With no print.orientation (code -1), a visible page frame gives 1
        // (portrait) and a hidden one 0 (landscape); otherwise the requested code is used as is.
        if(getPageOrderSetting() == -1) {
            if (pf.isVisible()) {
               setOrientation(1);
            } else {
               setOrientation(0);
            }
        }
        else {
           setOrientation(getPageOrderSetting());
        }

			
		tb.append("print.orientation");
		tb.appendChar('=');
		// 0 is written as landscape; 1 and any other code as portrait.
		tb.append((getOrientation() == 0) ? "landscape" : "portrait");
		tb.append("$oz$");

		tb.append("print.externalmodule");
		tb.appendChar('=');
		// The stored, already resolved module path is written; loading it passes the text through
		// setExternalModule again.
		tb.append(getExternalModule());
		tb.append("$oz$");

		tb.append("print.per_page_in_largebundle");
		tb.appendChar('=');
		tb.append((isPerPageLargeBundle())? "true" : "false");
		tb.append("$oz$");
			
		tb.append("print.jobname");
		tb.appendChar('=');
		tb.append(getJobName());  
		tb.append("$oz$");

		tb.append("print.gray");
		tb.appendChar('=');
		tb.append( ( isGray() )? "true" : "false");
		tb.append("$oz$");

		tb.append("print.scaling");
		tb.appendChar('=');
		tb.append(OZ.toText(Integer.valueOf(getScaling())));
		tb.append("$oz$");
			

		// Mirrors setDuplex(String): codes 1 to 3 become the three duplex words.
		nMode = getDuplex();

		if (nMode == 1)
			value = "none";
		else if (nMode == 2)
			value = "duplexvertical";
		else if (nMode == 3)
			value = "duplexhorizontal";

		tb.append("print.duplex");
		tb.appendChar('=');
		tb.append(value);
		tb.append("$oz$");
					
		tb.append("print.externalmoduleEx");
		tb.appendChar('=');
		tb.append(getExternalModuleEx());  
		tb.append("$oz$");


		// Mirrors setOnPrinterError: 1 default, 2 none, 3 user.
		nMode = getOnPrinterError();
		if (nMode == 1){
			value = "default";
		}else if (nMode == 2){
			value = "none";
		}else if (nMode == 3){
			value = "user";
		}
		tb.append("print.onprinterror");
		tb.appendChar('=');
		tb.append(value);
		tb.append("$oz$");

		tb.append("print.usespoolpercollate");
		tb.appendChar('=');
		// Written through isSpoolPerCollate, so the value is "false" whenever collate is off,
		// whatever flag is stored.
		tb.append( (isSpoolPerCollate()) ? "true" : "false");
		tb.append("$oz$");
			
		tb.append("print.trayname");
		tb.appendChar('=');
		tb.append(getTrayName());
		tb.append("$oz$");
					
		tb.append("print.useprintstop");
		tb.appendChar('=');
		tb.append( isUseStop() ? "true" : "false");
		tb.append("$oz$");
			
		tb.append("print.shownoprinter");
		tb.appendChar('=');
		tb.append( isShowNoPrinter() ? "true" : "false");
		tb.append("$oz$");

		tb.append("print.noprintermessage"); 
		tb.appendChar('=');
		tb.append(getNoPrinterMessage());
		tb.append("$oz$");
			
		tb.append("print.lockfileprint");
		tb.appendChar('=');
			int lockMode = getLockFileMode();
			String lockModeText = ""; 
			String key;
			// Scans the whole table for the name whose value equals lockFileMode; a mode missing
			// from the table leaves the text empty.
			for( Iterator iter = LOCK_MODES.keySet().iterator(); iter.hasNext(); ){
				key = (String)iter.next();			
				if( ( (Integer)LOCK_MODES.get(key) ).intValue() == lockMode ){				
					lockModeText = key;					
				}				
			}
		tb.append(lockModeText);
		tb.append("$oz$");
			
		tb.append("print.imagecache");
		tb.appendChar('=');
		tb.append(isImageCache()? "true" : "false");
		tb.append("$oz$");
		
		tb.append("print.dividepage");
		tb.appendChar('=');
		tb.append(isDividePage()? "true" : "false");
		tb.append("$oz$");	
		
		tb.append("print.backgroundalphadpi");
		tb.appendChar('=');
		// Written as the stored number, which can be 0 or negative, since setBackgroundAlphaDpi
		// accepts any parsed value.
		tb.append(OZ.toText(Integer.valueOf(getBackgroundAlphaDpi())));
		tb.append("$oz$");
			
		tb.append("print.properties");
		tb.appendChar('=');
		tb.append(( isProperties() )? "true" : "false");
		tb.append("$oz$");
			
		tb.append("print.chart_areafigures_at_grayscale");
		tb.appendChar('=');
		tb.append(( isChartAreaGrayscale() )? "true" : "false");
		tb.append("$oz$");
			
		tb.append("print.imagedisposable");
		tb.appendChar('=');
		tb.append(( isImageDisposable() )? "true" : "false");
		tb.append("$oz$");
			
		// The result ends with "$oz$" after the last entry, so splitting it yields the entries
		// plus whatever the split gives for the empty tail.
		return tb.toString();		
		
	}
	
	// reads "key=value" entries separated by "$oz$" and applies the known keys
	public void loadSettings(String settings) {
		String[] buf;
        String text;
        int nEqualIndex;
        String sKey, sValue;
        
        // Because each "$oz$" becomes a single "$" before splitting, a lone '$' inside a value
        // also ends an entry.
        settings = settings.replace("$oz$", "$");
		buf = OZ.split(settings, "$");

		for (int i = 0; i < buf.length; i++) {
			// The key and value are cut at the first '=', so any further '=' stays in the value;
			// both halves are then trimmed.
			text = OZ.normalize(OZ.unescape(buf[i]));
			nEqualIndex = text.indexOf("=");
			sKey = OZ.substring(text, 0, nEqualIndex);
			sValue = OZ.substring(text, nEqualIndex + 1, text.length());
			sKey = sKey.trim();
			sValue = sValue.trim();
			// Entries with a blank value are not stored, so they cannot clear a setting. Since the
			// map is never emptied, keys from earlier loadSettings calls are applied again on
			// later calls.
			if (!OZ.isBlank(sValue))
				properties.put(sKey, sValue);
		}

		// Each known key goes through its setter, so the setter's rules apply: empty or unknown
		// words and invalid numbers keep the current value. Keys not listed below stay only in the
		// properties map.
		if (properties.containsKey("print.style"))
			setPrintStyle((String) properties.get("print.style"));

		if (properties.containsKey("print.spoolpages"))
			setSpoolPages((String) properties.get("print.spoolpages"));
				
		if (properties.containsKey("print.usedefaultpaper"))
			setUseDefaultPaper(NumericUtils.parseBoolean((String) properties.get("print.usedefaultpaper"), false));

		// The second argument equals the constructor default for the field: true here and for
		// collate, false for the other flags.
		if (properties.containsKey("print.adjust"))
			setAdjust(NumericUtils.parseBoolean((String) properties.get("print.adjust"),
					true));

		if (properties.containsKey("print.alldocument"))
			setAllDocument(NumericUtils.parseBoolean((String) properties
					.get("print.alldocument"), false));

		if (properties.containsKey("print.collate"))
			setCollate(NumericUtils.parseBoolean((String) properties.get("print.collate"),
					true));

		if (properties.containsKey("print.copies"))
			setCopies((String) properties.get("print.copies"));
			
		if (properties.containsKey("print.ignoreerror"))
			setIgnoreError(NumericUtils.parseBoolean((String) properties.get("print.ignoreerror"), false));
				
		if (properties.containsKey("print.inversepaper"))
			setInversePaper(NumericUtils.parseBoolean((String) properties.get("print.inversepaper"), false));								
			
						
		if (properties.containsKey("print.lockopt"))
			setLockOpt(NumericUtils.parseBoolean(
					(String) properties.get("print.lockopt"), false));
		          

		if (properties.containsKey("print.pageorder"))
			setPageOrder((String) properties.get("print.pageorder"));

		if (properties.containsKey("print.pageorient"))
			setPageOrient((String) properties.get("print.pageorient"));

		// The boolean result is not checked here; an unparsable pages text keeps the previous
		// pages text in place.
		if (properties.containsKey("print.pages"))
			setPages((String) properties.get("print.pages"));

		if (properties.containsKey("print.pagesinone"))
			setPagesInOne((String) properties.get("print.pagesinone"));

		if (properties.containsKey("print.size"))
			setPaperSize((String) properties.get("print.size"));

		if (properties.containsKey("print.printbypage"))
			setPrintByPage(NumericUtils.parseBoolean((String) properties
					.get("print.printbypage"), false));

		if (properties.containsKey("print.printername"))
			setPrinterName((String) properties.get("print.printername"));

		// Applied after the pages text; any word other than current, range and all sets mode 4 and
		// is kept as the range word.
		if (properties.containsKey("print.pagerange"))
			setRangeMode((String) properties.get("print.pagerange"));

		if (properties.containsKey("print.once"))
			setPrintOnce(NumericUtils.parseBoolean((String) properties.get("print.once"),
					false));

		if (properties.containsKey("print.mode"))
            setMode((String) properties.get("print.mode"));

		if (properties.containsKey("print.close"))
			setCloseAfterPrint(NumericUtils.parseBoolean((String) properties.get("print.close"), false));

        if (properties.containsKey("print.command"))
            setCommand(NumericUtils.parseBoolean((String) properties.get("print.command"), false));

		if (properties.containsKey("print.usedialogopt"))
			setUseDialogOpt(NumericUtils.parseBoolean((String) properties.get("print.usedialogopt"), false));
        if (properties.containsKey("printProtection"))
            setPrintProtection(NumericUtils.parseBoolean((String) properties.get("printProtection"), false));		
					
		// This only records the request in pageOrderSetting; the orientation field is derived from
		// it on the next toSettingsString call.
		if (properties.containsKey("print.orientation"))
			setOrientation((String) properties.get("print.orientation"));

		// The path is resolved against the user directory again on the way in.
		if (properties.containsKey("print.externalmodule"))
			setExternalModule((String) properties.get("print.externalmodule"));

		if (properties.containsKey("print.per_page_in_largebundle"))
			setPerPageLargeBundle(NumericUtils.parseBoolean((String) properties.get("print.per_page_in_largebundle"), false));
			
		if (properties.containsKey("print.jobname"))
			setJobName((String) properties.get("print.jobname"));

	 
		if (properties.containsKey("print.gray")) 
			setGray(NumericUtils.parseBoolean((String) properties.get("print.gray"), false)); 
			
		if (properties.containsKey("print.scaling"))
			setScaling((String) properties.get("print.scaling"));


		if (properties.containsKey("print.duplex"))
			setDuplex((String) properties.get("print.duplex"));

		
		if (properties.containsKey("print.externalmoduleEx"))
			setExternalModuleEx((String) properties.get("print.externalmoduleEx"));

		if (properties.containsKey("print.onprinterror"))
			setOnPrinterError((String) properties.get("print.onprinterror"));
	
			
		if (properties.containsKey("print.usespoolpercollate"))
			setSpoolPerCollate(NumericUtils.parseBoolean((String) properties.get("print.usespoolpercollate"), false));
			
		if (properties.containsKey("print.trayname"))
			setTrayName((String) properties.get("print.trayname"));


		if (properties.containsKey("print.useprintstop"))
			setUseStop(NumericUtils.parseBoolean((String) properties.get("print.useprintstop"), false));
			
				
		if (properties.containsKey("print.shownoprinter"))
			setShowNoPrinter(NumericUtils.parseBoolean((String) properties.get("print.shownoprinter"), false));
			
		if (properties.containsKey("print.noprintermessage"))
			setNoPrinterMessage((String) properties.get("print.noprintermessage"));

		
		// An unknown lock name leaves the current mode, as setLockFileMode skips names missing
		// from LOCK_MODES.
		if (properties.containsKey("print.lockfileprint"))
			setLockFileMode((String) properties.get("print.lockfileprint"));
			
		if (properties.containsKey("print.imagecache"))
			setImageCache(NumericUtils.parseBoolean((String) properties.get("print.imagecache"), false));
		
		if (properties.containsKey("print.dividepage"))
			setDividePage(NumericUtils.parseBoolean((String) properties.get("print.dividepage"), false));
			
				
		if (properties.containsKey("print.backgroundalphadpi"))
			setBackgroundAlphaDpi((String) properties.get("print.backgroundalphadpi"));
			
		if (properties.containsKey("print.properties"))
			setProperties(NumericUtils.parseBoolean((String) properties.get("print.properties"), false));
			
		if (properties.containsKey("print.chart_areafigures_at_grayscale"))
			setChartAreaGrayscale(NumericUtils.parseBoolean((String) properties.get("print.chart_areafigures_at_grayscale"), false));
			
		if (properties.containsKey("print.imagedisposable"))
			setImageDisposable(NumericUtils.parseBoolean((String) properties.get("print.imagedisposable"), false)); 
			
	}
	 
    /**
     * The cover page, watermark and footer are not part of the settings string; only their setters
     * and copyTo change them.
     */
    private String coverPage = "";    
    public void setCoverPage( String path){
        coverPage = path; 
    }
    public String getCoverPage(){
       return coverPage; 
    }
    
    private String watermark = "";
    public void setWatermark( String watermark){
        this.watermark = watermark; 
    }
    public String getWatermark(){
        return watermark;
    }

    private String footer = "";
    public void setFooter( String footer){
        this.footer = footer;
    }
    public String getFooter(){
        return footer;
    }

	// ---- members named as the print dialog, the print job and the actions call them ----

	/** The number of copies (getCopies), as the dialogs and print events read it. */
	public int getCopyCount() { return getCopies(); }
	/**
	 * Writes the count with no range check, unlike setCopies(String), which keeps only positive
	 * values.
	 */
	public void setCopyCount(int aCopies) { setCopies(aCopies); }
	public int getPrintCopies() { return getCopies(); }
	public int getPrintQuantity() { return getCopies(); }
	/** Pages printed on one sheet (getPagesInOne). */
	public int getPagesPerSheet() { return getPagesInOne(); }
	/** Handout printing: the gather option, labelled "Handouts" in the options dialog. */
	public boolean isHandOut() { return isGather(); }
	/** Duplex is on for the vertical (2) and horizontal (3) modes; 1 is none. */
	public boolean isDuplex() { return getDuplex() > 1; }
	/** The paper is kept by name (getPaperSize). */
	public String getPaperName() { return getPaperSize(); }
	public void setPaperName(String aName) { setPaperSize(aName); }
	/** The parameter root these settings belong to (getOwner). */
	public ViewerContext getSource() { return getOwner(); }
	public ViewerContext getReport() { return getOwner(); }
	/** The settings as a "key=value$oz$" string (toSettingsString) and back (loadSettings). */
	public String describe(PageFrame pf) { return toSettingsString(pf); }
	/**
	 * Merges into the existing properties rather than starting afresh, so the rules of
	 * loadSettings apply unchanged.
	 */
	public void setOption(String settings) { loadSettings(settings); }

	/**
	 * None of these flags is written by toSettingsString or read by loadSettings; between
	 * instances they travel only through copyPrintOptionsTo.
	 */
	private boolean copiesChecked, customPaper, paperApplied, multiPaperApplied, printCancelled;
	private boolean deferredPrint, fitToPageLocked, multiDocument, multiPaper;
	private boolean readOnly, silent;
	private boolean abortOnError, advancedPrint, alternatePrint, useRange, online;
	private boolean printed, returnToServer, reverse, serverPrint, skipEmpty;
	/**
	 * showAll starts as true and method as 1; every other field here starts at its Java default.
	 */
	private boolean showAll = true, direct;
	private int printCount, method = 1;
	private String documentName = "", userData = "", printerFilterLibrary = "";
	private String pageKey = "";

	public boolean isCopiesChecked() { return copiesChecked; }
	public void setCopiesChecked(boolean b) { copiesChecked = b; }
	public boolean isCustomPaper() { return customPaper; }
	public void setCustomPaper(boolean b) { customPaper = b; }
	public boolean isPaperApplied() { return paperApplied; }
	public void setPaperApplied(boolean b) { paperApplied = b; }
	public boolean isMultiPaperApplied() { return multiPaperApplied; }
	public void setMultiPaperApplied(boolean b) { multiPaperApplied = b; }
	public boolean isPrintCancelled() { return printCancelled; }
	public void setPrintCancelled(boolean b) { printCancelled = b; }
	public boolean isDeferredPrint() { return deferredPrint; }
	public void setDeferredPrint(boolean b) { deferredPrint = b; }
	public boolean isFitToPageLocked() { return fitToPageLocked; }
	public void setFitToPageLocked(boolean b) { fitToPageLocked = b; }
	/** Per-page printing in a large bundle (print.per_page_in_largebundle), as the print dialog reads it. */
	public boolean isLargePagePrint() { return isPerPageLargeBundle(); }
	public boolean isMultiDocument() { return multiDocument; }
	public void setMultiDocument(boolean b) { multiDocument = b; }
	public boolean isMultiPaper() { return multiPaper; }
	public void setMultiPaper(boolean b) { multiPaper = b; }
	/** Report a missing printer (print.shownoprinter), with getNoPrinterMessage(). */
	public boolean isNoPrinterErrorEnabled() { return isShowNoPrinter(); }
	/** Send the print command (print.command). */
	public boolean isPrintCommandRequested() { return isCommand(); }
	public boolean isReadOnly() { return readOnly; }
	public void setReadOnly(boolean b) { readOnly = b; }
	/** Silent print: set so, or print.mode "silent"/"false" (getMode() 2). */
	public boolean isSilent() { return silent || getMode() == 2; }
	public boolean isSilentPrint() { return isSilent(); }
	public void setSilent(boolean b) { silent = b; }
	public boolean isAbortOnError() { return abortOnError; }
	public void setAbortOnError(boolean b) { abortOnError = b; }
	public boolean isAdvancedPrint() { return advancedPrint; }
	public void setAdvancedPrint(boolean b) { advancedPrint = b; }
	public boolean isAlternatePrint() { return alternatePrint; }
	public void setAlternatePrint(boolean b) { alternatePrint = b; }
	/** A page larger than the paper is divided into paper-sized tiles (print.dividepage). */
	public boolean isTilePrint() { return isDividePage(); }
	public boolean isUseRange() { return useRange; }
	public void setUseRange(boolean b) { useRange = b; }
	public boolean isOnline() { return online; }
	public void setOnline(boolean b) { online = b; }
	/** Print every open document with these settings (print.alldocument). */
	public boolean isPrintAll() { return isAllDocument(); }
	public boolean isPrinted() { return printed; }
	public void setPrinted(boolean b) { printed = b; }
	/** The report may be printed once only (print.once). */
	public boolean isRestricted() { return isPrintOnce(); }
	public boolean isReturnToServer() { return returnToServer; }
	public void setReturnToServer(boolean b) { returnToServer = b; }
	public boolean isReverse() { return reverse; }
	public void setReverse(boolean b) { reverse = b; }
	public boolean isServerPrint() { return serverPrint; }
	public void setServerPrint(boolean b) { serverPrint = b; }
	public boolean isSkipEmpty() { return skipEmpty; }
	public void setSkipEmpty(boolean b) { skipEmpty = b; }
	public boolean isShowAll() { return showAll; }
	public void setShowAll(boolean b) { showAll = b; }
	public boolean isDirect() { return direct; }
	public void setDirect(boolean b) { direct = b; }
	public int getPrintCount() { return printCount; }
	public void setPrintCount(int n) { printCount = n; }
	public int getMethod() { return method; }
	public void setMethod(int m) { method = m; }
	public String getDocumentName() { return documentName; }
	public void setDocumentName(String s) { documentName = s; }
	public String getUserData() { return userData; }
	public void setUserData(String s) { userData = s; }
	/** The printer library is the external module (print.externalmodule). */
	public String getPrinterLibrary() { return getExternalModule(); }
	public String getPrinterFilterLibrary() { return printerFilterLibrary; }
	public void setPrinterFilterLibrary(String s) { printerFilterLibrary = s; }
	/** Key of the page that printing starts from; empty for the first page. */
	public String getPageKey() { return pageKey; }
	public void setPageKey(String s) { pageKey = s; }
	/** The class with OZ_GetUserDefinedOption: the external module Ex (print.externalmoduleEx), as PrintTask loads it. */
	public String getCallbackClass() { return getExternalModuleEx(); }
	/** The external module's class once loaded (the handler class the print run calls). */
	public Class getPrinterLibraryClass() { return getHandlerClass(); }
	public void setPrinterLibraryClass(Class c) { setHandlerClass(c); }

	/**
	 * Copies the fields declared in this lower part of the class, including printToFile, visible,
	 * batchTarget and singleFile declared further down; copyTo calls it first. printMode,
	 * progressMode and batchMode are not part of it.
	 */
	private void copyPrintOptionsTo(PrintSettings o) {
		o.copiesChecked = copiesChecked; o.customPaper = customPaper; o.paperApplied = paperApplied;
		o.multiPaperApplied = multiPaperApplied; o.printCancelled = printCancelled;
		o.deferredPrint = deferredPrint; o.fitToPageLocked = fitToPageLocked;
		o.multiDocument = multiDocument; o.multiPaper = multiPaper;
		o.readOnly = readOnly; o.silent = silent; o.abortOnError = abortOnError;
		o.advancedPrint = advancedPrint; o.alternatePrint = alternatePrint;
		o.useRange = useRange; o.online = online; o.printed = printed;
		o.returnToServer = returnToServer; o.reverse = reverse;
		o.serverPrint = serverPrint; o.skipEmpty = skipEmpty; o.showAll = showAll; o.direct = direct;
		o.printCount = printCount; o.method = method; o.documentName = documentName;
		o.userData = userData;
		o.printerFilterLibrary = printerFilterLibrary; o.pageKey = pageKey;
		o.printToFile = printToFile; o.printable = printable; o.visible = visible;
		o.eventDisabled = eventDisabled; o.force = force; o.batchTarget = batchTarget;
		o.singleFile = singleFile;
	}

	// ---- print mode and progress display of a print run ----
	private String printMode = "";
	/**
	 * Only stored and returned here; nothing in this class reads it.
	 */
	private int progressMode = 1;
	private boolean batchMode;

	/** The print mode, e.g. "silent" (print.mode: setMode gives getMode()). */
	public String getPrintMode() { return printMode; }
	/**
	 * Keeps the text exactly as given and also passes it to setMode. An unknown word is therefore
	 * stored here while getMode() stays unchanged.
	 */
	public void setPrintMode(String s) { printMode = s; setMode(s); }
	/** 1 shows the progress dialog when asked for, 2 always, 0 never. */
	public int getProgressMode() { return progressMode; }
	public void setProgressMode(int m) { progressMode = m; }
	/** The print mode asks for the progress display (print.mode "showprogress"). */
	public boolean isShowProgress() { return getMode() == 1; }
	public boolean isBatchMode() { return batchMode; }
	public void setBatchMode(boolean b) { batchMode = b; }

	/** These settings as one value, for setSettings of another report's print options. */
	public PrintSettings getSettings() { return this; }
	/**
	 * Copies from into this object through from.copyTo, so the fields copyTo skips, owner and
	 * orientation among them, keep this object's values.
	 */
	public void setSettings(PrintSettings from) { from.copyTo(this); }
	// ---- the same values under the names the hub's print events read them ----
	public int getCopiesValue() { return getCopies(); }
	public String getPrinterText() { return getPrinterName(); }
	public String getPrinterValue() { return getPrinterName(); }
	public String getTrayNameValue() { return getTrayName(); }
	public String getPaperSizeName() { return getPaperSize(); }
	/** The print zoom in percent (print.scaling). */
	public int getZoomValue() { return getScaling(); }
	/** Handout printing is the "gather" print style; its page count, order and orientation. */
	public boolean isHandout() { return isGather(); }
	public int getHandoutPage() { return getPagesInOne(); }
	public int getHandoutOrder() { return getPageOrder(); }
	public int getHandoutOrientation() { return getPageOrient(); }
	/** "print.usespoolpercollate": spool each collated copy on its own. */
	public boolean isSpoolEachCopy() { return isSpoolPerCollate(); }
	/** Direct output: printed without showing the report (setDirect). */
	public boolean isDirectOutput() { return isDirect(); }
	public boolean isDirectPrint() { return isDirect(); }

	/** The duplex mode by its setting name (print.duplex), "" for the printer's default. */
	public String getDuplexName() {
		// Mirrors setDuplex(String): passing any word returned here back to it restores the same
		// code.
		switch (getDuplex()) {
		case 1: return "none";
		case 2: return "duplexvertical";
		case 3: return "duplexhorizontal";
		default: return "";
		}
	}

	/**
	 * Flags copied only by copyPrintOptionsTo; they start as false.
	 */
	private boolean printToFile, printable, visible, eventDisabled, force, singleFile;

	/** Text output of the pages into one file rather than one file per page (FileExportTask). */
	public boolean isSingleFile() { return singleFile; }
	public void setSingleFile(boolean b) { singleFile = b; }
	/**
	 * Starts empty and is copied by copyPrintOptionsTo; this class only stores it.
	 */
	private String batchTarget = "";

	/** Print into a file instead of the printer (the print dialog's check box). */
	public boolean isPrintToFile() { return printToFile; }
	public void setPrintToFile(boolean b) { printToFile = b; }
	/** The report is to be printed once it is shown. */
	public boolean isPrintable() { return printable; }
	public void setPrintable(boolean b) { printable = b; }
	/** The print output is shown as well (else a refresh shows it). */
	public boolean isVisible() { return visible; }
	public void setVisible(boolean b) { visible = b; }
	/** No "Print" script event is fired for this report. */
	public boolean isEventDisabled() { return eventDisabled; }
	public void setEventDisabled(boolean b) { eventDisabled = b; }
	/** Print even where the settings would skip it (server print). */
	public boolean isForce() { return force; }
	public void setForce(boolean b) { force = b; }
	/** The target of a batch print (prepareBatchPrint). */
	public String getBatchTarget() { return batchTarget; }
	public void setBatchTarget(String s) { batchTarget = s; }
}
