package oz.export.drawing;

/**
 * Points in a chart
 */
public class SeriesList extends ObjectList {
	private ChartOptions options;

	/**
	 * Initialize
	 * @param options
	 */
	public SeriesList(ChartOptions options) {
		this.options = options;
	}
	
	/**
     * @return the point at the specified ordinal
	 */
	public TripleNode itemAt(int index) {
		// The cast requires that only TripleNode items are attached.
		return (TripleNode) items.get(index);
	}

	/**
	 * Add a point to the list
	 */
	public TripleNode newTriple() {
		// The new node attaches itself and gets the next ordinal.
		return new TripleNode(this);
	}
	
	/**
	 * @param index - ordinal within the items list
	 * @return the item at that position
	 */
	public TripleNode getTriple(int index) {
		return itemAt(index);
	}

	public TripleNode get(int index) {
		return itemAt(index);
	}
}
