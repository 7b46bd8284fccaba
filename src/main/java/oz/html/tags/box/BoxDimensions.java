/*
 * Mutable four-sided margin values; clone copies each side into a new object, so copied boxes get
 * their own.
 */
package oz.html.tags.box;

public class BoxDimensions {
  public double top;
  public double bottom;
  public double right;
  public double left;

  @Override
  public BoxDimensions clone() {
    BoxDimensions copy = new BoxDimensions();
    copy.top = top;
    copy.bottom = bottom;
    copy.right = right;
    copy.left = left;
    return copy;
  }
}
