/*
 * Background task that exports each open tab to the comma-separated targets in its export options,
 * then writes any requested copies. When every target gives the same isDirectTarget answer, a
 * single pass exports them all together. Otherwise each target gets its own pass, with the targets
 * option narrowed to that target and restored afterwards. The exporter is disposed once all tabs
 * are done.
 */
package oz.viewer.action;

import collections.OZ;
import oz.viewer.widget.BackgroundTask;
import oz.viewer.export.ExportController;
import oz.viewer.grid.ReportViewer;

/**
 * Task exporting every open report to its configured targets
 */
class PageSettingsTask extends BackgroundTask
{
  PageSettingsTask( ViewerActions actions, ReportViewer report, ExportController exporter )
  {
    this.actions  = actions;
    this.report   = report;
    this.exporter = exporter; 
  }

  
  
  @Override
  public Object compute()
  {
    for( int i = 0;i < actions.viewer.tabs.getTabCount();i++ ) 
    {
      ReportViewer r = actions.viewer.tabs.getTab( i ).getReport();
      if( r.isClosed() )
        continue;

      // Quiet mode is set on the tab report r being exported.
      r.getParams().getExportOptions().setQuiet( true );
      actions.viewer.progress.reset();
      actions.viewer.busy = false;
      
      String cur = r.getParams().getExportOptions().getTargets();
      String[] pages = cur.split( "," );

      boolean selected = true;  
      
      // True while all targets agree, so that a single export covers them
      boolean whole = true;
      
      // Example: for targets "a, b" where a is direct and b is not, whole becomes false and there
      // are two passes; if both are direct, one pass uses "a, b" as written. A single or empty
      // target list always gives one pass.
      for( int p = 0;p < pages.length;p++ )
      {
        if( p == 0 )
        {
          selected = actions.viewer.isDirectTarget( r.getParams(), OZ.trim( pages[ p ] ) );
        }
        else if( selected != actions.viewer.isDirectTarget( r.getParams(), OZ.trim( pages[ p ] ) ) )
        {
          whole = false;
          break;
        }
      }
      
      int len = whole ? 1 : pages.length;
      
      for( int p = 0;p < len;p++ )
      {
        // Direct targets export the settings as they are unless the document is multi-part; a
        // multi-part document with append uses appendReport, and anything else goes through attach
        // and exportAs.
        if( actions.viewer.isDirectTarget( r.getParams(), OZ.trim( pages[ p ] ) ) && !r.getParams().getDocumentOptions().isMultiPart() )
        {
          if( !whole )
            r.getParams().getExportOptions().setTargets( OZ.trim( pages[ p ] ) ) ;

          exporter.exportReport( r.getParams(), true );
        }
        else if( r.getParams().getExportOptions().isAppend() && r.getParams().getDocumentOptions().isMultiPart() )
        {
          exporter.appendReport( r.getParams(), true );
        }
        else
        {
          exporter.attach( r );
          if( !whole )
            r.getParams().getExportOptions().setTargets( OZ.trim( pages[ p ] ) );

          exporter.exportAs( whole ? r.getParams().getExportOptions().getTargets() : OZ.trim( pages[ p ] ), true );
        }
      }
      
      if( r.getParams().getExportOptions().getCopies() > 0 )
        exporter.exportCopies( actions.viewer.progress, r.getParams().getExportOptions().getCopies(), r.getParams() );
        
      actions.viewer.busy = false;
      
      // Puts back the original targets string saved before the per-target passes.
      if( !whole )
        r.getParams().getExportOptions().setTargets( cur );
    }
    
    exporter.dispose();
    return null;
  }
  
  final ViewerActions            actions;
  final ReportViewer             report;
  final ExportController           exporter;
}
