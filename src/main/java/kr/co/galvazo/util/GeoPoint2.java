package kr.co.galvazo.util;

/** A point: x is the longitude or easting, y the latitude or northing. */
public class GeoPoint2 {
	/**
	 * No setters exist; code outside this package can only read a point after construction.
	 */
	double x;
	double y;

	public GeoPoint2(double x, double y) {
		this.x = x;
		this.y = y;
	}

	public double getX() {
		return x;
	}

	public double getY() {
		return y;
	}
}
