/*
 * ActionListener that runs one viewer command chosen by a fixed integer code given at
 * construction; codes other than the three handled do nothing.
 */
package oz.viewer.action;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import collections.DocumentException;
import oz.viewer.resources.MessageLookup;

/**
 * Listener for main window commands
 */
class CommandListener implements ActionListener
{
  public CommandListener( ViewerContext viewer, int command )
  {
    this.viewer = viewer;
    this.command = command;
  }
  
  
  public void actionPerformed( ActionEvent e )
  {
    if( command == 81 )
    {
      viewer.toggleRuler();
    }
    else if( command == 1 )
    {
      viewer.showStatus( 28, MessageLookup.getString( "61036" ) ); //$NON-NLS-1$
    }
    else if( command == 2127 )
    {
      // Create every action of the viewer in advance
      try
      {
        // Exceptions while creating the actions are printed and swallowed rather than passed back
        // to the event dispatcher.
        viewer.actions.updateAllActions();
      }
      catch( Exception ex )
      {
        DocumentException.printStackTrace_Debug( ex );
      }
    }
  }
  
  
  private int command       = 0;
  final ViewerContext viewer;
}
