/*
 * Swing key-binding action that routes a fixed key code, chosen when the action is built, either
 * to the viewer's actions or to its canvas. Only the modifiers are read from the event; the key
 * itself comes from the constructor. The find, status-window and help shortcuts run first and
 * still work while the viewer is disabled. Every other key is ignored while the viewer is
 * disabled; otherwise the keys listed in the second switch reach the canvas's handleKey unless a
 * Ctrl shortcut claims them.
 */
package oz.viewer.action;

import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;

/**
 * Key binding action forwarding keys to the viewer and its canvas
 */
public class ChartListener extends AbstractAction
{
  /**
   * command is a KeyEvent VK_ code; it picks the branch in both switches of actionPerformed.
   */
  public ChartListener( ViewerActions actions, int command )
  {
    this.actions = actions;
    this.command = command;
  }
  
  public void actionPerformed( ActionEvent e )
  {
    ViewerContext viewer = actions.viewer;
    
    // Global shortcuts, run before the disabled check: F and Z need Ctrl, F1 needs none. None of
    // these keys appears in the second switch, so they are never forwarded to the canvas.
    switch( command )
    {
      case KeyEvent.VK_F:
        if( ( e.getModifiers() & InputEvent.CTRL_MASK ) != 0 )
          actions.showFindDialog();
        break;
      
      case KeyEvent.VK_Z:
        if( ( e.getModifiers() & InputEvent.CTRL_MASK ) != 0 )
        {
          actions.toggleStatusWindow();
        }
        break;
        
      case KeyEvent.VK_F1:
          actions.openHelpPage();
          break;
    }

    // A disabled viewer ignores every key below, but the shortcuts above have already run.
    if( viewer.isDisabled() )
      return;    

    switch( command )
    {
      case KeyEvent.VK_ENTER:
      case KeyEvent.VK_PAGE_UP:
      case KeyEvent.VK_PAGE_DOWN:
      case KeyEvent.VK_END:
      case KeyEvent.VK_HOME:
      case KeyEvent.VK_LEFT:
      case KeyEvent.VK_UP:
      case KeyEvent.VK_RIGHT:
      case KeyEvent.VK_DOWN:
      case KeyEvent.VK_E:
      case KeyEvent.VK_H:
      case KeyEvent.VK_I:
      case KeyEvent.VK_J:
      case KeyEvent.VK_K:
      case KeyEvent.VK_U:
      case KeyEvent.VK_W:
      case KeyEvent.VK_NUMPAD3:
      case KeyEvent.VK_NUMPAD9:
      case KeyEvent.VK_DELETE:
        // The canvas can be absent, so each forward checks for null and silently drops the key
        // when there is no canvas.
        if( viewer.getCanvas() != null )
          viewer.getCanvas().handleKey( command, e.getModifiers() );
        break;
      
      // Ctrl+P prints; P without Ctrl goes to the canvas like the navigation keys.
      case KeyEvent.VK_P:
        if( ( e.getModifiers() & InputEvent.CTRL_MASK ) == 0 )
        {
          if( viewer.getCanvas() != null )
            viewer.getCanvas().handleKey( command, e.getModifiers() );
        }
        else
        {
          actions.doPrint();
        }
        break;
      
      case KeyEvent.VK_S:
        if( ( e.getModifiers() & InputEvent.CTRL_MASK ) != 0 )
          actions.runReportIfAllowed();
        else
        {
          if( viewer.getCanvas() != null )
            viewer.getCanvas().handleKey( command, e.getModifiers() );
        }
        break;
        
      case KeyEvent.VK_O:
        if( ( e.getModifiers() & InputEvent.CTRL_MASK ) != 0 )
          actions.openFile();
        else
        {
          if( viewer.getCanvas() != null )
            viewer.getCanvas().handleKey( command, e.getModifiers() );
        }
        break;
        
      // Ctrl+A starts editing only when the document's tool mode is 3, and starts it backwards
      // when Shift is also held; in any other tool mode, or without Ctrl, the key is forwarded to
      // the canvas.
      case KeyEvent.VK_A:
        if( ( e.getModifiers() & InputEvent.CTRL_MASK ) != 0 )
        {
          if( viewer.getCanvas() != null
          &&  viewer.getCanvas().getModel().getDocument().getSettings().getToolMode() == 3 )
          {
            if( ( e.getModifiers() & InputEvent.SHIFT_MASK ) != 0 )
              viewer.getCanvas().startEditBackward();
            else
              viewer.getCanvas().startEdit();
          }
          else
          {
            if( viewer.getCanvas() != null )
            viewer.getCanvas().handleKey( command, e.getModifiers() );
          }
        }
        else
        {
          if( viewer.getCanvas() != null )
            viewer.getCanvas().handleKey( command, e.getModifiers() );
        }
        break;
        
      // Ctrl+C refreshes the editors under tool mode 3 and is otherwise forwarded, following the
      // same pattern as the A case.
      case KeyEvent.VK_C:
        if( ( e.getModifiers() & InputEvent.CTRL_MASK ) != 0 )
        {
          if( viewer.getCanvas() != null
          &&  viewer.getCanvas().getModel().getDocument().getSettings().getToolMode() == 3 )
          {
              viewer.getCanvas().refreshEditors();
          }
          else
          {
            if( viewer.getCanvas() != null )
              viewer.getCanvas().handleKey( command, e.getModifiers() );
          }
        }
        else
        {
          if( viewer.getCanvas() != null )
            viewer.getCanvas().handleKey( command, e.getModifiers() );
        }
        break;
        
        
      // The viewer's edit is cancelled before the canvas sees Escape, and this happens even when
      // there is no canvas.
      case KeyEvent.VK_ESCAPE:
        viewer.cancelEdit();
        if( viewer.getCanvas() != null )
          viewer.getCanvas().handleKey( command, e.getModifiers() );
        break;
        
    }    
  }


  /**
   * Supplies both the shortcut commands and the viewer, which actionPerformed reads from
   * actions.viewer on each event.
   */
  protected ViewerActions actions = null;
  private int command = 0;
}
