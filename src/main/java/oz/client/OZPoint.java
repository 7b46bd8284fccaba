/*
 * Mutable point with public double x and y; translate shifts it in place, and the copy constructor
 * takes another point's coordinates.
 */
package oz.client;

public final class OZPoint {

	public double x;
	public double y;

	public OZPoint(double x, double y) {
		this.x = x;
		this.y = y;
	}

	public OZPoint(OZPoint point) {
		this.x = point.x;
		this.y = point.y;
	}

	public OZPoint() {
		this.x = 0;
		this.y = 0;
	}

	public void translate(double dx, double dy) {
		x += dx;
		y += dy;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o)
			return true;

		if (!(o instanceof OZPoint))
			return false;

		// There is no hashCode override to match this equals.
		OZPoint other = (OZPoint)o;

		// Primitive == makes 0.0 equal -0.0, and NaN never matches, even in a copy.
		return this.x == other.x && this.y == other.y;
	}

	@Override
	public String toString() {

		return "OZPoint{x=" + x + ", y=" + y + "}";
	}
}
