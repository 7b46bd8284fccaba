package oz.viewer.action;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;

/**
 * Key binding of the viewer: each instance carries the virtual key it was bound to and runs the
 * matching viewer action when the key is pressed (main panel shortcuts and the page keys of the
 * report scroll panes).
 */
public class KeyAction extends AbstractAction {

	private static final long serialVersionUID = 1L;

	private final ViewerActions actions;
	private final int keyCode;

	public KeyAction(ViewerActions actions, int keyCode) {
		this.actions = actions;
		this.keyCode = keyCode;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		if (actions == null || actions.viewer.getCurrentReport() == null && keyCode != KeyEvent.VK_O
				&& keyCode != KeyEvent.VK_F1)
			return;
		switch (keyCode) {
		case KeyEvent.VK_O:
			actions.openDocument();
			break;
		case KeyEvent.VK_F1:
			actions.openHelp();
			break;
		case KeyEvent.VK_F:
			actions.showFindDialog();
			break;
		case KeyEvent.VK_P:
			actions.printReport();
			break;
		case KeyEvent.VK_S:
			// bare S is bound too; only Ctrl+S saves, so typing in a form field saves nothing
			if ((e.getModifiers() & ActionEvent.CTRL_MASK) != 0)
				actions.saveReport();
			break;
		case KeyEvent.VK_PAGE_UP:
		case KeyEvent.VK_NUMPAD9:
			actions.previousPage();
			break;
		case KeyEvent.VK_PAGE_DOWN:
		case KeyEvent.VK_NUMPAD3:
			actions.nextPage();
			break;
		case KeyEvent.VK_HOME:
			actions.firstPage();
			break;
		case KeyEvent.VK_END:
			actions.lastPage();
			break;
		case KeyEvent.VK_LEFT:
			actions.scrollLeft();
			break;
		case KeyEvent.VK_RIGHT:
			actions.scrollRight();
			break;
		case KeyEvent.VK_UP:
			actions.scrollUp();
			break;
		case KeyEvent.VK_DOWN:
			actions.scrollDown();
			break;
		default:
			// no viewer action is tied to the other bound keys (copy, select all, undo, tool
			// letters, Enter, Escape, Delete); focused components keep their own bindings
			break;
		}
	}
}
