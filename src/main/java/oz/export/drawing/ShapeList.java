package oz.export.drawing;

import collections.ObjectArray;

public class ShapeList extends ObjectList {	

	/**
	 * @param sheet
	 * @param names
	 */
	public ShapeList(Sheet sheet, NamedItemList names) {
		super();
		this.sheet = sheet;
		this.names = names;
		// The list has just been created, so this clear changes nothing.
		pictures.clear();
	}
	protected Sheet sheet;
	protected NamedItemList names;
	
	/**
	 * Assembles definition of images and shapes in the sheet
	 * 
	 */
    protected ObjectArray pictures = new ObjectArray(SheetPictureRecord.class);

	/**
	 * @param index - 0-based
	 * @return the element found at that location
	 */
	private SheetPictureRecord pictureAt(int index) {
		// Reads items, not the pictures array.
		return (SheetPictureRecord) items.get(index);
	}

	/**
	 * @param index - 0-based
	 * @return the element found at that location
	 */
	public SheetPictureRecord getPicture(int index) {
		return pictureAt(index);
	}

	/**
	 * @return the named items
	 */
	public NamedItemList getNames() {
		return names;
	}


	public SheetPictureRecord newPicture() {
		return new SheetPictureRecord(this);
	}
}
