/*
 * Modal dialog in which the user types an image file path or browses for one, then closes with OK
 * or Cancel. The constructor stores the initial path but does not put it into the text field;
 * copyPath moves the value between the public path field and the text field in either direction.
 * browse fills both from a static file chooser that is configured once with an image filter. OK
 * sets result to 0 and Cancel sets it to 1, and both hide the dialog.
 */
package oz.viewer.dialog;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JTextField;

import collections.BaseDialog;
import oz.viewer.action.ViewerContext;
import oz.viewer.resources.MessageLookup;
import oz.viewer.controls.Messages;

public class ImagePathDialog extends BaseDialog implements ActionListener {
  public String path;
  JButton browseButton;
  JTextField pathField;
  JButton okButton, cancelButton;
  static final String[] imageExtensions = new String[]{
          ".bmp", ".gif", ".jpg", ".jpeg", ".tif", ".tga", ".pct", ".pgm",
          ".psd", ".ppm", ".png", ".pcx", ".pcd", ".sgi", ".eps"
  };
  /**
   * Created and configured once in the static block, so its filter and last directory carry over
   * from one dialog to the next.
   */
  public static final JFileChooser fileChooser = new JFileChooser();

  static {
    // The all-files choice stays available, but the image filter is the one selected at first.
    fileChooser.setAcceptAllFileFilterUsed(true);
    ImageFileFilter imageFilter = new ImageFileFilter();
    fileChooser.setFileFilter(imageFilter);

  }

  public ImagePathDialog(ViewerContext document, String path) {
    super(document.frame);
    this.path = path;
    setModal(true);
    setResizable(false);
    setLayout(null);
    setTitle(Messages.get("image.dlg.image.path.label"));
    setSize(410, 100);
    pathField = new JTextField();
    pathField.setBounds(10, 10, 300, 20);
    add(pathField);

    browseButton = new JButton();
    browseButton.setText(MessageLookup.getString("32886"));
    browseButton.addActionListener(this);
    browseButton.setBounds(315, 10, 80, 20);
    add(browseButton);

    okButton = new JButton();
    okButton.setText(MessageLookup.getString("60014"));
    okButton.addActionListener(this);
    okButton.setBounds(230, 45, 80, 20);
    add(okButton);

    cancelButton = new JButton();
    cancelButton.setText(MessageLookup.getString("60015"));
    cancelButton.addActionListener(this);
    cancelButton.setBounds(315, 45, 80, 20);
    add(cancelButton);
    getRootPane().setDefaultButton(okButton);
  }

  public void actionPerformed(ActionEvent evt) {
    if (evt.getSource() == browseButton) {
      browse();
    } else if (evt.getSource() == okButton) {
      // path is not read from the text field here, so copyPath(true) is needed to pick up text the
      // user typed.
      result = 0;
      setVisible(false);
    } else if (evt.getSource() == cancelButton) {
      result = 1;
      setVisible(false);
    }
  }

  public void copyPath(boolean readFields) {
    if (readFields) {
      path = pathField.getText();
    } else {
      pathField.setText(path);
    }
  }

  @Override
  protected boolean beforeShow() {
    Messages.openHelp(this);
    return true;
  }

  void browse() {
    // On approval, the absolute path is stored and then copied into the text field; cancelling
    // changes nothing.
    if (JFileChooser.APPROVE_OPTION == fileChooser.showOpenDialog(this)) {
      path = fileChooser.getSelectedFile().getAbsolutePath();
      copyPath(false);
    }
  }
}
