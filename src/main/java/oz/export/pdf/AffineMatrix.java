/*
 * Plain holder for the six coefficients of a two-dimensional affine transform, with no behaviour.
 */
package oz.export.pdf;

public class AffineMatrix {
  //-------------------------------------------------------------------------
  public double scaleX;
  public double shearY;
  public double shearX;
  public double scaleY;
  public double translateX;
  public double translateY;
  //-------------------------------------------------------------------------
}
