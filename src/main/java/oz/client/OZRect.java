package oz.client;

import collections.OZ;

/**
 * Basic rectangle given by its left, top, right and bottom edges.
 */
public final class OZRect {

  
  public double left;
  public double top;
  public double right;
  public double bottom;

  
  public OZRect() {
    this.left = 0.0;
    this.top = 0.0;
    this.right = 0.0;
    this.bottom = 0.0;
  }

  
  public OZRect(double left, double top, double right, double bottom) {
    this.left = left;
    this.top = top;
    this.right = right;
    this.bottom = bottom;
  }

  /**
   * Copy constructor.
   */
  public OZRect(OZRect rect) {
    this.left = rect.left;
    this.top = rect.top;
    this.right = rect.right;
    this.bottom = rect.bottom;
  }

  /**
   * Get the width and height of this rectangle.
   */
  public Point2D2 getSize() {
    // The size is negative when an edge is past its opposite edge.
    return new Point2D2(right - left, bottom - top);
  }

  /**
   * Get the center point of this rectangle.
   */
  public OZPoint getCenter() {
    return new OZPoint((left + right)/2.0, (top + bottom)/2.0);
  }

  /**
   * Return true if the width or height is 0 or negative.
   */
  public boolean isEmpty() {
    // Zero width counts as empty: left 5, right 5 gives true.
    if (left >= right || top >= bottom) {
      return true;
    } else {
      return false;
    }
  }

  /**
   * Return true if this OZPoint is within this rectangle; the right and bottom edges are excluded.
   */
  public boolean containsPoint(OZPoint p) {
    // Half-open: x equal to left is inside, x equal to right is not.
    if (left > p.x || right <= p.x) {
      return false;
    } else if (top > p.y || bottom <= p.y) {
      return false;
    } else {
      return true;
    }
  }

  /**
   * Return true if this OZPoint is within this rectangle with its edges rounded; all edges are included.
   */
  public boolean containsPointNormalized(OZPoint p) {
    // Closed after rounding: with right 9.6 the edge rounds to 10, and x 10 is inside.
    if (OZ.round(left) > p.x || OZ.round(right) < p.x) {
      return false;
    } else if (OZ.round(top) > p.y || OZ.round(bottom) < p.y) {
      return false;
    } else {
      return true;
    }
  }

  /**
   * Return true if this rectangle falls completely within supplied rectangle.
   */
  public boolean isWithin(OZRect spec) {
    // Same test as isContainedBy, seen from the other rectangle; edges that touch count as inside.
    if (spec.left > left) {
      return false;
    } else if (spec.right < right) {
      return false;
    } else if (spec.top > top) {
      return false;
    } else if (spec.bottom < bottom) {
      return false;
    } else {
      return true;
    }
  }

  /**
   * Set the base bounds of this rectangle.
   */
  public void setBounds(double left, double top, double right, double bottom) {
    this.left = left;
    this.top = top;
    this.right = right;
    this.bottom = bottom;
  }

  /**
   * Expand (or shrink) this rectangle on the x and y axis.
   */
  public void inflate(double dx, double dy) {
    // Negative dx or dy shrinks the rectangle. Shrinking by more than half the size inverts the
    // edges and isEmpty() becomes true.
    this.left -= dx;              // move the edges, not the center
    this.top -= dy;
    this.right += dx;
    this.bottom += dy;
  }

  /**
   * Expand or shrink this rectangle by individual edges. Positive numbers will expand (move
   * the edge out from the center); negative numbers will shrink the OZRect (move the edge in
   * from the outside).
   */
  public void inflateEdges(double dLeft, double dTop, double dRight, double dBottom) {
    this.left -= dLeft;
    this.top -= dTop;
    this.right += dRight;
    this.bottom += dBottom;
  }


  /**
   * Shrink or expand a rectangle by individual edges. Positive numbers will shrink the OZRect;
   * negative numbers will expand the rectangle.
   */
  public void deflateEdges(double dLeft, double dTop, double dRight, double dBottom) {
    this.left += dLeft;
    this.top += dTop;
    this.right -= dRight;
    this.bottom -= dBottom;
  }


  /**
   * Translate this rectangle and maintain relative bounds.
   */
  public void translate(double dx, double dy) {
    this.left += dx;
    this.top += dy;
    this.right += dx;
    this.bottom += dy;
  }

  /**
   * Set the bounds of this rectangle to be that of the intersection of two rectangles.
   */
  public boolean intersect(OZRect clientBounds, OZRect drawBounds) {
    // The fields are overwritten even when the rectangles do not overlap. The result is then
    // inverted and false is returned.
    this.left = OZ.max(clientBounds.left, drawBounds.left);
    this.top = OZ.max(clientBounds.top, drawBounds.top);
    this.right = OZ.min(clientBounds.right, drawBounds.right);
    this.bottom = OZ.min(clientBounds.bottom, drawBounds.bottom);
    return (!isEmpty());
  }

  @Override
  public boolean equals(Object obj) {
    if (this == obj) return true;
    if (!(obj instanceof OZRect)) return false;
    OZRect r = (OZRect)obj;
    return (left == r.left) && (top == r.top) && (right == r.right) && (bottom == r.bottom);
  }

  /**
   * Extend the bounds of this rectangle so that they include the given x and y coordinates.
   */
  public void clampTo(double width, double height) {
    // This only grows the rectangle. A rectangle 0,0 to 10,10 clamped to (20, 5) becomes 0,0 to
    // 20,10.
    left = OZ.min(left, width);
    right = OZ.max(right, width);
    top = OZ.min(top, height);
    bottom = OZ.max(bottom, height);
  }

  public boolean isContainedBy(OZRect parent) {
    if (left < parent.left) {
      return false;
    } else if  (top < parent.top) {
      return false;
    } else if  (right > parent.right) {
      return false;
    } else if  (bottom > parent.bottom) {
      return false;
    } else {
      return true;
    }
  }

  public double getWidth() {
    return right - left;
  }

  public double getHeight() {
    return bottom - top;
  }

  @Override
  public String toString() {
    return "OZRect{" +
        "left=" + left +
        ", top=" + top +
        ", right=" + right +
        ", bottom=" + bottom +
        '}';
  }
}
