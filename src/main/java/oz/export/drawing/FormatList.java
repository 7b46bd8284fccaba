package oz.export.drawing;

import oz.export.excel.Workbook;

/**
 * Starts with five formats, indexes 0 to 4.
 */
public class FormatList extends ItemList {
	private Workbook owner;
	public FormatList(Workbook wbook) {
		owner = wbook;
		newFormat();
		newFormat();
		newFormat();
		newFormat();
		newFormat();
	}

  	private TextStyle formatAt(int index){
  		return ((TextStyle)items.get(index));
  	}

	/**
	 * Overrides the base so the list's items are left as they are.
	 */
	@Override
	public void initialize(int index) {
		// intentionally does nothing for formats
	}

	public TextStyle newFormat(){
    return new TextStyle(this);
  	}

  	/**
  	 * Always appends a new format before returning the last index.
  	 */
  	public int lastIndex() {
  		newFormat();
    	return size() - 1;
	}

	/**
	 * Returns the index of the first matching format (index 4 is skipped);
	 * if none matches, a copy is added and its index returned.
	 */
	public int indexOf(TextStyle value) {
		// Index 4 is never returned as a match, so a value equal only to it gets a new copy.
		for (int i=0; i < size(); i++)
			if ((i != 4) && (getFormat(i).sameStyle(value)))
				return i;
	    TextStyle item = newFormat();
	    item.copyFrom((Drawable)value);
	    return item.getIndex();
	}

	public TextStyle getFormat(int index){
		return formatAt(index);
	}

	/** Index of the first format (index 4 skipped, as in indexOf) equal to value, or -1. */
	public int findStyle(TextStyle value) {
		for (int i = 0; i < size(); i++)
			if ((i != 4) && (getFormat(i).sameStyle(value)))
				return i;
		return -1;
	}

	public TextStyle get(int index) {
		return formatAt(index);
	}
}
