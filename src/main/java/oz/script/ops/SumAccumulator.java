package oz.script.ops;

import oz.client.data.BaseDataSource;

/**
 * Counts the values in rows that are not null.
 */
	class SumAccumulator extends ShapeWalker
	{
	private int sum=0;

	public SumAccumulator() {}
	//=================================  public methods ============================
	
	@Override
	public double weight() {return sum;} 
	public int getSum() {return sum;} 
	
	@Override
	public void visitCell( BaseDataSource ds, int qref, int idGroupKey, int refCol, boolean isColWise )
		{
		// A single cell adds to the running count.
		sum += ds.countNonNull( idGroupKey, refCol, isColWise);
		}
	
	@Override
	public void visitCellRange( BaseDataSource ds, int qref, int idGroupKey, int from, int to, boolean isColWise )
		{
		// Ranges add to the running count.
		sum += ds.countCached( qref, from, to, isColWise );
		}
	}
