/*
 * Holds the settings of one workbook together with the stores that the record writer reads. The
 * constructor builds the stores in dependency order and finishes with setFileVersion(32), which
 * pushes version flags into the sheet container and the row store. getPaletteIndex turns RGB
 * values into palette indexes, either through ByteUtil or through a custom palette grown in
 * sharedStrings and formatTable. write refuses unsupported versions and hands the workbook to a
 * RecordWriter. The count methods sum per-sheet collections of sheetsContainer, and most other
 * members are plain getters and setters.
 */
package oz.export.excel;

import java.util.Hashtable;
import collections.IntIntMap;
import collections.DocumentException;
import collections.IntArrayList;
import collections.OZ;
import oz.export.drawing.ColorTable;
import oz.export.drawing.DrawingSource;
import oz.export.drawing.ElementList;
import oz.export.drawing.FormatList;
import oz.export.drawing.NamedItemList;
import oz.export.drawing.Outline;
import oz.export.drawing.Sheet;
import oz.export.drawing.SheetContext;
import oz.export.drawing.XfRecord;
import oz.export.stream.BaseStream;

/** Excel book object holding the workbook settings and record stores used for writing.
 */
public class Workbook {
	
	/**
	 * This index is passed to fetchRecord by getSheet; it is -1 until setActiveSheet runs.
	 */
	private int activeSheet;
	
	/**
	 * This index is passed to sheetList.getRecord by getCurrentSheet; it is -1 until
	 * setSelectedSheet runs.
	 */
	private int selectedSheet;

	private int firstVisibleSheet;
	
	private int firstPageNumber;
	 
	private String encoding = ""; 
	
	/**
	 * Set by setFileVersion; write tests bits 2 and 4 and only proceeds for values above 8.
	 */
	private int fileVersion;	 
	private ColorTable sheetList;
	private SheetContext sheetsContainer;
	
	private int defaultFontSize;
	private String defaultFontName = "";
	private boolean printGridlines = false;
	private TabPanel fontTable;
  	
	private Block styleTable;  
	private boolean printHeaders;
	private boolean printFooters;
	private FormatList printSettings;
	private RowStore rowStore;
	/**
	 * Chosen by setFileVersion from fileVersion and handed to sheetsContainer.setCount.
	 */
	private int versionFlags;
	
	/** List separator. */
	private String listSeparator; 
	
	private byte[] trueBytes;
	private byte[] falseBytes;

	private boolean openedFromTemplate;
	/**
	 * Custom palette colors in insertion order. Position i is returned as palette index i + 10,
	 * and at most 54 entries are ever added.
	 */
	public IntArrayList sharedStrings;
	private boolean useDefaultPalette;
	/**
	 * Maps an RGB value to its position in sharedStrings, so a repeated lookup returns the same
	 * index without searching.
	 */
	public IntIntMap formatTable;
	
	private boolean saved; 
    
	private int maxRowCount;
	private int maxColumnCount;

	
	/** Workbook protection flag. */
	private boolean protectedFlag = false;
	
	private boolean writeEnabled; 
	
	private boolean fileOpened;
	
	private int defaultRowHeight;
	
	private NamedItemList cellFormatter;
 	
	public Workbook() {
		
		this.sharedStrings = new IntArrayList();
		this.formatTable = new IntIntMap();
		
		// Flags

		this.printGridlines = false;
		this.printHeaders = false;
		this.printFooters = false;
  	
		this.saved = false;
		
		// Global document protection
	
		this.protectedFlag = false;
	
		this.fileOpened = false;
		
		this.biffRecordsEnabled = false;
		this.compressed = false;

		// While this stays true, getPaletteIndex defers to ByteUtil and leaves sharedStrings and
		// formatTable empty.
		this.defaultPaletteFlag = true;
        
        // Copy the default color entries into the palette.
                    
        System.arraycopy(Registers.DEFAULTS, 0, Registers.VALUES, 0, Registers.VALUES.length);
		
		this.colorCache = new ConstantIndex();

		this.openedFromTemplate = false;

		this.defaultRowHeight = 1;
		
		this.cellFormatter = new NamedItemList(this);
    
    	this.listSeparator = " ";
    
    	this.useDefaultPalette = true;
    	
    	this.trueBytes = OZ.toBytes("TRUE");
    	this.falseBytes = OZ.toBytes("FALSE");

    	this.defaultFontSize = 1200;
        
		this.writeEnabled = true;
		
		this.fontTable = new TabPanel();
  
	    this.fontTable.colorCount = 56; 
	    this.fontTable.scaleY = 100; 
	    this.fontTable.scaleX = 100; 
	    this.fontTable.width = 10000;
	    this.fontTable.height = 7000;
		
	    this.styleTable = new Block();  
    	
    	this.printSettings = new FormatList(this);
    	// sheetList is built from printSettings, so printSettings has to exist first.
    	this.sheetList = new ColorTable(this, this.printSettings);
    	this.sheetList.reset();
    	
    	this.sheetStore = new DrawingSource();
		this.palette = new ElementList(this, null, rowStore);
    	
    	this.styleStore = new HtmlTab();
    	this.pageStore = new Outline();
    	
		this.sheetsContainer = new SheetContext(this);
    	
    	this.placeholder = null;
    	
		this.rowStore = new RowStore();

    	// All sheet indexes start at -1 and stay there until the matching setters are called.
    	this.activeSheet = -1;
    	this.selectedSheet = -1;
    	
		this.selectionIndex = -1;

    	this.firstVisibleSheet = -1;
    	this.firstPageNumber = -1;

		this.versionFlags = 0;
    
		this.maxRowCount = 0;
		this.maxColumnCount = 0;
    		
		this.fileVersion = 0;
		
		// setFileVersion calls sheetsContainer.setCount and rowStore.setVersion, so it must run
		// after both are built above.
		this.setFileVersion(32);
		
	}
    
    /** Map an RGB color to a palette index.
     *  @param colorValue RGB color
     *  @return color index
     */
    
    public int getPaletteIndex(int colorValue) {

    	int redValue, greenValue, blueValue;
    	int selection;
    	double distance;
    	
    	int defaultColor = colorValue;
    	int i, cnt;
    
    	// When defaultPaletteFlag is on, ByteUtil.colorIndex maps the color and the custom palette
    	// below is not touched.
    	if (this.defaultPaletteFlag) {
    		return ByteUtil.colorIndex(colorValue);
    	}
    	else {
    		
    		selection = 0;
    		
    		// Already converted
    		
    		if (this.formatTable.containsKey(defaultColor)) { 
    			// Custom colors are numbered from 10, after the fixed indexes 8 (for 0) and 9 (for
    			// 0xFFFFFF).
    			return this.formatTable.get(defaultColor) + 10;
    		}
    		
    		if (defaultColor == 0) {
    			return 8;
    		}

    		if (defaultColor == 0xFFFFFF) {
    			return 9;
    		}
    		
    		// While fewer than 54 custom colors exist, a new color gets the next slot: the first
    		// new color returns 10 and the next returns 11.
    		if (this.sharedStrings.count() < (56 - 2)) {
    			this.formatTable.put(defaultColor, this.sharedStrings.count());
    			this.sharedStrings.addGetIndex(defaultColor);
    			return this.sharedStrings.count() - 1 + 10;
    		}
    		
    		// The masks read red from the low byte and blue from the third byte.
    		redValue   =  defaultColor & 255;
    		greenValue = (defaultColor & 65280) >>> 8;
    		blueValue  = (defaultColor & 16711680) >>> 16;
    		
    		distance = 16777215;
    		cnt = this.sharedStrings.count();

    		// Find the closest color already in the palette

    		for(i = 0; i < cnt; i++) {
    			int elemColor = this.sharedStrings.getAt(i);
    			
    			// This is a weighted distance in which the red difference counts once, green 1.7
    			// times and blue 1.1 times. The smallest distance wins, and selection holds i + 2
    			// so that 0 is left free for color 0.
    			double err = OZ.absInt(redValue - (elemColor & 0xFF))
    				+ OZ.abs((greenValue - ((elemColor & 0xFF00) >>> 8)) * 1.7)
    				+ OZ.abs((blueValue  - ((elemColor & 0xFF0000) >>> 16)) * 1.1);

    			if (OZ.abs(err) < OZ.abs(distance)) {
    				distance = err;
    				selection = i + 2;
    			} 
    		}   
    		
    		// pow is the same weighted distance measured to color 0. If color 0 is closer than
    		// every entry, selection 0 returns 8, the index used for 0, and nothing is cached.
    		double pow = OZ.absInt(redValue) + OZ.abs((greenValue) * 1.7) + OZ.abs((blueValue) * 1.1);   
    		
    		if (OZ.abs(pow) < OZ.abs(distance)) {
    			distance = pow;
    			selection = 0;
    		}
    		else {
    			// Only a match to a palette entry is cached, so the next lookup of this color
    			// returns at once.
    			this.formatTable.put(defaultColor, selection - 2);
    		}

    		// For example, with all 54 entries used and entry 3 closest, selection is 5 and the
    		// result is 13.
    		return selection - 2 + 10;
    	}
    }

	
	/** Enable the default palette. */
	
	public void setUseDefaultPalette(boolean flag) {
		// Writes defaultPaletteFlag, the field that getPaletteIndex and isUseDefaultPalette read.
		defaultPaletteFlag = flag;
	}
	
	/** Init workbook file-format version and flags. */
  	
	private void setFileVersion(int version) {
    	
    	this.fileVersion = version;
    	
    	// Versions of 32 and above get the flags 0x2020 and lower ones get 0x820; the version
    	// itself also goes to the row store.
    	if (this.fileVersion >= 32) {
    		this.versionFlags = 0x2020;
    	}
    	else {
    		this.versionFlags = 0x820;
    	}
    	
    	this.sheetsContainer.setCount(this.versionFlags);
    	
    	this.rowStore.setVersion(this.fileVersion);
    	
    	
	}
	
	/** Write the workbook. 
	 *  @param config export options.
	 */
	
	public void write(Hashtable config) {
		// The null stream is handed on to RecordWriter.export.
		write(null, config);
	}
	
	public void write(BaseStream charStream, Hashtable config) {
		
		// A version value with bit 2 or bit 4 set is refused before anything is written.
		if (((this.fileVersion & 2) != 0)
		|| ((this.fileVersion & 4) != 0)
		) { 
			throw new DocumentException("Can not write Excel 2.1/3.0 files");
		}
		else {
			RecordWriter writer = new RecordWriter(this);
				
        	// Only versions above 8 reach the writer. The constructor's 32 has neither bit 2 nor
        	// bit 4 set and is above 8, so it is written.
        	if (this.fileVersion > 8) {
        	   // When countCells is nonzero, one entry is added to sheetStore before export; an
        	   // empty workbook skips it.
        	   if (this.countCells() > 0) {

        		   this.sheetStore.addRef(this.sheetStore.addBook(TextHolder.EMPTY_MARKER, null),  
        				   0, 0, false);
        	   } 
        	   
        	   writer.export(charStream, config);
        	}
        	else {
        		throw new DocumentException("Not support");
        	}
        	
        	writer = null;
		}
	}

    
	// Getter Methods

    public FormatList getPrintSettings() {
		return printSettings;
	}

	public boolean isUseDefaultPalette() {
		return defaultPaletteFlag;
	}

	public RowStore getRowStore() {
		return this.rowStore;
	}	
	
	public DrawingSource getSheetStore() {
		return this.sheetStore;
	}
	
	public HtmlTab getStyleStore() {
		return this.styleStore;
	}
	
	public Outline getPageStore() {
		return this.pageStore;
	}

	public ConstantIndex getColorCache() {
		return colorCache;
	}


	/**
	 * Sums getItemCounter().size() over every sheet in sheetsContainer; the result is 0 when there
	 * are no sheets.
	 */
	public int countRows() {

		int count, i;
		
		count = 0;
		
		for(i = 0; i < this.sheetsContainer.size(); i++) {
			count = count + this.sheetsContainer.fetchRecord(i).getItemCounter().size();
		}
		
		return count;
	}
	
	/**
	 * Adds each sheet's named items to its shape list size; write uses a nonzero total to decide
	 * on the sheetStore entry.
	 */
	public int countCells() {
		int cnt = 0;
		int i;

		for(i = 0; i < this.sheetsContainer.size(); i++) {
			cnt = cnt + this.sheetsContainer.fetchRecord(i).getNamedItems().size() 
					+ this.sheetsContainer.fetchRecord(i).getShapeList().size();
		}
		
		return cnt;
	}
	
	/**
	 * Sums the row count of each sheet's outline.
	 */
	public int countFormulas() {
		int count = 0; 
		
		for(int i = 0; i < this.sheetsContainer.size(); i++) {
			count = count + this.sheetsContainer.fetchRecord(i).getOutline().getRowCount();
		}
		
		return count;
	}
	
	
	/**
	 * Sums the size of each sheet's shape collection.
	 */
	public int countMerges() {

		int i;
		int count;
		
		count = 0;
		
		for(i = 0; i < this.sheetsContainer.size(); i++) {
			count = count + this.sheetsContainer.fetchRecord(i).getShapeCollection().size();
		}
		return count;
	}
	
	public boolean isSaved() {
		return this.saved;
	}
	
	public int getMaxRowCount() {
	  return this.maxRowCount;
	}
  	
	public int getMaxColumnCount() {
		return maxColumnCount;
	}
	
  	/** @return true when the workbook is protected */
  	
	public boolean isProtected() {
		return protectedFlag;
	}

	public boolean isWriteEnabled() {
		return writeEnabled;
	}
  	
	public int getActiveSheet() {
  	 	return this.activeSheet;
	  	
	}

	/**
	 * Uses activeSheet as last set by setActiveSheet; the constructor leaves it at -1.
	 */
	public Sheet getSheet() {
		return this.getSheetsContainer().fetchRecord(this.getActiveSheet());
	}
	
	public int getSelectedSheet() {
		return this.selectedSheet;
	}
  
	public int getFirstVisibleSheet() {
		return this.firstVisibleSheet;
	}
  	
	public int getFirstPageNumber() {
		return this.firstPageNumber;
	}	

	public int getFileVersion() {
		return this.fileVersion;
	}
	
	public ColorTable getSheetList() {
		return this.sheetList;
	}

	/**
	 * Looks up selectedSheet in sheetList rather than in sheetsContainer, so the result is an
	 * XfRecord, not a Sheet.
	 */
	public XfRecord getCurrentSheet() {
		  
		return this.getSheetList().getRecord(this.getSelectedSheet());
	}
	
	public SheetContext getSheetsContainer() {
		return this.sheetsContainer;
	}
	
	public TabPanel getFontTable() {
		return this.fontTable;
	}

	public Block getStyleTable() {
		return this.styleTable;
	}

	public int getDefaultFontSize() {
		return defaultFontSize;
	}

	public String getDefaultFontName() {
		return defaultFontName;
	}

	public boolean isPrintGridlines() {
		return printGridlines;
	}

	public boolean isPrintHeaders() {
		return printHeaders;
	}

	public boolean isPrintFooters() {
		return printFooters;
	}

	public int getDefaultRowHeight() {
		return defaultRowHeight;
	}
 
	public NamedItemList getCellFormatter() {
		return cellFormatter;
	}

	/** @return encoding scheme name. */
	public String getEncoding() {
		return encoding;
	}

	public void setEncoding(String encodingScheme) {
		this.encoding = encodingScheme;
	}

	public boolean isOpenedFromTemplate() { 
		return openedFromTemplate;
	}
 
	public ElementList getPalette() {
		return this.palette;
	}

	public boolean isBiffRecordsEnabled() {
		return biffRecordsEnabled;
	}

	public boolean isCompressed() {
		return compressed;
	}

	public void setActiveSheet(int activeSheet) {
		this.activeSheet = activeSheet;
	}

	public void setSelectedSheet(int selectedSheet) {
		this.selectedSheet = selectedSheet;
	}
	
	/**
	 * Stores firstVisibleSheet, which getFirstVisibleSheet returns.
	 */
	public void setDefaultFlag(int firstVisibleSheet) {
		this.firstVisibleSheet = firstVisibleSheet;
	}

	public void setFirstPageNumber(int firstPageNumber) {
		this.firstPageNumber = firstPageNumber;
	}

	private DrawingSource sheetStore;
	private ElementList palette;
	private Outline pageStore;
	private Object placeholder;
	private HtmlTab styleStore;
	private ConstantIndex colorCache;
	private boolean biffRecordsEnabled;
	private boolean compressed;
    
	private int selectionIndex;

	private boolean defaultPaletteFlag;

	/** Index of the drawn shape that the shape setters of WorkbookWrapper change; -1 for none. */
	private int secondaryPicture = -1;

	public int getSecondaryPicture() {
		return secondaryPicture;
	}

	public void setSecondaryPicture(int index) {
		secondaryPicture = index;
	}

	private boolean readOnly;

	/** Windows code page written to the CODEPAGE record (1200: UTF-16). */
	private int codePage = 1200;

	public int getCodePage() {
		return codePage;
	}

	public void setCodePage(int value) {
		codePage = value;
	}

	/** VBA project entries; with none, no code names are written and the stream is not copied. */
	private final MacroStorage macroStorage = new MacroStorage();

	public MacroStorage getMacroStorage() {
		return macroStorage;
	}

	/** The fonts (FONT records), five built in; entry 4 is never written. */
	public FormatList getFonts() {
		return printSettings;
	}

	/** The sheet the page-setup setters of WorkbookWrapper address: the active one. */
	public Sheet getDefaultSheet() {
		return getSheet();
	}

	public void setReadOnly(boolean readOnly) {
		this.readOnly = readOnly;
	}
}
