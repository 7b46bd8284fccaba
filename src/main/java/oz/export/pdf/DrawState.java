/*
 * Carries drawing flags for one outline item and is bound to the OutlineItem passed at
 * construction; every flag starts false.
 */
package oz.export.pdf;

public class DrawState {

	public boolean enabled;
	public boolean visible;
	public boolean expanded;
	public boolean selected;
	public boolean changed;
	public boolean bold;
	public boolean italic;

	final OutlineItem context;

	public DrawState(OutlineItem aContext) {
		context = aContext;
		enabled = false;
		visible = false;
		expanded = false;
		selected = false;
		changed = false;
	}

}
