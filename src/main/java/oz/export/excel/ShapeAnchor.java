package oz.export.excel;

import collections.ObjectArray;
import app.client.shape.ReportComponent;
import app.client.shape.ShapePage;
import oz.viewer.layout.PageManager;

/**
 * Records where a shape sat in its sheet, so the shape can be found again by index.
 */
public class ShapeAnchor {

	
	/** sheet */
	public ShapePage page;
	
	/** Flat ordered index in the sheet. */
	public int pageIndex;
	
	/** Top left position X. */
	public double left;
	
	/** Top left position Y. */
	public double top;
	
	/** Cell width. */
	public double width;
	
	/** Cell height. */
	public double height;
	
	/** marker start column, (-1) not marked. */
	public int startColumn;
	
	/* marker start row, (-1) not marked. */
	public int startRow;
	
	public String label;

	/** Constructor. */
	
	public ShapeAnchor(ReportComponent shape, ShapePage page, int pageNumber) {
		
		this.page = page;
		this.pageIndex = pageNumber;
		this.left = shape.getLeft();
		this.top = shape.getTop();
		// Width and height come from the shape's right and bottom edges minus its left and top.
		this.width = shape.getLeft() + shape.getLeftEdge() - left;
		this.height = shape.getTop() + shape.getTopEdge() - top;
		this.startColumn = -1;
		this.startRow = -1;
		
		this.label = "";
	}
	
	/** Load a shape instance from the sheet.
	 *  If the sheet has no shape at this index, the manager renders the page again to re-create its shapes.
	 *  @return shape instance.
	 */
	
	public ReportComponent loadShape(PageManager manager) {
		if (page == null) {
			return null;
		}
		
		ObjectArray shapes = page.getChildren();  
		
		// If the sheet has fewer children than the stored index, it is rendered again before the
		// lookup.
		if (shapes.getSize() <= pageIndex) {
			manager.renderPage(page);  
			shapes = page.getChildren();
		}
		
		return (ReportComponent)shapes.get(pageIndex);
	}
	
}
