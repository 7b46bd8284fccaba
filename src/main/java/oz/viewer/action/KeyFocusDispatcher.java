/*
 * Global key dispatcher that turns Tab presses inside the popup canvas's editor panel into focus
 * moves between its editors, with Shift reversing the direction. Returning true consumes the
 * event; any other key, event type or failed lookup returns false so normal dispatch continues.
 */
package oz.viewer.action;

import java.awt.Component;
import java.awt.KeyEventDispatcher;
import java.awt.event.KeyEvent;

import javax.swing.JComponent;

import oz.viewer.canvas.ViewerCanvas;

/**
 * Key dispatcher moving the focus between the canvas editors on Tab
 */
class KeyFocusDispatcher implements KeyEventDispatcher
{
  KeyFocusDispatcher( ViewerContext viewer, ViewerContext popup )
  {
    this.viewer = viewer;
    this.popup = popup;
  }
  
  public boolean dispatchKeyEvent( KeyEvent e )
  {
    if( e.getID() != KeyEvent.KEY_PRESSED )
      return false;
    
    if( e.getKeyCode() == KeyEvent.VK_TAB 
    && !e.isControlDown() )
    {
      ViewerCanvas canvas = popup.getCanvas();
      if( canvas == null || canvas.editorPanel == null )
        return false;
      
      Component com = e.getComponent();
      if( com == null 
      || !com.isShowing() 
      || !com.isFocusable()
      || !com.isEnabled() )
        return false;
      
      JComponent p = null;
      // Climbs from the event's component to the ancestor that is a direct child of the editor
      // panel. If that child is not a JComponent, the climb still stops and no focus is moved.
      while( com != null )
      {
        if( com.getParent() == canvas.editorPanel )
        {
          if( com instanceof JComponent )
            p = (JComponent) com;

            break;
        }
        else
        {
          com = com.getParent();
        }
      }
      
      if( p != null && canvas.moveFocus( e.isShiftDown(), p ) )
        return true;
    }
    
    return false;
  }
    
  
  final ViewerContext popup;
  final ViewerContext viewer;
}
