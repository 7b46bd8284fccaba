package oz.viewer.action;

import oz.viewer.settings.ReportParams;

/**
 * Plain holder; index -1 means no selection was made.
 */
public class PageSelection
{
  public ReportParams  params     = null;
  public int          offset     = 0;
  public int          index     = -1;
}
