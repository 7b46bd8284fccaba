package oz.viewer.canvas;

import oz.viewer.action.ViewerActions;

/**
 * The page-button state the viewer keeps for its actions.
 */
public class PageButtonState {

	private final ViewerActions actions;

	public PageButtonState(ViewerActions actions) {
		this.actions = actions;
	}

	public ViewerActions getActions() {
		return actions;
	}
}
