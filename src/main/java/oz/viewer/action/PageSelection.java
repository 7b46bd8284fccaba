/*
 * Public holder of a settings object, an offset and an index that defaults to -1.
 */
package oz.viewer.action;


public class PageSelection
{
  public oz.viewer.settings.ViewerContext  params     = null;
  public int          offset     = 0;
  public int          index     = -1;
}
