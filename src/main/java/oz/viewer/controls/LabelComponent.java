/*
 * Wraps one JLabel, made once in the constructor, as a page component; createComponent and
 * getLabel return that same label.
 */
package oz.viewer.controls;

import javax.swing.JComponent;
import javax.swing.JLabel;

import oz.viewer.canvas.PageComponent;

public class LabelComponent extends PageComponent
{
   private JLabel label = null;

   public LabelComponent()
   {
      super();
      label = new JLabel();
   }

   @Override
   public JComponent createComponent()
   {
      return label;
   }

   public JLabel getLabel()
   {
      return label;
   }

}
