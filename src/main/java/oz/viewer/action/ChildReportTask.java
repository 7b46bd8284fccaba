/*
 * Background task that builds and opens a number of child reports from one parameter text.
 * Afterwards it either walks all cached viewers for a batch export or selects a single active one.
 * Each child reads the same key/value lines, narrowed by a numbered prefix, and may inherit a copy
 * of the viewer's global parameters. Any Throwable ends the run; it is shown in a message under
 * the viewer's error title and is not rethrown.
 */
package oz.viewer.action;

import app.error.AppError;
import oz.viewer.controls.Messages;
import oz.viewer.widget.BackgroundTask;
import oz.viewer.config.ConfigLoader;
import oz.viewer.param.MapParamSource;
import oz.viewer.grid.ReportViewer;

/**
 * Task opening the child reports described by numbered parameter sections
 */
class ChildReportTask extends BackgroundTask
{
  /**
   * count is the number of child sections, numbered from 1; fitAll turns on batch export and the
   * save/select/restore pass over the cached viewers.
   */
  ChildReportTask( ViewerContext viewer, int count, String key, String dict, boolean flag, ConfigLoader loader, 
                   boolean fitAll, oz.viewer.settings.ViewerContext settings )
  {
    this.viewer     = viewer;
    this.count = count;
    this.key = key;
    this.value = dict;
    this.hasParent = flag;
    this.loader = loader;
    this.fitAll = fitAll;
    this.settings = settings;
  }
  
  @Override
  public Object compute()
  {
    try
    {          
      
      for( int i = 1;i <= count;i++ )
      {
        // Sections are 1-based, so with count 2 the prefixes are child1. and child2. A fresh
        // source is loaded for each child, so no prefix state carries over between children.
        String section = String.format( "child%d.", i );
        MapParamSource params = new MapParamSource();
        params.loadLines( key, value );
        params.setPrefix( section );

        oz.viewer.settings.ViewerContext parentSettings = null;
        // With a parent, the child starts from a copy of the global parameters whose report root
        // is reset to /.
        if( hasParent )
        {
          parentSettings = new oz.viewer.settings.ViewerContext();
          viewer.globalParams.copyTo( parentSettings );
          parentSettings.getReportSettings().setRoot( "/" );
        }
        
        oz.viewer.settings.ViewerContext child = loader.load( params, parentSettings );

        // An enabled export with an empty file name gets the viewer's next generated name.
        if( child.getExportOptions().isExportEnabled() && child.getExportOptions().getFileName().length() == 0 )
        {
          String fileName = viewer.nextFileName();
          child.getExportOptions().setFileName( fileName );
        }
        
        if( fitAll )
          child.getExportOptions().setBatch( true );

        viewer.openReport( child, true );
      }
      
      if( fitAll )
      {
        // Each cached viewer is selected between saving and restoring its document state, with one
        // progress step per viewer.
        for( int i = 0;i < viewer.classCache.size();i++ )
        {
          viewer.scaleControl.update();
          ReportViewer c = (ReportViewer) viewer.classCache.get( i );
          c.getDocument().saveState( c.getState() );
            
          viewer.selectViewer( c );
          
          c.getDocument().restoreState();
        
          viewer.stepProgress();
        }
      }
      else
      {
        // An active index of -1 falls back to the first cached viewer.
        int active = settings.getDocumentOptions().getActiveIndex();
        int n = active > -1 ? active : 0;
        ReportViewer r = (ReportViewer) viewer.classCache.get( n );
        viewer.selectViewer( r );
  
        for( int i = 0;i < viewer.classCache.size();i++ )
        {
          viewer.scaleControl.update();
          ReportViewer c = (ReportViewer) viewer.classCache.get( i );
          c = null;
        }
      
        // The cache is emptied once the active viewer has been selected, and any pending report is
        // dropped.
        viewer.classCache.clear();
        if( viewer.pendingReport != null )
          viewer.pendingReport = null;
      } 
      
      
      if( fitAll )
        viewer.completeExport();
    }
    catch( Throwable e )
    {
      Messages.showMessage( viewer.errorTitle, e.getMessage() );
      AppError.printStackTrace_Debug( e );
    }      

    return null;
  }

  final ViewerContext      viewer;
  final int             count;
  final String           key;
  final String           value;
  final boolean          hasParent;
  final ConfigLoader  loader;
  final boolean          fitAll;
  final oz.viewer.settings.ViewerContext  settings;
}
