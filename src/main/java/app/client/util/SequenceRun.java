package app.client.util;

import collections.ObjectArray;
import app.client.shape.chart.StringRow;
import common.io.CJDataInputStream;
import common.io.CJDataOutputStream;

import java.io.IOException;

public class SequenceRun extends ChartTreeSeries {

  public SequenceRun(
    ObjectArray weights,
    ObjectArray values,
    NamedTreeNode head,
    ObjectArray valueArray,
    ObjectArray leaves,
    ObjectArray children,
    StringRow strings,
    StringRow indices,
    boolean flag) {
    super(weights, values, head, valueArray, leaves, children, strings, indices, flag);
  }

  public SequenceRun(CJDataInputStream i, int v) throws IOException {
    super(i, v);
  }

  /**
   * How many levels the selected level of detail takes from the deepest one (level + 1): 0 while
   * no level is selected, 1 for the deepest nodes (the countFrom/identity rules of ChartTreeSeries
   * that test level above 0 test count above 1 here).
   */
  protected int count;

  @Override
  public void setRowIndex(int levelDepth) {
    super.setRowIndex(levelDepth);
    this.count = this.level + 1;
  }

  @Override
  public void writeTo(CJDataOutputStream o, int v) throws IOException {
    super.writeTo(o, v);
  }

  /**
   * Steps rowIndex forward through levelNodes and returns how many nodes the step covers, or -1
   * when none remain. With count above 1 the step is forced to 1.
   */
  @Override
  public int countFrom(int y) {
    if (this.levelNodes == null || 1 > this.levelNodes.getCount()) {
      return -1;
    }

    if (1 < this.count) {
      y = 1;
    }

    // First call: rowIndex is reset to 0 without advancing, and the step is clipped to the nodes
    // left. Example: 3 nodes, y = 5 gives 3.
    if (0 > this.rowIndex) {
      this.rowIndex = 0;

      if (this.levelNodes.getCount() <= this.rowIndex + y) {
        return this.levelNodes.getCount() - this.rowIndex;
      }

      return y;
    }

    // Later calls refuse a step that would reach or pass the end rather than clipping it.
    if (this.levelNodes.getCount() <= this.rowIndex + y) {
      return -1;
    }

    this.rowIndex += y;
    return y;
  }

  @Override
  public int identity(int y) {
    // Only with count exactly 1 is the sum of leaf counts over the next y nodes used; a missing or
    // out-of-range position gives 1.
    if (1 != this.count) {
      return super.identity(y);
    }

    if (this.levelNodes == null || 0 > this.rowIndex || this.levelNodes.getCount() <= this.rowIndex) {
      return 1;
    }

    int c = 0;

    for (int i = 0; i < y && this.levelNodes.getCount() > this.rowIndex + i; i++) {
      c += ((NamedTreeNode)this.levelNodes.get(this.rowIndex + i)).leafCount();
    }

    return c;
  }

  @Override
  public boolean isAvailable() {
    return 0 != this.count;
  }

  @Override
  public boolean isPeriodic(int x, int y) {
    // Node 0 and indexes past the end count as periodic; otherwise a node is periodic only when it
    // is its parent's first child.
    return (1 <= x && this.levelNodes.getCount() >= x + 1)
      ? ((NamedTreeNode)this.levelNodes.get(x)).getParent().getChild(0) == this.levelNodes.get(x)
      : true;
  }

  @Override
  public int getKind() {
    return 11;
  }
}
