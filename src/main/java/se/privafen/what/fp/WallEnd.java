package se.privafen.what.fp;

import se.privafen.what.Point;

/**
 * How a wall item ends at one of its points: the corners of its left and right faces (left and
 * right of p0 to p1), cut against the wall items meeting there, and where its inner face starts
 * along the centre line.
 */
public class WallEnd {

	public final Point left;
	public final Point right;
	private final Point innerWallStartBase;
	private final boolean connected;

	public WallEnd(Point left, Point right, Point innerWallStartBase, boolean connected) {
		this.left = left;
		this.right = right;
		this.innerWallStartBase = innerWallStartBase;
		this.connected = connected;
	}

	/**
	 * The point on the centre line where the shorter face starts, e.g. 0.1 in from the corner
	 * point of two walls of half width 0.1 meeting at a right angle; the end point itself at a
	 * free end.
	 */
	public Point getInnerWallStartBase() {
		return innerWallStartBase;
	}

	/**
	 * False when no other wall item meets the item here.
	 */
	public boolean isConnected() {
		return connected;
	}
}
