/*
 * getEntry and getCount pass straight to private helpers, which return null and 0.
 */
package oz.export.excel;

import oz.export.excel.record.Cursor2;

public class IndexLookup {
	private Cursor2 findEntry(int index) {
		return null;
	}

	private int countEntries() {
		return 0;
	}

	public Cursor2 getEntry(int index) {
		return this.findEntry(index);
	}

	public int getCount() {
		return this.countEntries();
	}
}
