package oz.export.hwpml;

/**
 * Where a shape's rendered image lies: its offset (x, y) from the shape's top left corner and
 * its size in pixels.
 */
public class ImageExtent {
	public double x;
	public double y;
	public int width;
	public int height;

	public ImageExtent(double x, double y, int width, int height) {
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
	}
}
