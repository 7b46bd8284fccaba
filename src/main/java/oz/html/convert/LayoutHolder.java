/*
 * Mutable pair of a BlockFlow and a dirty flag, with a shared EMPTY instance.
 */
package oz.html.convert;

public class LayoutHolder
{
  public static final LayoutHolder EMPTY = new LayoutHolder();

  public BlockFlow layout = null;

  public boolean dirty = false;

  public LayoutHolder()
  {
  }
}
