package oz.export.drawing;

import oz.export.excel.RowStore;
import oz.export.excel.Workbook;

/**
 * List of pictures; lookups always return null
 */
public class ElementList extends ObjectList {

	/**
	 * The arguments are ignored.
	 */
	public ElementList(Workbook module, Object odtResult, RowStore options) {
	}

	/**
	 * @param index - 0-based
	 * @return the element found at that location
	 */
	public Picture2 getPicture(int index) {
		return pictureAt(index);
	}

	public Picture2 pictureAt(int index) {
		// The cast requires that only Picture2 items are attached.
		return (Picture2) items.get(index);
	}

	public Picture2 get(int index) {
		return pictureAt(index);
	}
}
