/*
 * Stores a component's origin and extent with its owning page and child index, and can fetch the
 * component again the same way ShapeBounds does.
 */
package oz.export.excel;

import collections.ObjectArray;
import app.client.shape.ReportComponent;
import app.client.shape.ShapePage;
import oz.viewer.layout.PageManager;

public class ShapeRef {
	public double x;
	public double y;
	public double right;
	public double bottom;
	public ShapePage owner;
	public int depth;
	public int startIndex;
	public int endIndex;

	public ShapeRef(ReportComponent component, ShapePage owner, int depth) {
		this.owner = owner;
		this.depth = depth;
		if (component != null) {
			this.x = component.getLeft();
			this.y = component.getTop();
			// right and bottom end up equal to getLeftEdge() and getTopEdge(), e.g. left 10 with
			// edge 30 gives 30; a null component leaves all four values at 0.0.
			this.right = component.getLeft() + component.getLeftEdge() - this.x;
			this.bottom = component.getTop() + component.getTopEdge() - this.y;
		}

		this.startIndex = -1;
		this.endIndex = -1;
	}

	public ReportComponent resolveShape(PageManager manager) {
		if (this.owner == null) {
			return null;
		} else {
			ObjectArray children = this.owner.getChildren();
			if (children.getSize() <= this.depth) {
				manager.renderPage(this.owner);
				children = this.owner.getChildren();
			}

			return (ReportComponent) children.get(this.depth);
		}
	}
}
