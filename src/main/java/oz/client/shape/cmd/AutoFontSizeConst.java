/*
 * Four auto font size setting names; each value equals its field name and is compared as an exact
 * string.
 */
package oz.client.shape.cmd;

public class AutoFontSizeConst {
  public final static String True = "True";

  public final static String False = "False";

  public final static String SmallerOnly = "SmallerOnly";

  public final static String LargerOnly = "LargerOnly";
}
