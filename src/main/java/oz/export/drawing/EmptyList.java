/*
 * An item list that reports zero items; the constructor ignores all its arguments.
 */
package oz.export.drawing;

import oz.export.excel.RowStore;

public class EmptyList extends ItemList {
	public EmptyList(Sheet cid, RowStore ozs, byte[] data) {
	}

	@Override
	public int count(){ return 0; }
	@Override
	public int size(){ return count(); }
}
