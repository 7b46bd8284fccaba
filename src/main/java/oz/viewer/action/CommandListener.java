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
    // Codes 81, 1 and 2127 are the only ones handled; any other command does nothing.
    if( command == 81 )
    {
      viewer.toggleRuler();
    }
    else if( command == 1 )
    {
      // The status text uses message key 61036 with status type 28.
      viewer.showStatus( 28, MessageLookup.getString( "61036" ) ); //$NON-NLS-1$
    }
    else if( command == 2127 )
    {
      // Create every action of the viewer in advance
      try
      {
        viewer.actions.preloadAction01();
        viewer.actions.preloadAction02();
        viewer.actions.preloadAction03();
        viewer.actions.preloadAction04();
        viewer.actions.preloadAction05();
        viewer.actions.preloadAction06();
        viewer.actions.preloadAction07();
        viewer.actions.preloadAction08();
        viewer.actions.preloadAction09();
        
        viewer.actions.preloadAction10();
        viewer.actions.preloadAction11();
        viewer.actions.preloadAction12();
        viewer.actions.preloadAction13();
        viewer.actions.preloadAction14();
        viewer.actions.preloadAction15();
        viewer.actions.preloadAction16();
        viewer.actions.preloadAction17();
        viewer.actions.preloadAction18();
        viewer.actions.preloadAction19();
        
        viewer.actions.preloadAction20();
        viewer.actions.preloadAction21();
        viewer.actions.preloadAction22();
        viewer.actions.preloadAction23();
        viewer.actions.preloadAction24();
        viewer.actions.preloadAction25();
        viewer.actions.preloadAction26();
        viewer.actions.preloadAction27();
        viewer.actions.preloadAction28();
        viewer.actions.preloadAction29();
        
        viewer.actions.preloadAction30();
        viewer.actions.preloadAction31();
        viewer.actions.preloadAction32();
        viewer.actions.preloadAction33();
        viewer.actions.preloadAction34();
        viewer.actions.preloadAction35();
        
        viewer.actions.preloadAction36();
        viewer.actions.preloadAction37();
        viewer.actions.preloadAction38();
        viewer.actions.preloadAction39();
        viewer.actions.preloadAction40();
  
        viewer.actions.preloadAction41();
        viewer.actions.preloadAction42();
        viewer.actions.preloadAction43();
        viewer.actions.preloadAction44();
        viewer.actions.preloadAction45();
        viewer.actions.preloadAction46();
        viewer.actions.preloadAction47();
        viewer.actions.preloadAction48();
        viewer.actions.preloadAction49();
        viewer.actions.preloadAction50();
        viewer.actions.preloadAction51();
        viewer.actions.preloadAction52();
        viewer.actions.preloadAction53();
        viewer.actions.preloadAction54();
        viewer.actions.preloadAction55();
        
        viewer.actions.preloadAction56();
        viewer.actions.preloadAction57();
  
        viewer.actions.preloadAction58();
        viewer.actions.preloadAction59();
        viewer.actions.preloadAction60();
      
        viewer.actions.preloadAction61();
        viewer.actions.preloadAction62();
        viewer.actions.preloadAction63();
      
        viewer.actions.preloadAction64();
        viewer.actions.preloadAction65();
      
        viewer.actions.preloadAction66();
        viewer.actions.preloadAction67();
        viewer.actions.preloadAction68();
        viewer.actions.preloadAction69();

        viewer.actions.preloadAction70();
        viewer.actions.preloadAction71();
        viewer.actions.preloadAction72();
        
        viewer.actions.preloadAction73();
        viewer.actions.preloadAction74();
        
        viewer.actions.preloadAction75();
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
