package oz.client;

/**
 * The size a chart draws into: the width and height of its viewport, handed to each drawing and
 * layout step of the chart renderers.
 */
public class ChartContext {

	public double width;
	public double height;

	public ChartContext(double width, double height) {
		this.width = width;
		this.height = height;
	}
}
