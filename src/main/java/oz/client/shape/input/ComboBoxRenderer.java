/*
 * List cell renderer for SelectionBox that fills its background only for the selected row.
 */
package oz.client.shape.input;

import java.awt.Component;

import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.plaf.basic.BasicComboBoxRenderer;

class ComboBoxRenderer extends BasicComboBoxRenderer {
   final SelectionBox box;

   ComboBoxRenderer(SelectionBox box) {
      this.box = box;
   }

   public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
      JComponent c = (JComponent)super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
      if (isSelected) {
         this.setOpaque(true);
      } else {
         this.setOpaque(false);
      }

      return c;
   }
}
