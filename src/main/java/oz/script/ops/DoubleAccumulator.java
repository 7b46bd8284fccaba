/*
 * A ShapeWalker that sums cell values into a running total, which weight() reports. A single cell
 * adds BaseDataSource.sumField and a range adds sumCached.
 */
package oz.script.ops;

import oz.client.data.BaseDataSource;

class DoubleAccumulator extends ShapeWalker {

  /**
   * Starts at zero and is never reset, so each separate sum needs a new instance.
   */
  private double total = 0.0;
  public DoubleAccumulator(){
  }

  @Override
  public double weight(){
    return total;
  }
  @Override
  public void visitCell(BaseDataSource cells, int row, int dbx, int dby, boolean fcn){
    // A single cell adds its sum to the total.
    total += cells.sumField(row, dbx, dby, fcn);
  }
  @Override
  public void visitCellRange(BaseDataSource src, int r1, int y, int r2, int x, boolean fun){
    total += src.sumCached(r1, y, r2, x, fun);
  }

}
