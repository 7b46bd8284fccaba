package oz.export.drawing;

/**
 * Data point in a chart
 */
public class TripleNode extends Drawable {
	public int index;
	
	public int start;
	
	public int end;
	

	/**
	 * Construction attaches the node to from with the next ordinal.
	 */
	public TripleNode(ObjectList from) {
		super(from);
	}
	
}
