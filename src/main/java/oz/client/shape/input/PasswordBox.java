/*
 * A masked text field that works for a ScrollTextField owner. It registers itself as its own key
 * and document listener, adds a right-click listener for the owner's shape, and sends its focus
 * events to the owner. Tab and Shift+Tab without Ctrl go to the viewer for navigation and are
 * consumed only when the viewer reports that it moved. Each insert, removal or change in the
 * document schedules a PasswordCommitTask on the event dispatch thread.
 */
package oz.client.shape.input;

import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.JPasswordField;
import javax.swing.SwingUtilities;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import oz.viewer.canvas.ViewerCanvas;

/**
* Password input used by a text field shape; echoes '*' for each character.
*/
class PasswordBox extends JPasswordField implements KeyListener, DocumentListener {
		ScrollTextField owner;
		private ViewerCanvas viewer;
		public PasswordBox(ScrollTextField owner, ViewerCanvas viewer) {
			this.owner = owner;
			this.viewer = viewer;
			setBorder(null);
			setEchoChar('*');
			addKeyListener(this);
			getDocument().addDocumentListener(this);
			addMouseListener(new RightClickListener(viewer, owner, owner.shape));
			addFocusListener(owner);
		}

		public void keyPressed(KeyEvent keyevent) {
			// Tab with Ctrl held is not intercepted here.
			if (keyevent.getKeyCode() == KeyEvent.VK_TAB && !keyevent.isControlDown()) {
				if (viewer.navigate(keyevent.isShiftDown(), owner))
					keyevent.consume();
			}
		}

		public void keyReleased(KeyEvent keyevent) {
		}

		public void keyTyped(KeyEvent keyevent) {
		}

		public void changedUpdate(DocumentEvent e) {
			// handled later on the event dispatch thread
			SwingUtilities.invokeLater(new PasswordCommitTask(this));
		}

		public void insertUpdate(DocumentEvent e) {
			changedUpdate(e);
		}

		public void removeUpdate(DocumentEvent e) {
			changedUpdate(e);
		}

	}
