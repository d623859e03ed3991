package se.privafen.how;

import se.privafen.what.Point;

/**
 * Static helpers shared by the actions and the model.
 */
public final class Tools {

	/**
	 * Two values closer than this are the same. Board values are in meters, so this is a micrometer.
	 */
	public static final double TOLERANCE = 0.000001;

	public static boolean same(double a, double b) {
		return Math.abs(a - b) <= TOLERANCE;
	}

	/**
	 * Same coordinates within the tolerance. A null point is never the same as anything.
	 */
	public static boolean same(Point a, Point b) {
		return a != null && b != null && same(a.x(), b.x()) && same(a.y(), b.y());
	}

	/**
	 * Rounds a screen coordinate to a whole pixel.
	 */
	public static int round(float value) {
		return Math.round(value);
	}
}
