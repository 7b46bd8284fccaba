package oz.client;

/**
 * Border widths a shape side takes (setLeftBorder etc. hold a NumericValue width).
 */
public final class BorderStyle
{
  private BorderStyle()
  {
  }

  /** No border: a side of width 0. */
  public static NumericValue none()
  {
    return new NumericValue(0.0);
  }
}
