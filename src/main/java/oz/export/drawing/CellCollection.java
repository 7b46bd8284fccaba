/*
 * Holds the Marker items of one ChartOptions owner; getCell casts the stored item at an index.
 */
package oz.export.drawing;

public class CellCollection extends ItemList {

	private ChartOptions owner;
		
	public CellCollection(ChartOptions col) {
		owner = col;
	}
	  
  	private Marker cellAt(int index) {
		return ((Marker)items.get(index));
	}
  	
	public Marker getCell(int index) {
		return cellAt(index);
	}
}
