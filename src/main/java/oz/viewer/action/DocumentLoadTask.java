/*
 * Background task that applies the viewer's batch to the given report and loads it, then creates,
 * configures and loads one further report for each remaining batch entry. A pending count of 1 is
 * held during a multi-file export and cleared just before the last report loads. A
 * ReportableException cancels the whole run: the report is escaped, marked failed, reported and
 * removed, and the batch is dropped.
 */
package oz.viewer.action;

import java.awt.event.KeyEvent;

import oz.project.ProjectFile;
import oz.viewer.widget.BackgroundTask;
import oz.viewer.error.ErrorReporter;
import oz.viewer.error.ReportableException;
import oz.viewer.grid.ReportViewer;
import oz.viewer.settings.ExportSettings2;

/**
 * Task loading a report and the batch reports that follow it
 */
class DocumentLoadTask extends BackgroundTask
{
  DocumentLoadTask( ViewerContext viewer, ReportViewer report, ProjectFile p, String name )
  {
    this.viewer = viewer;
    this.report = report;
    this.project = p;
    this.path = name;
  }

  @Override
  public Object compute()
  {
    try
    {
      boolean b = false;
      if( viewer.batch.hasNext() )
      {
        viewer.batch.apply( report, report.getParams().getReportSettings() );
        viewer.setBatchSize( viewer.batch.getCount() );
        
        String path = viewer.globalParams.getExportOptions().getTargets();
        // The pending count is only claimed when export is on, output is not single, nothing else
        // is pending, more entries follow, and the targets lack the ExportSettings2.Keys entry at
        // index 11.
        if( viewer.globalParams.getExportOptions().isExportEnabled() && !viewer.globalParams.getDocumentOptions().isSingleOutput()
        &&  viewer.getPendingCount() == 0
        &&  viewer.batch.hasNext()
        &&  path.indexOf( (String) ExportSettings2.Keys.get( 11 ) ) == -1 )
        {
          viewer.setPendingCount( 1 );
          b = true;
        }

        viewer.loadReport( report, true );
      }
      
      while( viewer.batch.hasNext() )
      {
        // Here path is the name field passed to the constructor, because the local of the same
        // name is scoped to the if block above.
        ReportViewer child = viewer.createReport();
        child.setProject( project );
        child.initWithParams( viewer.globalParams );
        child.getParams().getReportSettings().setIndex( 0 );
        child.getParams().getReportSettings().setName( path );

        viewer.batch.apply( child, child.getParams().getReportSettings() );
        
        // b is only true when this task claimed the count, so a count set elsewhere is left alone.
        if( !viewer.batch.hasNext() && b )
        {
          viewer.setPendingCount( 0 );
        }
        
        viewer.loadReport( child, true );
      }
    }
    
    catch( ReportableException ex )
    {
      ReportableException.printStackTrace_Debug( ex );
      viewer.dispatch( KeyEvent.VK_ESCAPE, "", report );
      
      report.setFailed( true );
      
      ErrorReporter.reportErrorWithText( 1020040000, 
          1020040011, ErrorReporter.describe( ex ) );

      viewer.removeReport( report );
      if( viewer.batch != null )
        viewer.batch = null;
      
      // False marks the failure; a normal run returns null.
      return ( false );
    }
    
    return null;

  }
  
  final ViewerContext viewer;
  final ReportViewer  report;
  final ProjectFile project;
  final String      path;
}
