/*
 * Holds an ordered list of ChartElement items and passes drawing, hit tests and event checks to
 * each one, skipping null slots. Drawing walks the list from first to last, while the hit tests
 * and handleEvent walk it from last to first. overrideItems is read only by getVisibleItems.
 */
package app.client.shape.chart;

import collections.ObjectArray;
import oz.client.OZRect;
import oz.client.render.Canvas;

public class ChartLayer {

	private ObjectArray items = new ObjectArray(ChartElement.class);
	public ObjectArray<ChartElement> overrideItems;

	public ObjectArray getItems() {
		return this.items;
	}

	public ObjectArray getVisibleItems() {
		if (this.overrideItems != null)
			return this.overrideItems;
		return this.items;
	}

	public void addElement(ChartElement item) {
		items.push(item);
	}

	public void insertItem(int index, ChartElement item) {
		items.insertAt(index, item);
	}

	public ChartElement hitTest(double x, double y) {
		for (int i = items.getCount() - 1; i > -1; i--) {
			ChartElement item = (ChartElement) items.get(i);
			if (item == null)
				continue;
			// The first non-null result wins; an empty list, or null from every item, gives null.
			ChartElement result = item.translate(x, y);
			if (result != null)
				return result;
		}
		return null;
	}

	public ChartElement hitTestEdge(double x, double y) {
		for (int i = items.getCount() - 1; i > -1; i--) {
			ChartElement item = (ChartElement) items.get(i);
			if (item == null)
				continue;
			ChartElement result = item.scale(x, y);
			if (result != null)
				return result;
		}
		return null;
	}

	public void drawAll(Canvas g) {
		int count = items.getCount();
		for (int i = 0; i < count; i++) {
			ChartElement item = (ChartElement) items.get(i);
			if (item == null)
				continue;
			item.draw(g);
		}
	}

	/**
	 * Calls drawLabels on each item, while the method named drawLabels below calls drawOverlay.
	 */
	public void drawOverlays(Canvas g) {
		int count = items.getCount();
		for (int i = 0; i < count; i++) {
			ChartElement item = (ChartElement) items.get(i);
			if (item == null)
				continue;
			item.drawLabels(g);
		}
	}

	public void drawLabels(Canvas g) {
		int count = items.getCount();
		for (int i = 0; i < count; i++) {
			ChartElement item = (ChartElement) items.get(i);
			if (item == null)
				continue;
			item.drawOverlay(g);
		}
	}

	/**
	 * Returns false at the first item, scanning from the end, whose contains rejects ev. Returns
	 * true when every item accepts it, including an empty or all-null list.
	 */
	public boolean handleEvent(OZRect ev) {
		for (int i = items.getCount() - 1; i > -1; i--) {
			ChartElement item = (ChartElement) items.get(i);
			if (item == null)
				continue;
			if (!item.contains(ev)) {
				return false;
			}
		}
		return true;
	}

}
