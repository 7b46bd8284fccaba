/*
 * Background task that shows one report in the viewer and then runs the follow-up steps for a
 * successful load: title and side panels, a post command, and switching the tabs to its view.
 * Outside API mode it first creates a progress dialog when none exists. The finally block always
 * hides, detaches, disposes and clears that dialog, so the next load starts without one. Any
 * failure is reported through ErrorReporter, and the task returns null either way.
 */
package oz.viewer.action;

import java.lang.reflect.Method;

import collections.OZ;
import collections.ObjectArray;
import oz.api.OZReportAPI;
import oz.viewer.dialog.PrintProgressDialog;
import oz.viewer.widget.BackgroundTask;
import oz.viewer.error.ErrorReporter;
import oz.viewer.error.ReportableException;
import oz.viewer.grid.ReportViewer;
import oz.viewer.settings.ReportSettings;

/**
 * Task loading a report into the viewer
 */
class ReportLoadTask extends BackgroundTask
{
  ReportLoadTask( ViewerContext viewer, ReportViewer report )
  {
    this.viewer = viewer;
    this.report = report;
  }
  
  @Override
  public Object compute()
  {
    try
    {
      if( !OZReportAPI.isAPI() )
      {
        if( viewer.progressMonitor == null )
        {
          // Progress dialog, titled with the document serial when the plugin class provides one
          viewer.progressMonitor = new PrintProgressDialog( viewer );
          
          if( !OZ.isEmpty( report.getParams().getPluginOptions().getPluginClass() ) )
          {
            Class c = viewer.findClass( report.getParams().getPluginOptions().getPluginClass() );
            if( c != null )
            {
              Method method = null;
              try
              {
                // The serial method is looked up as a public method taking one Object; if it is
                // missing, method stays null and the title is left unchanged.
                method = c.getMethod( "OZ_GetDocSerial", new Class[]
                { Object.class } );
              }
              catch( Exception e )
              {
              }
  
              if( method != null )
              {
                // Invoked with a null receiver, so the method must be static; its result is cast
                // to String and used as the title.
                String docId = (String) method.invoke( null, new Object[]
                { report.docHandle } );
                viewer.progressMonitor.setTitle( docId );
              }
            }
          }
        }
      }
      
      // Load the report 
      boolean success = false;
      
            
      // Background, silent and print-only loads only show the report and skip the title and panel
      // updates.
      if( report.getParams().getPluginOptions().isBackground() || report.getParams().getExportOptions().isSilent() || report.getParams().getExportOptions().isPrintOnly() )
      {
        success = viewer.showReport( report );
      }
      else
      {
        success = viewer.showReport( report );
        if( success )
        {
          viewer.refreshTitle();
          ReportSettings settings = report.getParams().getReportSettings();
          
          if( !viewer.isCurrent( report ) )
          {
            // Only for a report that is not the current one: a nonzero panel count shows the left
            // pane and hides the viewer's panel.
            if( settings.getPanelCount() > 0 )
            {
              // Show the left pane
              viewer.setLeftPaneVisible( true );
              viewer.panel.setVisible( false );
            }
            
            if( report.getParams().getDocumentOptions().hasHistory() )
              viewer.showHistory( report );
          }
        }
      }
      
      // Check if report command is set
      if( success && report.getParams().getDocumentOptions().getPostCommand().length() != 0 )
      {
        ObjectArray params = new ObjectArray( String.class );
        params.add( report.getParams().getDocumentOptions().getPostCommand() );
        // The post command string is passed as the only parameter of the OZPostCommand command.
        viewer.commands.execute( "OZPostCommand", params, true );
      }
      
      if( success && viewer.isCurrent( report ) )
      {
        // The tabs switch to the report's view only when state is not kept, auto-fit is not
        // skipped, and no editor session is active on the page view.
        if( !viewer.globalParams.getViewOptions().isKeepState() 
        && !viewer.skipAutoFit
        &&  ( report.getPageView().editor == null || !report.getPageView().editor.getSession().isActive() ) ) 
        {
          if( viewer.tabs != null )
            viewer.tabs.showView( report.getPageView() );
  
          if( viewer.pendingReport != null )
            viewer.pendingReport = null;
        }
      }
    }    
    catch( Throwable e )
    {
      ReportableException.printStackTrace_Debug( e );
      ErrorReporter.reportErrorWithText( 1020040000, 1020040011, ErrorReporter.describe( e ) );
    }
    finally
    {
      if( viewer.progressMonitor != null )
      {
        viewer.progressMonitor.setVisible( false );
        if( viewer.progressMonitor.getParent() != null )
          viewer.progressMonitor.getParent().remove( viewer.progressMonitor );
        
        viewer.progressMonitor.dispose();
        viewer.progressMonitor = null;
      }
    }
    
    return null;
  }
  
  final ViewerContext   viewer;
  final ReportViewer  report;
}
