package oz.export.drawing;

/**
 * Chunks of content related to each other during export
 */
public class Drawable {
	/**
	 * List containing this object
	 */
	public ObjectList list = null;
	
	/**
	 * Sequence number assigned when attached to a list
	 */
	public int ordinal = 0;
	
	/**
	 * Initializer
	 * @param parent - list to attach to; may be null
	 */
	public Drawable(ObjectList parent){
		// Attaching through the list assigns the next ordinal. A null parent leaves the object
		// unattached.
		setList(parent);
	}

	/**
	 * Linear search of the list. Returns -1 when unattached. Unlike the ordinal, the index shifts
	 * as earlier items are removed.
	 */
	private int findIndex() {
		int result = -1;
		if (list != null) {
			result = list.indexOfElement(this);
		}
		return result;
	}
	
	/**
	 * Changes the list associated with the style
	 * @param n - the new one
	 */
	protected void setList(ObjectList n) {
		// Moving to the same list is a no-op, so the ordinal is kept. Detaching first keeps the
		// item in at most one list.
		if (list != n ) {
			if (list != null) {
				list.detach(this);
			}
			if (n != null) {
				n.attach(this);
			}
		}
	}

	/**
	 * Copies attributes of the source; nothing to copy here
	 * @param o2 - the source
	 */
	public void copyFrom(Drawable o2) {
	}

	/**
	 * @return the list
	 */
	public ObjectList getList() {
		return list;
	}

	/**
	 * @return the ordinal
	 */
	public int getOrdinal() {
		return ordinal;
	}

	/**
	 * @return index within the list's backing array, or -1 if no list present
	 */
	public int getIndex() {
		return findIndex();
	}

	
}
