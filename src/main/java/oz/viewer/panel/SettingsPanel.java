package oz.viewer.panel;

import javax.swing.JComponent;
import javax.swing.JSplitPane;

import oz.viewer.action.ViewerActions;
import oz.viewer.selection.ItemList;

/**
 * Main area of the viewer: the side pane (navigator tree or page list) on the left, the report
 * pages on the right. The side pane opens to the configured width and collapses to nothing.
 */
public class SettingsPanel extends JSplitPane {

	private static final long serialVersionUID = 1L;

	private final ViewerActions actions;
	/** Width of the side pane when it is open. */
	private int paneWidth = 200;
	private boolean open;

	public SettingsPanel(ViewerActions actions, ItemList pageList) {
		super(JSplitPane.HORIZONTAL_SPLIT);
		this.actions = actions;
		setLeftComponent(null);
		setRightComponent((JComponent) pageList);
		setOneTouchExpandable(false);
		setContinuousLayout(true);
		apply();
	}

	/** Sets the width of the open side pane; values below 1 keep the current width. */
	public void setValue(int width) {
		if (width > 0)
			paneWidth = width;
		apply();
	}

	/** Lays the divider out for the current state. */
	public void apply() {
		if (open && getLeftComponent() != null) {
			getLeftComponent().setVisible(true);
			setDividerSize(4);
			setDividerLocation(paneWidth);
		} else {
			if (getLeftComponent() != null)
				getLeftComponent().setVisible(false);
			setDividerSize(0);
			setDividerLocation(0);
		}
		revalidate();
	}

	/** Opens the side pane with this component in it. */
	public void showComponent(JComponent pane) {
		if (getLeftComponent() != pane) {
			int location = open ? getDividerLocation() : paneWidth;
			setLeftComponent(pane);
			paneWidth = location > 0 ? location : paneWidth;
		}
		open = true;
		apply();
		if (actions.viewer.getActiveReport() != null && actions.viewer.getActiveReport().getCanvas() != null)
			actions.viewer.getActiveReport().getCanvas().repaint();
	}

	public boolean isOpen() {
		return open;
	}

	/** Collapses the side pane, keeping its width for the next opening. */
	public void collapse() {
		if (open && getDividerLocation() > 0)
			paneWidth = getDividerLocation();
		open = false;
		apply();
	}

	public void close() {
		collapse();
	}
}
