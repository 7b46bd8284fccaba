/*
 * Holds BoundsNode items; getSheet casts the item at an index, and initialize defers to ItemList.
 */
package oz.export.drawing;

public class ShapeList2 extends ItemList {
	private BoundsNode sheetAt(int index) {
  		return ((BoundsNode)items.get(index));
	}

	@Override
	public void initialize(int index) {
		super.initialize(index);
	}

	public BoundsNode getSheet(int index) {
		return sheetAt(index);
	}
}
