package oz.viewer.layout;

/**
 * A paper size: width and height in the given unit (see ReportViewer.getUnitScale).
 */
public class Rect {

	public double width;
	public double height;
	private int unit;

	public Rect() {
	}

	public Rect(double width, double height, int unit) {
		this.width = width;
		this.height = height;
		this.unit = unit;
	}

	/** the size, turned by 90 degrees when rotated is set */
	public Rect getSize(boolean rotated) {
		return rotated ? new Rect(height, width, unit) : new Rect(width, height, unit);
	}

	public int getUnit() {
		return unit;
	}
}
