/*
 * Plain per-shape state; reset() clears the owner and flags, sets the marker string, and uses -1
 * to mean no index or depth.
 */
package app.client.shape;

public class ShapeState {
	public String marker = "";
	public ReportComponent owner;
	public String tag = "";
	public String label = "";
	public int index;
	public boolean dirty;
	public boolean hidden;
	public boolean locked;
	public int depth;

	public ShapeState() {
		reset();
	}

	public void reset() {
		this.owner = null;
		this.marker = "#$OZ$%";
		this.dirty = false;
		this.index = -1;
		this.locked = false;
		this.hidden = false;
		this.depth = -1;
	}
}
