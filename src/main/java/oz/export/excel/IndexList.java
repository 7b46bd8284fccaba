/*
 * Int list whose public count follows the item count through add and remove; remove deletes only
 * the first matching value.
 */
package oz.export.excel;

import collections.IntArrayList;

public class IndexList {
	public int count = 0;
	public boolean dirty = false;
	private IntArrayList items = new IntArrayList();

	public void add(int value) {
		this.items.append(value);
		++this.count;
	}

	public void remove(int value) {
		for (int index = 0; index < this.items.size(); ++index) {
			int element = this.items.get(index);
			if (element == value) {
				this.items.remove(index);
				--this.count;
				break;
			}
		}
	}
}
