/*
 * Background task that exports every open, export-enabled tab after copying the source report's
 * export type, file name and targets onto it. Each tab, skipped or not, takes exactly one progress
 * step, and the exporter is disposed when the loop ends.
 */
package oz.viewer.action;

import oz.viewer.widget.BackgroundTask;
import oz.viewer.export.ExportController;
import oz.viewer.grid.ReportViewer;

/**
 * Task applying the export settings of one report to all open reports and exporting them
 */
class PageCopyTask extends BackgroundTask
{
  PageCopyTask( ViewerActions actions, ExportController exporter, ReportViewer source )
  {
    this.actions  = actions;
    this.exporter = exporter;
    this.source   = source;
  }

  @Override
  public Object compute()
  {
    // One less than the tab count, so three tabs give a pending count of 2.
    actions.viewer.setPendingCount( actions.viewer.tabs.getTabCount() - 1 );
    for( int i = 0;i < actions.viewer.tabs.getTabCount();i++ ) 
    {
      ReportViewer r = actions.viewer.tabs.getTab( i ).getReport();
      if( r.isClosed() )
      {
        actions.viewer.stepProgress();
        continue;
      }

      
      if( !r.getParams().getExportOptions().isExportEnabled() )
      {
        actions.viewer.stepProgress();
        continue;
      }

      // With keep-state on, the document state is saved before the export and restored after it,
      // so the pre-export state is put back.
      if( actions.viewer.globalParams.getViewOptions().isKeepState() )
        r.getDocument().saveState( r.getState() );
      
      exporter.attach( r );
      r.getParams().getExportOptions().setExportType( source.getParams().getExportOptions().getExportType() );

      r.getParams().getExportOptions().setFileName( source.getParams().getExportOptions().getFileName() );
      r.getParams().getExportOptions().setTargets( source.getParams().getExportOptions().getTargets() );

      exporter.exportAs( r.getParams().getExportOptions().getTargets(), true );

      if( actions.viewer.globalParams.getViewOptions().isKeepState() )
        r.getDocument().restoreState();
        
      actions.viewer.stepProgress();
    }
    
    exporter.dispose();
    return null;
  }

  final ViewerActions            actions;
  final ExportController           exporter;
  final ReportViewer             source;
}
