package oz.viewer.canvas;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JTextField;

import oz.viewer.action.ViewerContext;
import oz.viewer.grid.ReportViewer;

/**
 * The toolbar's page number field: shows the current page and, on Enter, moves the active report
 * of the bound viewer to the page typed in.
 */
public class PageNumberField extends JTextField implements ActionListener {

	private static final long serialVersionUID = 1L;

	private ViewerContext viewer;

	public PageNumberField() {
		addActionListener(this);
	}

	public void bindViewer(ViewerContext viewer) {
		this.viewer = viewer;
	}

	public void setPageNumber(int page) {
		setText(String.valueOf(page));
	}

	public void setPage(int page) {
		setPageNumber(page);
	}

	/** the page shown in the field, as the hub's page spinner sets it */
	public void setValue(int page) {
		setPageNumber(page);
	}

	/** shows the current page of the bound viewer's active report again (after an edit was dropped) */
	public void refresh() {
		ReportViewer report = viewer == null ? null : viewer.getActiveReport();
		if (report != null && report.getPageView() != null)
			setPageNumber(report.getPageView().getCurrentIndex());
	}

	public void actionPerformed(ActionEvent e) {
		if (viewer == null || !isEditable())
			return;
		ReportViewer report = viewer.getActiveReport();
		if (report == null || report.getPageView() == null)
			return;
		try {
			report.getPageView().goToPage(Integer.parseInt(getText().trim()), true, true);
		} catch (NumberFormatException ex) {
			// not a number: the field keeps what was typed
		}
	}
}
