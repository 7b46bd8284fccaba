/*
 * Gathers what one spreadsheet export needs: sheets, fonts, cell formats, pictures and shapes in
 * ordered arrays, hash maps that share one object per equal font, format, fill, border, string or
 * image, and raw image bytes in media. Each add method appends an item and records its position in
 * a last... field, and the getCurrent... methods read that position back, so a caller adds an item
 * and then configures it. reset empties everything and leaves one sheet named "noname"; XlsxWriter
 * reads the finished object.
 */
package app.export.spreadsheet;

import collections.ChainedHashMap;
import collections.ThreadContext;
import collections.ObjectArray;

public class Workbook
{
	private boolean structureLocked;
	private boolean windowLocked;
	private boolean windowHidden;
  	private String description;
	private String title;
	private String subject;
	
	private ObjectArray sheets;
	private ObjectArray fonts;
	private ObjectArray cellFormats;
	private ObjectArray pictures;
	private ObjectArray shapes;
	private ChainedHashMap sharedStringIndex;
	private ChainedHashMap fontIndex;
	private ChainedHashMap cellFormatIndex;
	private ChainedHashMap borderIndex;
	private ChainedHashMap fillIndex;
	private ChainedHashMap imageIndex;
	private ChainedHashMap shapeIndex;
	/**
	 * Maps each uniqueName passed to addImage to its latest bytes; XlsxWriter.writeMedia looks
	 * entries up by that same name.
	 */
	public ChainedHashMap media;
	/**
	 * These point at the most recent addition of each kind and feed the getCurrent... methods;
	 * setLastCellFormatIndex and setLastPictureIndex let a caller move two of them to another
	 * item.
	 */
	private int lastSheetIndex;
	private int lastFontIndex;
	private int lastCellFormatIndex;
	private int lastPictureIndex;
	private int lastShapeIndex;

	public Workbook()
	{
	  sheets = new ObjectArray(Worksheet.class);
		fonts = new ObjectArray(Border.class);
		cellFormats = new ObjectArray(CellFormat.class);
		pictures = new ObjectArray(AnchoredPicture.class);
		shapes = new ObjectArray(AnchoredShape.class);
		sharedStringIndex = new ChainedHashMap();
		fontIndex = new ChainedHashMap();
		cellFormatIndex = new ChainedHashMap();
		borderIndex = new ChainedHashMap();
		fillIndex = new ChainedHashMap();
		imageIndex = new ChainedHashMap();
		shapeIndex = new ChainedHashMap();
		media = new ChainedHashMap();
		
		structureLocked = false;
		windowLocked = false;
		windowHidden = false;
		lastSheetIndex = 0;
	    lastFontIndex = 0;
	    lastCellFormatIndex = 0;
	    lastPictureIndex = 0;
	    lastShapeIndex = 0;
	    
		description = "";
		title = "";
		subject = "";
	}

	public boolean isStructureLocked()
	{
		return structureLocked;
	}

	public boolean isWindowLocked()
	{
		return windowLocked;
	}

	public boolean isWindowHidden()
	{
		return windowHidden;
	}

	public String getDescription()
	{
		return description;
	}
	
	public String getTitle()
	{
		return title;
	}
	
  public String getSubject()
	{
		return subject;
	}
	
	public int getSheetCount() 
	{
		return sheets.sizeOf();
	}
	
	public void setLastCellFormatIndex(int cellFormatIndex)
	{
	    this.lastCellFormatIndex = cellFormatIndex;
	}
	
	public void setLastPictureIndex(int pictureIndex)
	{
	    this.lastPictureIndex = pictureIndex;
	}
	
	public ChainedHashMap getSharedStringIndex() 
	{
		return sharedStringIndex;
	}

	public ChainedHashMap getFontIndexes() 
	{
		return fontIndex;
	}

	public ChainedHashMap getCellFormatIndexes() 
	{
		return cellFormatIndex;
	}

	public ChainedHashMap getBorderIndexes()
	{
		return borderIndex;
	}

	public ChainedHashMap getFillIndexes() 
	{
		return fillIndex;
	}

	public ChainedHashMap getImageIndexes()
	{
		return imageIndex;
	}

	public ChainedHashMap getShapeIndexes()
	{
		return shapeIndex;
	}
	
	// Internal helpers
	
	private static final Border defaultFontStyle;
	private static final CellFormat defaultCellFormat;
	
	/**
	 * Scans existing names, returning -1 and adding nothing for a duplicate; otherwise the new
	 * sheet becomes current. Adding "A", "B", then "A" again returns 0, 1, then -1, and the
	 * current sheet stays "B".
	 */
	public int addSheet(String sheetName)
	{
		for(int i = 0; i < sheets.sizeOf(); i++){
				if(((Worksheet)sheets.getAt(i)).getName().equals(sheetName))
					return -1;
		}

		Worksheet sheet = new Worksheet(sheetName);
		sheets.appendIndex(sheet);
	    lastSheetIndex = sheets.sizeOf() - 1;
   		return sheets.sizeOf() - 1;
	}
	
	/**
	 * Returns the value already mapped for a key equal to tempFont; otherwise maps tempFont to
	 * parentFont and returns parentFont, so matching rests on Border's equals and hashCode.
	 */
	private static Border internFont(ChainedHashMap hashMap, Border tempFont, Border parentFont)
	{
		if(hashMap.containsKey(tempFont))
		{
			return (Border)hashMap.get(tempFont);
		}
		hashMap.put(tempFont, parentFont);
		return parentFont;
	}
	
	/**
	 * Returns the format mapped to an equal key, or creates, maps and returns a fresh CellFormat;
	 * internFill, internBorder and internRef follow the same pattern for their types.
	 */
	private static CellFormat internCellFormat(ChainedHashMap hashMap, CellFormat format)
	{
		if(hashMap.containsKey(format))
		{
			return (CellFormat)hashMap.get(format);
		}
		
		CellFormat cellFormat = new CellFormat();
		hashMap.put(format, cellFormat);
		return cellFormat;
	}
	
	private static Fill internFill(ChainedHashMap hashMap, Fill tempFill)
	{
		if(hashMap.containsKey(tempFill))
		{
			return (Fill)hashMap.get(tempFill);
		}
		
		Fill fill = new Fill();
		hashMap.put(tempFill, fill);
		return fill;
	}
	
	private static BorderData internBorder(ChainedHashMap hashMap, BorderData tempBorder)
	{
		if(hashMap.containsKey(tempBorder))
		{
			return (BorderData)hashMap.get(tempBorder);
		}
		
		BorderData border = new BorderData();
		hashMap.put(tempBorder, border);
		return border;
	}
	
	private static ImageRef internRef(ChainedHashMap hashMap, String tempRef)
	{
		if(hashMap.containsKey(tempRef))
		{
			return (ImageRef)hashMap.get(tempRef);
		}
		
		ImageRef ref = new ImageRef();
		hashMap.put(tempRef, ref);
		return ref;
	}
	
	/**
	 * The key is always the shared defaultCellFormat, so the first call creates one CellFormat and
	 * each later call appends that same instance again until reset clears the map;
	 * setCurrentCellFormat can put a different object into the current slot.
	 */
	public int addCellFormat() {
		CellFormat cellFormat = internCellFormat(cellFormatIndex, defaultCellFormat);
		cellFormats.appendIndex(cellFormat);
		lastCellFormatIndex = cellFormats.sizeOf()-1;
		return lastCellFormatIndex;
	}
	
	/**
	 * The image is registered first so its generated file name can be stored on the region the
	 * current sheet creates; the picture is also appended to the workbook-wide list and becomes
	 * current.
	 */
	public int addPicture(int anchor, int side, int width, int depth, String name, byte[] inp) {
		ImageRef iServer = addImage(name, inp);
		AnchoredPicture picture = getCurrentSheet().addRegion(anchor, side, width, depth, iServer.getPath());
		pictures.appendIndex(picture);
		lastPictureIndex = pictures.sizeOf()-1;
		return lastPictureIndex;
	}
	
	public int addShape(int anchor, int side, int width, int depth, int geomType) {
		AnchoredShape shape = getCurrentSheet().addColumn(anchor, side, width, depth, geomType);
		shapes.appendIndex(shape);
		lastShapeIndex = shapes.sizeOf()-1;
		return lastShapeIndex;
	}
	
	public Border getFont(int parentIndex) 
	{
		return (Border)fonts.getAt(parentIndex);
	}
	
	public CellFormat getCellFormat(int index)
	{
		return (CellFormat)cellFormats.getAt(index);
	}
	
	public Worksheet getSheet(int sheetNum)
	{
		return (Worksheet)sheets.getAt(sheetNum);
	}
	
	public String getSheetName(int sheetNum)
	{
			return ((Worksheet)sheets.getAt(sheetNum)).getName();
	}
	
	public int addFont(String fontName, int fontSize, int charSet, boolean bold, boolean italic)
	{
		return addFont(fontName, fontSize, charSet, bold, italic, false, false);
	}
	
	/**
	 * Builds a Border from the arguments, with strike stored as 1 or 0. A new combination is
	 * mapped to itself, appended and returned by position; a repeated one is found by a linear
	 * equals search, so two calls with the same arguments return the same index, and -1 comes back
	 * only if no entry matches.
	 */
	public int addFont(String fontName, int fontSize, int charSet, boolean bold, boolean italic, boolean underline, boolean strike)
	{
		Border value = new Border();
		value.setName(fontName);
		value.setSize(fontSize);
		value.setFamily(charSet);
		value.setBold(bold);
		value.setItalic(italic);
		value.setUnderline(underline);
		value.setStrike(strike?1:0);
		
		if (!fontIndex.containsKey(value))
		{
			Border font = internFont(fontIndex, value, value);
			fonts.appendIndex(font);
			lastFontIndex = fonts.sizeOf() - 1;
			return lastFontIndex;
		}
		else
		{
			Border font = (Border)(fontIndex.get(value));
			for(int index = 0; index < fonts.sizeOf(); index++)
			{
				Border tmp = getFont(index);
				if(tmp.equals(font)) return index;
			}
			return -1;
		}
	}
	
	public Worksheet getCurrentSheet()
	{
		return (Worksheet)(sheets.getAt(lastSheetIndex));
	}
	
	public CellFormat getCurrentCellFormat()
	{
		return (CellFormat)(cellFormats.getAt(lastCellFormatIndex));
	}
	
	public AnchoredPicture getCurrentPicture()
	{
		return (AnchoredPicture)(pictures.getAt(lastPictureIndex));
	}
	
	public AnchoredShape getCurrentShape()
	{
		return (AnchoredShape)(shapes.getAt(lastShapeIndex));
	}
	
	public void setCurrentCellFormat(CellFormat cellFormat)
	{
		cellFormats.put(lastCellFormatIndex, cellFormat);
	}
	
	/**
	 * Returns one ImageRef per distinct string, with its path set to that string; refCount counts
	 * the calls, so adding "x" twice returns the same object with refCount 2.
	 */
	public ImageRef addSharedString(String str) {
	  ImageRef iRef = internRef(sharedStringIndex, str);
		iRef.setPath(str);
		iRef.refCount++;
		
		return iRef;
	}

	public ImageRef addImage(String uniqueName, byte[] inp) {
	  String imgName = "";
		// The counter in the current thread's context grows on every call, even when uniqueName is
		// already known and the new name is then dropped, so image numbers can have gaps.
		imgName = String.format("image%d.jpeg", ThreadContext.current().scale++);
		ImageRef iRef = internRef(imageIndex, uniqueName);
		if (!iRef.isAssigned())
			iRef.setPath(imgName);

		// Bytes are stored on every call, so a repeated uniqueName keeps the latest bytes under
		// the file name chosen first.
		media.put(uniqueName, inp);

		return iRef;
	}
	
	static {
		defaultFontStyle = new Border();
		defaultCellFormat = new CellFormat();
	}
	
	private static final Fill defaultFill = new Fill();
	/**
	 * Returns the format's own value from getFont when it is not null; otherwise the single Fill
	 * stored in borderIndex under the shared defaultFill key, created on first use. resolveBorder
	 * and resolveImage follow the same rule with their own getters and maps.
	 */
	public Fill resolveFill(CellFormat cellFormat)
	{
		if(cellFormat.getFont() != null)
			return cellFormat.getFont();
		Fill fill = internFill(borderIndex, defaultFill);
		return fill;
	}

	private static final BorderData defaultBorder = new BorderData();
	public BorderData resolveBorder(CellFormat cellFormat)
	{
		if(cellFormat.getFill() != null)
			return cellFormat.getFill();
		BorderData border = internBorder(fillIndex, defaultBorder);
		return border;
	}

	private static final ImageRef defaultImage = new ImageRef();
	public ImageRef resolveImage(CellFormat cellFormat)
	{
		if(cellFormat.getAlignment() != null)
			return cellFormat.getAlignment();
		ImageRef image = internRef(shapeIndex, defaultImage.getAlias());
		return image;
	}

	public void resetAllSheets()
	{
		for(int sheetIndex = 0; sheetIndex < this.getSheetCount(); sheetIndex++)
		{
			getSheet(sheetIndex).reset();
		}
	}
	
	/**
	 * Sheets are reset one by one before the array is emptied, since resetAllSheets walks that
	 * array; the final addSheet leaves exactly one sheet, so lastSheetIndex 0 points at a real
	 * sheet.
	 */
	public void reset()
	{
		structureLocked = false;
		windowLocked = false;
		windowHidden = false;
		lastSheetIndex = 0;
	    lastFontIndex = 0;
	    lastCellFormatIndex = 0;
	    lastPictureIndex = 0;
	    lastShapeIndex = 0;
	    
		resetAllSheets();
		sheets.reset();
		fonts.reset();
		cellFormats.reset();
		pictures.reset();
		shapes.reset();
		sharedStringIndex.clear();
		fontIndex.clear();
		cellFormatIndex.clear();
		borderIndex.clear();
		fillIndex.clear();
		imageIndex.clear();
		shapeIndex.clear();
		media.clear();
		
		description = "";
		title = "";
		subject = "";
		
		addSheet("noname");
	}
	
	/**
	 * A description over 255 characters is cleared and false returned; XlsxWriter encrypts the
	 * output whenever the description is not empty and passes it to the encrypting stream.
	 */
	public boolean setDescription(String desc) {
		description = desc;
        if(description.length() > 255)
		{
			description = "";
			return false;
        }
   		return true;
	}
	
	/**
	 * A title over 15 characters is cleared and false returned; an empty subject is still stored
	 * but yields false.
	 */
	public boolean setNames(String title, String subject)
	{
	    this.title = title;
	    this.subject = subject;
	    if(this.title.length() > 15)
	    {
	      this.title = "";
	      return false;
	    }
	    if(this.subject.compareTo("")==0)
	    {
	      return false;
	    }
	    
	    return true;
	}
}
