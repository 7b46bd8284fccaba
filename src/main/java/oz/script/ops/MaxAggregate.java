package oz.script.ops;

import collections.DoubleArray;
import collections.OZ;
import oz.client.data.BaseDataSource;

/**
 * Keeps a running minimum for group functions (GroupFunction 4, dbmin): index 1 of getMinMax and
 * getRangeCached is the minimum; reports it through weight().
 */
class MaxAggregate extends ShapeWalker {
	private double maximum = Double.MAX_VALUE;

	public MaxAggregate() {
		super();
	}

	@Override
	public double weight() {
		// MAX_VALUE marks "never set", and weight() then reports 0.
		if (maximum == Double.MAX_VALUE) {
			return 0;
		}
		return maximum;
	}
	@Override
	public void visitCell(BaseDataSource dsrc, int level, int from, int to, boolean read) {
		DoubleArray minmax = dsrc.getMinMax(level, from, to, read);
		maximum = minmax.getAt(1);
	}
	@Override
	public void visitCellRange(BaseDataSource dsrc, int level, int from, int to, int cursor, boolean read) {
		DoubleArray values = dsrc.getRangeCached(level, from, to, cursor, read);
		maximum = OZ.min(maximum, values.getAt(1));
	}
}
