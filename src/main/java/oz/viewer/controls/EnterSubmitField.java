/*
 * Wraps one JTextField as a page component and listens to its key presses so that Enter can submit
 * the form. createComponent, getTextField and getLabel all return that same field instance. Only
 * enterMode 1 turns Enter into a call to ViewerActions.applyFormValues.
 */
package oz.viewer.controls;

import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.JComponent;
import javax.swing.JTextField;

import oz.viewer.action.ViewerActions;
import oz.viewer.canvas.PageComponent;

public class EnterSubmitField extends PageComponent implements KeyListener
{
   private JTextField textField = new JTextField();
   private ViewerActions viewer = null; 
   private int enterMode = 0;

   public EnterSubmitField(ViewerActions viewer, int enterMode)
   {
      super();
      this.viewer = viewer;
      this.enterMode = enterMode;
      // The listener is attached to this field alone, so Enter in other fields on the page is not
      // affected.
      textField.addKeyListener(this);
   }

   @Override
   public JComponent createComponent()
   {
      return textField;
   }

   public JTextField getTextField()
   {
      return textField;
   }

   /** Same as getTextField: the field that shows the value. */
   public JTextField getLabel()
   {
      return textField;
   }

   public void keyPressed(KeyEvent pEvent)
   {
      // Key codes are reliable only in pressed and released events (keyTyped reports
      // VK_UNDEFINED), so Enter is caught here. With any enterMode other than 1 this does nothing.
      if ((KeyEvent.VK_ENTER == pEvent.getKeyCode()) && (1 == enterMode))
      {
         viewer.applyFormValues();
      }
   }

   public void keyReleased(KeyEvent pEvent)
   {   
   }

   public void keyTyped(KeyEvent pEvent)
   {
   }
}
