/*
 * Combo box UI for SelectionBox that supplies a ComboArrowButton coloured from the UIManager combo
 * box keys, with a black arrow.
 */
package oz.client.shape.input;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Rectangle;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.UIManager;
import javax.swing.plaf.basic.BasicComboBoxUI;

class ComboBoxArrowUI extends BasicComboBoxUI {
   final SelectionBox box;

   ComboBoxArrowUI(SelectionBox box) {
      this.box = box;
   }

   protected JButton createArrowButton() {
      JComboBox comboBox = this.comboBox;
      JButton button = new ComboArrowButton(this, 5, UIManager.getColor("ComboBox.buttonBackground"), UIManager.getColor("ComboBox.buttonShadow"), Color.BLACK, UIManager.getColor("ComboBox.buttonHighlight"), comboBox);
      button.setName("ComboBox.arrowButton");
      return button;
   }

   /**
    * This is left empty, so no background fill is drawn behind the displayed value.
    */
   public void paintCurrentValueBackground(Graphics g, Rectangle bounds, boolean hasFocus) {
   }
}
