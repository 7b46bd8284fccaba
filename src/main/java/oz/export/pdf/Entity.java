package oz.export.pdf;

/**
 * An axial shading pattern of a page: its resource name, the start and end point of the axis and
 * the RGB color (0..1) at each end.
 */
public class Entity {
	public final PdfPage page;
	public String name = "";
	public double x0, y0, x1, y1;
	public double r0, g0, b0;
	public double r1, g1, b1;

	public Entity(PdfPage page) {
		this.page = page;
	}
}
