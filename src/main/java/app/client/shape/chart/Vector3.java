package app.client.shape.chart;

/**
 * A point or offset in 3D chart space; the 3D panes translate every shape by it when rebuilding.
 */
public class Vector3 {

	public double x;
	public double y;
	public double z;

	public Vector3(double x, double y, double z) {
		this.x = x;
		this.y = y;
		this.z = z;
	}

	public Vector3(Vector3 v) {
		this(v.x, v.y, v.z);
	}
}
