/*
 * Orders shapes for KeyComparator users: both overloads delegate to CompositeShape.compareOrder
 * with each shape's int key.
 */
package app.client.shape;

import collections.KeyComparator;

final class ShapeComparator implements KeyComparator {
  /*
   * Compare function.
   */
  public int compare(ReportComponent shape1, int v1, ReportComponent shape2, int v2) {
    return CompositeShape.compareOrder(shape1,v1, shape2, v2);
  }

  public int compare(Object shape1, int v1, Object shape2, int v2) {
    return compare((ReportComponent) shape1, v1, (ReportComponent) shape2, v2);
  }
}
