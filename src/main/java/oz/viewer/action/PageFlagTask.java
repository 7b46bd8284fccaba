/*
 * Background task that only asks the viewer to refresh one report, passing the boolean given at
 * construction through unchanged.
 */
package oz.viewer.action;

import oz.viewer.widget.BackgroundTask;
import oz.viewer.grid.ReportViewer;

class PageFlagTask extends BackgroundTask
{
  PageFlagTask( ViewerContext viewer, ReportViewer report, boolean b )
  {
    this.viewer = viewer;
    this.report = report; 
    this.flag  = b;
  }
  
  @Override
  public Object compute()
  {
    viewer.refreshReport( report, flag );
    return null;
  }

  final ViewerContext viewer;
  final ReportViewer  report;
  final boolean     flag;
}
