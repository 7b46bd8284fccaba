package oz.export.drawing;

import collections.ChainedHashMap;
import oz.export.excel.Workbook;

/** 
 * List of picture data that can also be looked up by name
 */
public class NamedItemList extends ObjectList {

	private ChainedHashMap names = new ChainedHashMap();

	public PictureData get(String name) {
		return (PictureData) names.get(name);
	}

	protected Workbook workbook;
	
	/**
	 * @param module
	 */
	public NamedItemList(Workbook module) {
		super();
		workbook = module;
	}

    private PictureData itemAt(int index) {
		return (PictureData) items.get(index);
	}



	/**
	 * @param info - source data
	 * @param filePath - key to store it under
	 */
	public void put(PictureData info, String filePath) {
   		// Only maps the name; the item is not attached to the list.
   		names.put(filePath, info);	        	
	}
	
	/**
	 * @return a new item attached to this list
	 */
	public PictureData newItem() {
		return new PictureData(this);
	}

	@Override
	public void removeAt(int index){
		// The name is removed first because getItem(index) must still find the item.
		names.remove(getItem(index).getPictureName());
		super.removeAt(index);
	}
	
	/**
	 * @param index - 0-based
	 * @return the element found at that location
	 */
	public PictureData getItem(int index) {
		return itemAt(index);
	}

	public PictureData get(int index) {
		return getItem(index);
	}
}
