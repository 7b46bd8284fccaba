package oz.export.text2;

import collections.ObjectArray;
import app.client.shape.ShapeStyle;

/**
 * Items of one output line; flags holds the OR of their kinds, so 1 means rules are present and
 * exactly 1 means rules only.
 */
public class LineBucket { // group of text or rules
	public ObjectArray items = new ObjectArray(ShapeStyle.class);
	public int flags; // combined kinds of the items
}
