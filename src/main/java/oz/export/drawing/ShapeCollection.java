package oz.export.drawing;

/**
 * Shape list owned by one sheet; newShape() creates a Shape2 with this list as owner.
 */
public class ShapeCollection extends ItemList {
	protected Sheet2 sheet;
	public ShapeCollection(Sheet2 owner) { sheet = owner; }
  	private Shape2 shapeAt(int index) { return (Shape2)items.get(index); }
  	public Shape2 newShape() { return new Shape2(this); }
  	public Shape2 getShape(int index) { return shapeAt(index); }
}
