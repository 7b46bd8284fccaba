package oz.export.drawing;

import collections.ObjectArray;

/**
 * A collection of items, to facilitate
 * pairing of certain record types
 */
public class ObjectList {
	/**
	 * Initializer - placeholder
	 */
	public ObjectList() {}

	/**
	 * @see java.util.Collection#size()
	 * @see #size()
	 * @return size of the list
	 */
	public int count() {
		return items.getSize();
	}

	/**
	 * @return size of the list
	 */
	public int size() {
		return items.getSize();
	}

	/**
	 * Items to be chained together
	 */
	public ObjectArray items = new ObjectArray(Drawable.class);
	private int nextIndex;
	
	/**
	 * Ordinals come from a counter that only grows, so they stay unique after removals. Duplicates
	 * are not checked, and the item is not detached from any previous list.
	 */
	public void attach(Drawable item) {
		items.add(item);
		item.list = this;
		item.ordinal = nextIndex;
		nextIndex++;
	}
	
	/**
	 * @param element
	 */
	public void detach(Drawable element) {
		// list is cleared even when the element is not in this list.
		int index = indexOfElement(element);
		if (index > -1) {
			removeAt(index);
		}
		element.list = null;		
	}
	/**
	 * @param element
	 * @return 0-based position of the element, or -1 for not found
	 */
	public int indexOfElement(Drawable element) {
		return items.indexOf(element);
	}

	/**
	 * Removes any element at this index
	 * @param index - before removal
	 */
	public void removeAt(int index) {
		// Does not clear the removed element's list field; detach does.
		items.removeAt(index);		
	}
	
	
}
