package oz.script.ops;

import collections.DoubleArray;
import oz.client.data.BaseDataSource;

//=============================================================
// class StatsAverage

// Walks the cube calculating the average of all the non-null
// cell values.  Calls the DataSource summation API proc for
// each cube range.

class StatsAverage extends ShapeWalker {
  /**
   * Holds the latest average, returned as the walker's weight.
   */
  private double value;
  private DoubleArray stats = new DoubleArray();
  
  public StatsAverage()
  {
    value = 0.0;
    stats.add( 0.0 ); // sum
    stats.add( 0.0 ); // count
  }
  
  @Override
  public double weight()
  {
    return value;
  }
  
  @Override
  public void visitCell( BaseDataSource ds, int rdx, int cdx, int bdx, boolean factDataSource )
  {
    // A single cell replaces the running value outright instead of adding to the range totals.
    value = ds.averageField( rdx, cdx, bdx, factDataSource );
  }
  
  @Override
  public void visitCellRange( BaseDataSource ds, int rdx, int cdx, int bdxStart, int bdxEnd, 
      boolean factDataSource )
  {
    // Calculate the the sum and non-null count  
    DoubleArray minMax = ds.getMinMaxCached(rdx, cdx, bdxStart, bdxEnd, factDataSource);
    // Slot 0 of the cached result is added to the running sum and slot 1 to the non-null count.
    stats.set( 0, stats.get(0) + minMax.getAt(0) ); // sum
    stats.set( 1, stats.get(1) + minMax.getAt(1) ); // count
    // A zero sum yields 0.0 without dividing, so an empty walk with count 0 gives 0.0 and not NaN;
    // sum 12 over count 4 gives 3.0.
    value = (stats.get(0) == 0.0) ? 0.0 : stats.get(0) / stats.get(1);
  }
}
