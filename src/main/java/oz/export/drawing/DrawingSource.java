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
		return 0;
	}
	
	private int index;
	
	
	
	/**
	 * @param index - 0-based
	 * @return the element found at that location
	 */
	public BandElement getElement(int index) {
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
	
}
