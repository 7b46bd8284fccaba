package oz.viewer.dialog;

import oz.viewer.ui.support.BackgroundTask;

class ApplyTask extends BackgroundTask {
	final RealtimeDialog owner;

	ApplyTask(RealtimeDialog owner) {
		super();
		this.owner = owner;
	}

	/**
	 * Runs the document update through the owner's controller; it always returns null.
	 */
	@Override
	public Object execute() {
		owner.document.applyChanges(owner.controller, true);
		return null;
	}
}
