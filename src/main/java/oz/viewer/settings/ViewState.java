/*
 * Holds one dirty flag for a viewer context, false at construction; copyTo passes the flag to
 * another ViewState.
 */
package oz.viewer.settings;

public class ViewState {

	private boolean dirty;
	private ViewerContext owner;
	

	public ViewState(ViewerContext owner) {
		this.owner = owner;
		dirty = false;
	}
	
	public void setDirty(boolean b) {
		dirty = b;
	}

	public boolean isDirty() {
		return dirty;
	}

	public void copyTo(ViewState o) {
		o.dirty = dirty;
	}

}
