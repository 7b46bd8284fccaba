package oz.export.drawing;

/**
 * Data point in a chart
 */
public class TripleNode extends Drawable {
	public int first;
	
	public int second;
	
	public int third;
	

	public TripleNode(ObjectList from) {
		super(from);
	}
	
}
