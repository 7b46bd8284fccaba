package oz.script.ops;

import collections.DoubleArray;
import collections.OZ;
import oz.client.data.BaseDataSource;

/**
 * Keeps a running maximum for group functions (GroupFunction 3, dbmax): index 0 of getMinMax and
 * getRangeCached is the maximum; reports it through weight().
 */
class MinAggregate extends ShapeWalker {
	private double minimum = -Double.MAX_VALUE;
	public MinAggregate() {
		super();
	}

	@Override
	public double weight() {
		// -MAX_VALUE, which an empty range also gives, marks "never set", and weight() then
		// reports 0.
		if (minimum == -Double.MAX_VALUE) {
			return 0;
		}
		return minimum;
	}
	@Override
	public void visitCell(BaseDataSource dsrc, int level, int from, int to, boolean read) {
		DoubleArray minmax = dsrc.getMinMax(level, from, to, read);
		// A whole cell overwrites the running value. Only range visits combine values with OZ.max.
		minimum = minmax.getAt(0);
	}
	@Override
	public void visitCellRange(BaseDataSource dsrc, int level, int from, int to, int cursor, boolean read) {
		DoubleArray values = dsrc.getRangeCached(level, from, to, cursor, read);
		minimum = OZ.max(minimum, values.getAt(0));
	}
}
