package oz.export.drawing;

/** 
 * Cell position with a kind
 */
public class Marker extends Drawable {
	/**
	 * Plain public fields with no checks.
	 */
	public int row, column, kind;
	
	/**
	 * @param list
	 */
	public Marker(ObjectList list) {
		super(list);
	}
}
