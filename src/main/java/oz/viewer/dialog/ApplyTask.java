/*
 * Runs the owner dialog's document applyChanges with its controller as a background task that
 * returns no result.
 */
package oz.viewer.dialog;

import oz.viewer.widget.BackgroundTask;

class ApplyTask extends BackgroundTask {
	final RealtimeDialog owner;

	ApplyTask(RealtimeDialog owner) {
		super();
		this.owner = owner;
	}

	@Override
	public Object compute() {
		owner.document.applyChanges(owner.controller, true);
		return null;
	}
}
