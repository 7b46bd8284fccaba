package app.client.shape.chart;

import collections.ObjectArray;
import oz.client.OZPoint;
import app.client.shape.ShapeElement;

public class ChartItem {
  public ShapeElement shape;
  public ObjectArray itemList;
  public LabeledChartShape layout;
  public int index;

  public ChartItem() {
    shape = null;
    itemList = null;
    layout = null;
    index = 0; }

  public ChartItem(ShapeElement shape, ObjectArray itemList, LabeledChartShape layout, int index) {
    this.shape = shape;
    // The item list is copied into a new OZPoint array rather than kept as passed.
    this.itemList = new ObjectArray(OZPoint.class, itemList);
    this.layout = layout;
    this.index = index;
  }
}
