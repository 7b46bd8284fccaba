package oz.export.drawing;

/** A list of drawables that can be set back to a given number of items. */
public class ItemList extends ObjectList {
	/**
	 * Keeps the first index items and drops the rest.
	 * @param index - number of items to keep
	 */
	public void initialize(int index) {
		while (size() > Math.max(index, 0))
			removeAt(size() - 1);
	}
}
