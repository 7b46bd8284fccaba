package oz.viewer.layout;

import app.client.shape.ShapePage;
import collections.ObjectArray;

/**
 * A group of consecutive pages that PageManager writes to and reads from one page file; the
 * group starts at the running page index startIndex.
 */
public class ItemSelector {

	public int startIndex;
	public ObjectArray items = new ObjectArray(ShapePage.class);

	public boolean contains(ShapePage page) {
		return items.indexOf(page) >= 0;
	}
}
