package oz.datamodule.field;

import collections.ObjectArray;

/**
 * Rows inserted into a column before the row at a position and not yet written: the index they
 * are written with and their values.
 */
public class PendingInsert {
	public int index;
	public ObjectArray values;

	public PendingInsert(int index, ObjectArray values) {
		this.index = index;
		this.values = values;
	}
}
