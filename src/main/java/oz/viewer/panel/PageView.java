package oz.viewer.panel;

import java.awt.BorderLayout;

import javax.swing.DefaultListModel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import oz.viewer.action.ViewerActions;
import oz.viewer.canvas.PageNavigator;
import oz.viewer.grid.ReportViewer;
import oz.viewer.layout.Layout;

/**
 * Page panel of the viewer: lists the pages of the active report; choosing an item shows that
 * page, and the viewer selects the item of the page it shows.
 */
public class PageView extends JPanel implements ListSelectionListener {

	private static final long serialVersionUID = 1L;

	private final DefaultListModel<String> pages = new DefaultListModel<String>();
	private final JList<String> list = new JList<String>(pages);
	/** The scrolling list of pages. */
	public final JScrollPane canvas = new JScrollPane(list);
	private ViewerActions actions;
	private boolean updating;

	public PageView() {
		list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		list.addListSelectionListener(this);
		setLayout(new BorderLayout());
		add(canvas, BorderLayout.CENTER);
	}

	public void setDocument(ViewerActions actions) {
		this.actions = actions;
	}

	private PageNavigator navigator() {
		ReportViewer report = actions == null ? null : actions.viewer.getActiveReport();
		return report == null ? null : report.getPageView();
	}

	/** Rebuilds the items from the page count of the active report. */
	public void updateLayout() {
		PageNavigator nav = navigator();
		Layout grid = nav == null ? null : nav.getGrid();
		int count = grid == null ? 0 : grid.getPageCount();
		updating = true;
		try {
			pages.clear();
			for (int i = 1; i <= count; i++)
				pages.addElement(String.valueOf(i));
			if (nav != null && nav.getCurrentIndex() > 0 && nav.getCurrentIndex() <= count)
				list.setSelectedIndex(nav.getCurrentIndex() - 1);
		} finally {
			updating = false;
		}
	}

	/** Shown in the side pane: the items are built for the report on view. */
	@Override
	public void addNotify() {
		super.addNotify();
		updateLayout();
	}

	/** Repaints the list; with all, the items are rebuilt first. */
	public void repaintAll(boolean all) {
		if (all)
			updateLayout();
		list.repaint();
	}

	/** Scrolls the item of the 1-based page into view. */
	public void scrollToPage(int page) {
		if (page >= 1 && page <= pages.size())
			list.ensureIndexIsVisible(page - 1);
	}

	/** Selects the item of the 1-based page without moving the report. */
	public void selectPage(int page) {
		updating = true;
		try {
			if (page >= 1 && page <= pages.size()) {
				list.setSelectedIndex(page - 1);
				list.ensureIndexIsVisible(page - 1);
			} else {
				list.clearSelection();
			}
		} finally {
			updating = false;
		}
	}

	public void valueChanged(ListSelectionEvent e) {
		if (updating || e.getValueIsAdjusting() || list.getSelectedIndex() < 0)
			return;
		PageNavigator nav = navigator();
		if (nav != null)
			nav.goToPage(list.getSelectedIndex() + 1, true, true);
	}
}
