package oz.script.ops;

import oz.client.data.BaseDataSource;

//=============================================================
// class SampleCounter

// Walks the cube counting the all the non null contents of the
// pivot.

class SampleCounter extends ShapeWalker {
  private int count = 0;
  private String attributeName;
  
  public SampleCounter( String attributeName )
  {
    this.attributeName = attributeName;
  }
  
  @Override
  public double weight()
  {
    return count;
  }

  public int getCount()
  {
    return count;
  }

  @Override
  public void visitCell( BaseDataSource ds, int rdx, int cdx, int bdx, boolean factDataSource )
  {
    // A single cell adds to the count, as ranges do, so visiting a cell after ranges
    // keeps the range total.
    count += ds.countMatches( rdx, cdx, bdx, attributeName, factDataSource );
  }
  
  @Override
  public void visitCellRange( BaseDataSource ds, int rdx, int cdx, int bdxStart, int bdxEnd, boolean factDataSource )
  {
    // Range counts accumulate across every range visited on this walker.
    count += ds.countEquals( rdx, cdx, bdxStart, bdxEnd, attributeName, factDataSource );
  }
}
