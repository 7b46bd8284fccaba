/*
 * Captures a report component's position and size, its owning page and child index, and whether
 * its kind qualifies; column, row and state start at -1 for callers to fill.
 */
package oz.export.excel;

import collections.ObjectArray;
import app.client.shape.ReportComponent;
import app.client.shape.ReportShape;
import app.client.shape.ShapeCodes;
import app.client.shape.ShapePage;
import oz.viewer.layout.PageManager;

public class ShapeBounds {
	public double x;
	public double y;
	public double width;
	public double height;
	public int startColumn;
	public int endColumn;
	public int startRow;
	public int endRow;
	public int state;
	public ShapePage shape;
	public int level;
	public boolean enabled;

	public ShapeBounds(ReportComponent component, ShapePage page, int level) {
		this.shape = page;
		this.level = level;
		this.enabled = false;
		if (component != null) {
			// Only head kind 7 with sub-kind 1, 5 or 8 sets enabled; a component of that kind must
			// be a ReportShape, or the cast fails.
			if (ShapeCodes.getHeadKind(component.getType()) == 7) {
				int subKind = ((ReportShape) component).getSubKind();
				if (subKind == 1 || subKind == 8 || subKind == 5) {
					this.enabled = true;
				}
			}

			this.x = component.getLeft();
			this.y = component.getTop();
			this.width = component.getLeftEdge();
			this.height = component.getTopEdge();
		} else {
			this.x = 0.0D;
			this.y = 0.0D;
			this.width = 0.0D;
			this.height = 0.0D;
		}

		this.startColumn = -1;
		this.endColumn = -1;
		this.startRow = -1;
		this.endRow = -1;
		this.state = -1;
	}

	public ReportComponent resolveShape(PageManager manager) {
		if (this.shape == null) {
			return null;
		} else {
			ObjectArray children = this.shape.getChildren();
			// If the page has too few children, it is rendered once through the manager before the
			// child at level is fetched; a null page gives null.
			if (children.getSize() <= this.level) {
				manager.renderPage(this.shape);
				children = this.shape.getChildren();
			}

			return (ReportComponent) children.get(this.level);
		}
	}
}
