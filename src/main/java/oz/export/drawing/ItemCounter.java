package oz.export.drawing;

/**
 * Counts how many of a type of record are attached
 */
public class ItemCounter extends ObjectList {

	/**
	 * The sheet argument is ignored.
	 */
	public ItemCounter(Sheet sheet) {
	}

	/**
	 * @return size of the list
	 */
	@Override
	public int count() {
		// Same result as the inherited count.
		return items.getSize();
	}

	/**
	 * Alias for {@link #count()}
	 */
	@Override
	public int size() {
		return count();
	}
}
