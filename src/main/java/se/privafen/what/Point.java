package se.privafen.what;

import java.util.Collections;
import java.util.List;

import se.privafen.ctrl.ViewAndWindow;
import se.privafen.how.Tools;
import se.privafen.ui.ContextDraw;
import se.privafen.ui.ContextPerform;
import se.privafen.ui.ScreenItemFactory;

/**
 * A point in board units (meters), also used as a 2-D vector. Every operation returns a new point,
 * except mutateLength. Angles are radians, counter-clockwise.
 */
public class Point extends BoardItemDraw {

	public static final String TAG_ID = "Point";

	private double x;
	private double y;

	public Point(double x, double y) {
		super(null);
		this.x = x;
		this.y = y;
	}

	public double x() {
		return x;
	}

	public double y() {
		return y;
	}

	public double distance(Point other) {
		return Math.hypot(x - other.x, y - other.y);
	}

	public Point newAdd(Point other) {
		return new Point(x + other.x, y + other.y);
	}

	public Point newSubtract(Point other) {
		return new Point(x - other.x, y - other.y);
	}

	/**
	 * Same direction, with the given length.
	 */
	public Point newLength(double length) {
		double l = getLength();
		return new Point(x * length / l, y * length / l);
	}

	public void mutateLength(double length) {
		double l = getLength();
		x = x * length / l;
		y = y * length / l;
	}

	/**
	 * The vector turned counter-clockwise about the origin.
	 */
	public Point newRotate(double radians) {
		double cos = Math.cos(radians);
		double sin = Math.sin(radians);
		return new Point(x * cos - y * sin, x * sin + y * cos);
	}

	public Point newRotate(Point aroundRef, double radians) {
		return newSubtract(aroundRef).newRotate(radians).newAdd(aroundRef);
	}

	public Point newMidPoint(Point other) {
		return new Point((x + other.x) / 2, (y + other.y) / 2);
	}

	/**
	 * Counter-clockwise from the x axis, 0 to 2 pi.
	 */
	public double getAngle() {
		double a = Math.atan2(y, x);
		return a < 0 ? a + 2 * Math.PI : a;
	}

	public double getLength() {
		return Math.hypot(x, y);
	}

	public boolean same(Point other) {
		return Tools.same(x, other.x) && Tools.same(y, other.y);
	}

	/**
	 * Reflection across the line through the two points.
	 */
	public Point mirror(Point linePoint1, Point linePoint2) {
		Point foot = closestPerpendicularPoint(linePoint1, linePoint2);
		return new Point(2 * foot.x - x, 2 * foot.y - y);
	}

	/**
	 * Scales the distance from constantPoint by factor; with a direction only the part along the
	 * direction is scaled.
	 */
	public Point scale(Point constantPoint, double factor, Point direction) {
		Point rel = newSubtract(constantPoint);
		if (direction == null) {
			return new Point(constantPoint.x + rel.x * factor, constantPoint.y + rel.y * factor);
		}
		Point d = direction.newLength(1);
		double along = rel.x * d.x + rel.y * d.y;
		return new Point(x + d.x * along * (factor - 1), y + d.y * along * (factor - 1));
	}

	/**
	 * Foot of the perpendicular onto the infinite line through the two points.
	 */
	public Point closestPerpendicularPoint(Point linePoint0, Point linePoint1) {
		double dx = linePoint1.x - linePoint0.x;
		double dy = linePoint1.y - linePoint0.y;
		double l2 = dx * dx + dy * dy;
		if (l2 == 0) {
			return new Point(linePoint0.x, linePoint0.y);
		}
		double t = ((x - linePoint0.x) * dx + (y - linePoint0.y) * dy) / l2;
		return new Point(linePoint0.x + t * dx, linePoint0.y + t * dy);
	}

	public double distanceToPerpendicularPoint(Point linePoint0, Point linePoint1) {
		return distance(closestPerpendicularPoint(linePoint0, linePoint1));
	}

	/**
	 * 1 when the point is on the right side of the line from lineP0 to lineP1 (the side a
	 * counter-clockwise quarter turn of the direction points to), 0 on the line, -1 otherwise.
	 */
	public int isOnRightSide(Point lineP0, Point lineP1) {
		double cross = (lineP1.x - lineP0.x) * (y - lineP0.y) - (lineP1.y - lineP0.y) * (x - lineP0.x);
		if (Tools.same(cross, 0)) {
			return 0;
		}
		return cross > 0 ? 1 : -1;
	}

	/**
	 * Position of the projection on p0-p1, 0 at p0 and 1 at p1.
	 */
	public double getAlphaBetween(Point p0, Point p1) {
		double dx = p1.x - p0.x;
		double dy = p1.y - p0.y;
		return ((x - p0.x) * dx + (y - p0.y) * dy) / (dx * dx + dy * dy);
	}

	/**
	 * Key of the coordinates; points at the same place (to 1e-6) get the same id.
	 */
	public String getXYId() {
		return Math.round(x * 1e6) + ":" + Math.round(y * 1e6);
	}

	@Override
	public String toString() {
		return "(" + x + ", " + y + ")";
	}

	@Override
	public String getTagId() {
		return TAG_ID;
	}

	@Override
	public BoardItem newBoardItem(Layer newLayer) {
		return new Point(x, y);
	}

	@Override
	public List<Point> getSelectPoints() {
		return Collections.singletonList(this);
	}

	@Override
	public double getSelectDistance(Point p, ContextDraw context, ViewAndWindow vw) {
		return distance(p);
	}

	@Override
	public boolean onLine(Point p) {
		return same(p);
	}

	@Override
	public List<Point> interceptPointsOn(BoardItem other) {
		return null;
	}

	@Override
	public boolean canSplit() {
		return false;
	}

	/**
	 * A selected point is a reference of the move, rotate, scale, copy and mirror actions, not an
	 * item they change.
	 */
	@Override
	public boolean canMove() {
		return false;
	}

	@Override
	public boolean canRotate() {
		return false;
	}

	@Override
	public boolean canScale() {
		return false;
	}

	@Override
	public boolean canCopy() {
		return false;
	}

	@Override
	public boolean canMirror() {
		return false;
	}

	@Override
	public BoardItem rotateItem(Point aroundRef, double angle, ContextPerform c) {
		return newRotate(aroundRef, angle);
	}

	@Override
	public BoardItem copyItem(Point offsetFromOrigo, BoardItems itemsOnBoard, LayerHandler layers) {
		return newAdd(offsetFromOrigo);
	}

	@Override
	public BoardItem mirrorItem(Point firstPointOfLine, Point secondPointOfLine, BoardItems itemsOnBoard,
			LayerHandler layers) {
		return mirror(firstPointOfLine, secondPointOfLine);
	}

	@Override
	public BoardItem moveItem(Point moveRel, ContextPerform c) {
		Point p = newAdd(moveRel);
		c.pointMoved(this, p);
		return p;
	}

	@Override
	public BoardItem scaleItem(Point constantPoint, double factor, Point direction, ContextPerform c) {
		Point p = scale(constantPoint, factor, direction);
		c.pointMoved(this, p);
		return p;
	}

	@Override
	public BoardItem notifyPointReplacement(ContextPerform c, Point replacePoint, Point withPoint) {
		return same(replacePoint) ? new Point(withPoint.x, withPoint.y) : null;
	}

	@Override
	public void createScreenItem(ContextDraw c, ScreenItemFactory sif, boolean selected) {
		createScreenItemSelectPoints(c, sif);
	}
}
