package oz.client.shape.input;

import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.JTextPane;
import javax.swing.SwingUtilities;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import oz.viewer.canvas.ViewerCanvas;

/**
 * Text input used by a text field shape that is not a password, the text-pane sibling of
 * PasswordBox: Tab moves through the viewer's fields, and every document change commits the text
 * and caret to the field (CaretUpdateTask). ScrollTextField adds it to the document as listener
 * once it has set the editor kit, since a new kit brings a new document.
 */
class TextPaneEditor extends JTextPane implements KeyListener, DocumentListener {
	final ScrollTextField field;
	private ViewerCanvas viewer;

	public TextPaneEditor(ScrollTextField field, ViewerCanvas viewer) {
		this.field = field;
		this.viewer = viewer;
		setBorder(null);
		addKeyListener(this);
		addMouseListener(new RightClickListener(viewer, field, field.shape));
		addFocusListener(field);
	}

	public void keyPressed(KeyEvent keyevent) {
		if (keyevent.getKeyCode() == KeyEvent.VK_TAB && !keyevent.isControlDown()) {
			if (viewer.navigate(keyevent.isShiftDown(), field))
				keyevent.consume();
		}
	}

	public void keyReleased(KeyEvent keyevent) {
	}

	public void keyTyped(KeyEvent keyevent) {
	}

	public void changedUpdate(DocumentEvent e) {
		SwingUtilities.invokeLater(new CaretUpdateTask(this));
	}

	public void insertUpdate(DocumentEvent e) {
		changedUpdate(e);
	}

	public void removeUpdate(DocumentEvent e) {
		changedUpdate(e);
	}
}
