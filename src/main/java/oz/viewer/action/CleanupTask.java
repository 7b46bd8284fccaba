/*
 * Background task that opens a list of pending report settings in order as batch reports, then
 * finishes the export and warns about an empty result. Each entry is nulled once handled, and the
 * whole list is cleared at the end. A report that comes out empty while its stop-on-empty option
 * is set halts the run: the error is reported and every later entry is discarded without being
 * opened.
 */
package oz.viewer.action;

import app.error.AppError;
import collections.ObjectArray;
import oz.viewer.controls.Messages;
import oz.viewer.widget.BackgroundTask;
import oz.viewer.error.ErrorReporter;

/**
 * Task opening the pending reports one after another
 */
class CleanupTask extends BackgroundTask
{
  CleanupTask( ViewerContext viewer, ObjectArray pending )
  {
    this.viewer = viewer;
    this.pending = pending;
  }

  @Override
  public Object compute()
  {
    try
    {
      // Set once an empty report stops the run; every later iteration only nulls its entry.
      boolean licenseException = false;
    
      for( int i = 0;i < pending.size();i++ )
      {
        oz.viewer.settings.ViewerContext settings = (oz.viewer.settings.ViewerContext) pending.get( i );
        if( licenseException )
        {
          pending.set(i, null);
          continue;
        }

        viewer.stepProgress();
        
        settings.getExportOptions().setBatch( true );

        if( settings.getExportOptions().isExportEnabled()
        && settings.getExportOptions().getFileName().length() == 0 )
        {
          String fileName = viewer.nextFileName();
          settings.getExportOptions().setFileName( fileName );
        }

        // Read before the report is opened and tested afterwards against the viewer's empty-report
        // flag.
        boolean b = settings.getViewOptions().isStopOnEmpty();
        viewer.openReport( settings, true );
        pending.set( i, null );
        
        if( viewer.isLastReportEmpty() && b )
        {
          ErrorReporter.reportErrorFull( 
            1020220000, 
            1020220004, 
            "", settings.getDocumentOptions(), true, false );
          licenseException = true;
          viewer.setProcessing( false );
        }
      }
      
      // Export completion and the empty-result warning follow the global parameters, not any
      // single entry.
      if( viewer.globalParams.getExportOptions().isExportEnabled() )
        viewer.completeExport();
      
      if( viewer.isLastReportEmpty() && viewer.globalParams.getViewOptions().isWarnOnEmpty() && 
          viewer.globalParams.getDocumentOptions().isWarningEnabled() )
      {
        ErrorReporter.reportErrorWithFlags( 
            1020220000, 1020220003, false, true );
      }

      if( pending != null )
      {
        int n = pending.size();
      
        for( int i = 0;i < n;i++ )
          if( pending.get( i ) != null )
            pending.set( i, null );
        
        pending.clear();
      }
    }
    catch( Throwable e )
    {
      Messages.showMessage( viewer.errorTitle, e.getMessage() );
      AppError.printStackTrace_Debug( e );
    }
      
    return null;
  }



  final ViewerContext  viewer;
  final ObjectArray pending;
}
