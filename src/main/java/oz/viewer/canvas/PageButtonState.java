package oz.viewer.canvas;

import javax.swing.JComponent;

import oz.viewer.action.ViewerActions;
import oz.viewer.grid.ReportViewer;
import oz.viewer.layout.Layout;

/**
 * The page-button state the viewer keeps for its actions: whether a page or scroll control can
 * act from the current report's position in its page grid (rows of pages).
 */
public class PageButtonState {

	private final ViewerActions actions;

	public PageButtonState(ViewerActions actions) {
		this.actions = actions;
	}

	public ViewerActions getActions() {
		return actions;
	}

	/**
	 * Enables c when the control with this id can move from the current page: 1 scroll up (the
	 * row before), 4 scroll down (the row after), 6 scroll left (the column before), 7 scroll right
	 * (the column after), 2 previous and 3 first page (not on the first page), 5 last and 8 next
	 * page (not on the last page). Other ids (the tool toggles: 9 grid, 13 ruler, 14 hand, 15 edit)
	 * need only a report with pages.
	 */
	public void enable(int id, JComponent c) {
		ReportViewer report = actions.viewer.getCurrentReport();
		Layout grid = report == null ? null : report.getLayout();
		boolean on = grid != null && grid.hasItems();
		if (on) {
			int row = grid.getCurrentRow();
			int index = grid.computeLength() + 1;
			switch (id) {
			case 1: on = row > 0; break;
			case 4: on = row < grid.getRowCount() - 1; break;
			case 6: on = grid.getCurrentColumn() > 0; break;
			case 7: on = grid.getCurrentColumn() < grid.getRowSize(row) - 1; break;
			case 2: case 3: on = index > 1; break;
			case 5: case 8: on = index < grid.getTotalSize(); break;
			default: break;
			}
		}
		c.setEnabled(on);
	}
}
