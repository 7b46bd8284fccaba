package oz.client;

/**
 * A pair of doubles: a point, or a size as OZRect.getSize() hands it out (x is the width, y the
 * height). The fields are public and mutable; copy with the copy constructor before handing one on.
 */
public class Point2D2 {

	public double x;
	public double y;

	public Point2D2() {
	}

	public Point2D2(double x, double y) {
		this.x = x;
		this.y = y;
	}

	public Point2D2(Point2D2 other) {
		this.x = other.x;
		this.y = other.y;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o)
			return true;
		if (!(o instanceof Point2D2))
			return false;
		Point2D2 other = (Point2D2) o;
		return x == other.x && y == other.y;
	}

	@Override
	public int hashCode() {
		return Double.hashCode(x) * 31 + Double.hashCode(y);
	}

	@Override
	public String toString() {
		return "Point2D2{x=" + x + ", y=" + y + "}";
	}
}
