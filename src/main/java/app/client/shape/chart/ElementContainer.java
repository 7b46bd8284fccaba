/*
 * Holds pickable chart elements and answers point and rectangle hit queries against them. The
 * backing array is created on the first add, so every query treats a missing array as empty. Both
 * queries scan from the last element to the first, so elements added later take precedence.
 * sortElements orders elements by ascending size and casts each one to PointMesh to read that
 * size.
 */
package app.client.shape.chart;

import collections.ObjectArray;
import oz.client.OZRect;

public class ElementContainer {
	private ObjectArray elements;


	public void addElementAt(int i, Pickable pick) {
		if (elements == null)
			elements = new ObjectArray(Pickable.class);
		elements.insertAt(i, pick);
	}

	public void addElement(Pickable pick) {
		if (elements == null)
			elements = new ObjectArray(Pickable.class);
		elements.appendIndex(pick);
	}

	public DataLabel hitTest(double x, double y) {
		if (elements == null)
			return null;
		// A reverse scan returns the first match from the end, so if elements 0 and 1 both contain
		// the point, element 1's marker is returned.
		for (int i = elements.getCount() - 1; i > -1; i--) {
			Pickable pickable = (Pickable)elements.get(i);
			if (pickable.containsPoint(x, y))
				return pickable.getMarkerRef();
		}
		return null;
	}

	public void collectHits(OZRect ozrect, ObjectArray objectarray) {
		if (elements == null)
			return;
		for (int i = elements.getCount() - 1; i > -1; i--) {
			Pickable pickable = (Pickable)elements.get(i);
			if (pickable.intersects(ozrect))
				objectarray.appendIndex(pickable);
		}
	}



	public void sortElements() {
		if (elements == null)
			return;
		insertionSort(0, elements.getCount() - 1, elements);
	}

	private void insertionSort(int startIndex, int endIndex, ObjectArray array) {
		for(int beginIndex = startIndex + 1; beginIndex <= endIndex; beginIndex++) {
			Pickable obj = (Pickable)array.getAt(beginIndex);
			double size = ((PointMesh)obj).getSize();
			int target = beginIndex;
			// Equal sizes are shifted too, so an element lands before earlier ones of the same
			// size; for sizes [2,5,3], the 3 moves 5 to index 2 and lands at index 1.
			while (target > startIndex  && (  ((PointMesh)array.getAt(target - 1)).getSize() >= size   )) {
				array.put(target, array.getAt(target - 1));
				target--;
			}
			array.put(target, obj);
		}
	}
}
