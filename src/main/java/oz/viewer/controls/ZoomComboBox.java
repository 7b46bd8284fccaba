/*
 * Editable combo box of ZoomItem entries for typing or picking a zoom percentage. Picking an entry
 * copies its label into the editor and calls viewer.applyCommentToAll; typed text is checked by
 * applyZoomText on Enter, on certain other keys and on the editor's own action, and new valid
 * values are appended as entries. Only digits can be typed, while Escape rewrites the text from
 * the current report's zoom value.
 */
package oz.viewer.controls;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.JComboBox;
import javax.swing.JTextField;

import collections.OZ;
import oz.viewer.action.ViewerActions;

public class ZoomComboBox extends JComboBox implements ActionListener, KeyListener {
  protected ViewerActions viewer;

  public ZoomComboBox(ViewerActions viewer) {
    this.viewer = viewer;
    setAlignmentY(0F);
    setPreferredSize(new Dimension(65, 19));
    addActionListener(this);
    getEditor().getEditorComponent().addKeyListener(this);
    setEditable(true);
    setToolTipText(Messages.text("enlarged.small.percent.text"));
  }

  @Override
  public void actionPerformed(ActionEvent e) {
    // "comboBoxChanged" is the command JComboBox sends on a selection change; any other command,
    // such as the editor's, validates the typed text.
    if ("comboBoxChanged".equals(e.getActionCommand())) {
      if (getSelectedIndex() >= 0) {
        setZoomText(((ZoomItem) getSelectedItem()).label);
        viewer.applyCommentToAll();
      }
    } else {
      applyZoomText();
    }
  }

  public boolean applyZoomText() {
    Integer valueInt = null;
    String value = getZoomText();
    try {
      valueInt = Integer.valueOf(value);
      // The minimum-zoom check comes before the 20 to 100000 range, so a low value is replaced by
      // the scaled minimum and accepted without adding an entry; non-numeric text or a value out
      // of range clears the selection and returns false.
      if (valueInt < viewer.viewer.getCurrentReport().getParams().getSettings().getMinZoom()) {
        value = OZ.scale(viewer.viewer.getCurrentReport().getParams().getSettings().getMinZoom()) + "%";
        JTextField textField = (JTextField) getEditor().getEditorComponent();
        textField.setText(value);
        return true;
      } else if (valueInt < 20 || valueInt > 100000) {
        throw new Exception();
      }
    } catch (Exception e) {
      setSelectedIndex(-1);
      return false;
    }
    // neuen Wert suchen und ggf. einfügen
    boolean found = false;
    for (int i = 0; i < getItemCount(); i++) {
      ZoomItem item = (ZoomItem) getItemAt(i);
      if (item.value.equals(valueInt)) {
        found = true;
        break;
      }
    }
    // A new value, e.g. 150 with no 150 entry, becomes ZoomItem(150, "150%") at the end and is
    // selected.
    if (!found) {
      addItem(new ZoomItem(valueInt, valueInt + "%"));
      setSelectedIndex(getItemCount() - 1);
    }
    return true;
  }

  public boolean setZoomPercent(int value) {
    // Values under 20 are refused; values under the minimum zoom show the current zoom value
    // instead, e.g. 50 with minimum 60 and zoom 75.0 shows "75%". No entry is added and nothing is
    // applied.
    if (value < 20) {
      return false;
    }
    if (value < viewer.viewer.getCurrentReport().getParams().getSettings().getMinZoom()) {
      value = (int) viewer.viewer.getCurrentReport().getParams().getSettings().getZoomValue();
    }
    setZoomText(String.valueOf(value) + '%');
    return true;
  }

  public void setZoomText(String text) {
    JTextField textField = (JTextField) getEditor().getEditorComponent();
    textField.setText(text);
  }

  public String getZoomText() {
    JTextField textField = (JTextField) getEditor().getEditorComponent();
    String text = textField.getText();
    if (text == null) {
      return "";
    }
    // Strips one trailing percent sign, so "120%" yields "120".
    if (text.endsWith("%")) {
      text = text.substring(0, text.length() - 1);
    }
    return text;
  }

  public void keyPressed(KeyEvent keyevent) {
    switch (keyevent.getKeyChar()) {
      case 10: // enter
      case 35:
      case 36:
      case 37:
      case 38:
      case 39:
      case 40:
        if (applyZoomText()) {
          viewer.applyCommentToAll();
        }
        break;
      case 27: // escape restores the current zoom value
        {
          int scaledZoomPercent =
              (int) OZ.scale(viewer.viewer.getCurrentReport().getParams().getSettings().getZoomValue());
          String zoomText = String.format("%d%%", scaledZoomPercent);
          viewer.viewer.getToolSet().zoomComboBox.setZoomText(zoomText);
          if (viewer.viewer.getPageField() != null) {
            viewer.viewer.getPageField().refresh();
          }
          viewer.viewer.updater.update();
          break;
        }
    }
  }

  public void keyReleased(KeyEvent keyevent) {}

  public void keyTyped(KeyEvent keyevent) {
    // Non-digit characters are consumed so they never reach the editor.
    if (!Character.isDigit(keyevent.getKeyChar())) {
      keyevent.consume();
      return;
    }
  }
}
