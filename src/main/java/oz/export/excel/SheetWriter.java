package oz.export.excel;

import java.util.Hashtable;
import collections.Disposable;

/**
 * Output target for one sheet: text, rows, cells, merged ranges, fonts, formats and sheet flags.
 */
public interface SheetWriter extends Disposable {

	
	public abstract void setText(String name); 
	
	public abstract void begin();
	public abstract void writeProperties(Hashtable props); 

	/**
	 * Position of the text in the writer's string table.
	 */
	public abstract int indexOfText(String text);

	public abstract void setRow(int pageNumber);
	public abstract void setScale(double value);

	public abstract void setHeight(double height);
	public abstract void setRowHeight(int rowIndex, double height); 
	
	public abstract void setVisible(boolean isVisible);

	/**
	 * Selects the cell that the following format and value calls apply to.
	 */
	public abstract void setCell(int index, int rowIndex);
	public abstract void mergeCells(int columnCount, int rowCount);
	/**
	 * Merges a block given by its top-left column and row and its span in columns and rows.
	 */
	public abstract void mergeRange(int columnIndex, int rowIndex, int columnCount, int rowCount);

	public abstract int cellCount();
	
	public abstract void setColumnWidth(int columnIndex, int columnSpan); 
	public abstract void setRowSpan(int cellSpan, int rowIndex); 
  	
	public abstract void setSheetIndex(int sheetIndex); 
	public abstract void setColumnFormat(int columnFormat); 
	public abstract void setNumberCell(int index, int rowIndex, int columnIndex, double value); 
	public abstract void setStringCell(int index, int rowIndex, int columnIndex, String value); 
	public abstract void setBlankCell(int columnIndex, int rowIndex, int cellFormat);
	public abstract void setFormulaCell(int columnIndex, int rowSpan, int columnSpan, String text, String label);
	
	public abstract void setBold(boolean isBold);
	public abstract void setItalic(boolean isItalic); 
	public abstract void setFontSize(int fontSize);
	public abstract void setFontColor(int fontColor);
	public abstract void setFontName(String fontName);
	public abstract void setUnderline(int isUnderline);
	
	/**
	 * Writes bytes encoded with the given scheme into a cell; returns an int result.
	 */
	public abstract int writeBinary(int rowIndex, int columnIndex, int length, int offset, String encodingSchemeName, byte[] values); 
	
	public abstract void setAlign(int align);
	public abstract void setBorder(int margins);
	public abstract void setMargin(double margin);
	public abstract int appendRecord(int index, int row, int columnCount, int rowCount, int margin); 

	public abstract void setLocked(boolean isLocked);
	public abstract void setBorderStyle(int styleIndex);
	public abstract void setShadow(int shadowDepth); 
	
	public abstract void setPattern(int patternIndex);
	public abstract void setForeground(int patternColor); 
	public abstract void setBackground(int cornerRadius);
	
	public abstract void setOutline(int lineWidth);
	public abstract void setIndent(double indent);
	public abstract void setStyleIndex(int xfIndex);
	
	public abstract void setWrap(boolean isWrap);
	public abstract void setVerticalAlign(int align);
  	
	/**
	 * Returns the index of a matching font, adding one if none matches.
	 */
	public abstract int findOrAddFont(String fontName, int fontSize, int underline, boolean bold, boolean italic);
	public abstract void setLineSpacing(int h);
  	
	/**
	 * Turns a span flag on or off for the given range.
	 */
	public abstract void setSpan(int to, int index, int isOn);
	public abstract void setRangeEnd(int top, int rowIndex, int columnIndex);
	public abstract void setHidden(boolean isHidden); 
  	
	public abstract int lookupValue(int column);

	public abstract void setShowFormula(boolean showFormula); 
	public abstract void setShowZero(boolean isShowZero); 
	public abstract boolean hasName(String name); 
	public abstract boolean isDefined(String macroName); 
	public abstract void setAutoFilter(boolean hasFilter); 
	public abstract void setProtectMode(int protectMode);
	public abstract void setPageBreak(int firstPageNumber); 
	public abstract void setSorted(boolean sorted); 
	public abstract void setFontFamily(int fontFamily); 
	public abstract boolean hasFont(String fontName); 
	public abstract boolean matches(String rowKey, String label); 
	/**
	 * True when nothing has been written yet.
	 */
	public abstract boolean isEmpty(); 
  	
}
