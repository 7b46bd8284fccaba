package oz.export.drawing;

/**
 * Shape list owned by one sheet; newShape() creates a DrawingShape with this list as owner.
 */
public class ShapeCollection extends ItemList {
	protected Sheet sheet;
	public ShapeCollection(Sheet owner) { sheet = owner; }
  	private DrawingShape shapeAt(int index) { return (DrawingShape)items.get(index); }
  	public DrawingShape newShape() { return new DrawingShape(this); }
  	public DrawingShape getShape(int index) { return shapeAt(index); }
}
