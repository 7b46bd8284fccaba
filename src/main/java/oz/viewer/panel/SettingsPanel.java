package oz.viewer.panel;

import javax.swing.JComponent;

import oz.viewer.action.ViewerActions;
import oz.viewer.controls.CollapsibleSplitPane;
import oz.viewer.selection.ItemList;

/**
 * Main area of the viewer: the collapsible split pane with the side pane (navigator tree or page
 * list) on the left and the report pages on the right, under the names the viewer calls it by.
 */
public class SettingsPanel extends CollapsibleSplitPane {

	private static final long serialVersionUID = 1L;

	public SettingsPanel(ViewerActions actions, ItemList pageList) {
		super(actions, pageList);
	}

	/** Divider location the side pane first opens at. */
	public void setValue(int location) {
		dividerLocation = location;
	}

	/** Borderless look: a one-pixel divider line. */
	public void apply() {
		showDividerLine();
	}

	public void showComponent(JComponent pane) {
		showLeftComponent(pane);
	}

	public void collapse() {
		hideLeftComponent();
	}

	public void close() {
		hideLeftComponent();
	}

	public boolean isOpen() {
		return isLeftComponentShown();
	}

	public boolean isLeftPaneVisible() {
		return isLeftComponentShown();
	}
}
