/*
 * Holds a straight segment between two points and answers distance, crossing and split queries for
 * it. split, newBoardItem and each transform build their result through newLine, so a subclass
 * that overrides newLine keeps its own kind through all of them. moveItem and scaleItem tell the
 * context where both end points moved.
 */
package se.privafen.what;

import java.util.ArrayList;
import java.util.List;

import se.privafen.ctrl.ViewAndWindow;
import se.privafen.ui.ContextDraw;
import se.privafen.ui.ContextPerform;
import se.privafen.ui.ScreenItemFactory;

/**
 * Straight segment from p0 to p1.
 */
public class Line extends BoardItemDraw {

	public static final String TAG_ID = "Line";

	private final Point p0;
	private final Point p1;
	private final List<Point> selectPoints = new ArrayList<Point>(2);

	public Line(Point p0, Point p1, Layer layer) {
		super(layer);
		this.p0 = p0;
		this.p1 = p1;
		selectPoints.add(p0);
		selectPoints.add(p1);
	}

	public Point getP0() {
		return p0;
	}

	public Point getP1() {
		return p1;
	}

	public double getLength() {
		return p0.distance(p1);
	}

	/**
	 * A new line of the same kind as template; subclasses keep their own kind and values.
	 */
	public Line newLine(Point p0, Point p1, Layer layer, Line template) {
		// Subclasses override this to copy their extra values from the template; every derived
		// line in this class is built here.
		return new Line(p0, p1, layer);
	}

	/**
	 * Intersection of the infinite lines, null when they are parallel.
	 */
	public Point intercept(Line other) {
		return interceptLines(p0, p1, other.p0, other.p1);
	}

	/**
	 * Intersection of the two segments, null when they do not cross.
	 */
	public Point getCrossPoint(Line other) {
		Point p = intercept(other);
		// The infinite lines are intersected first; the two onLine checks then keep only a point
		// inside both segments.
		if (p != null && onLine(p) && other.onLine(p)) {
			return p;
		}
		return null;
	}

	public boolean isParallel(Line other) {
		Point d0 = p1.newSubtract(p0);
		Point d1 = other.p1.newSubtract(other.p0);
		double cross = d0.x() * d1.y() - d0.y() * d1.x();
		// The cross product is compared against EPS times both lengths, so the test does not
		// depend on scale; a zero-length line counts as parallel to any line.
		return Math.abs(cross) <= EPS * d0.getLength() * d1.getLength();
	}

	/**
	 * Foot of the perpendicular from p onto the infinite line; null for a zero length line.
	 */
	public Point closestPerpendicularPoint(Point p) {
		if (p0.same(p1)) {
			return null;
		}
		return p.closestPerpendicularPoint(p0, p1);
	}

	/**
	 * Distance from p to the infinite line.
	 */
	public double distance(Point p) {
		return p.distanceToPerpendicularPoint(p0, p1);
	}

	/**
	 * Distance from p to the segment from segStart to segEnd.
	 */
	public static double computeSelectDistance(Point p, Point segStart, Point segEnd) {
		double dx = segEnd.x() - segStart.x();
		double dy = segEnd.y() - segStart.y();
		double l2 = dx * dx + dy * dy;
		if (l2 == 0) {
			return p.distance(segStart);
		}
		// t is the projection parameter along the segment, clamped so the nearest point stays
		// between the ends. For example, a segment from (0,0) to (10,0) and p = (15,3) give t =
		// 1.5, clamped to 1, so the distance to (10,0) is √34 ≈ 5.83.
		double t = ((p.x() - segStart.x()) * dx + (p.y() - segStart.y()) * dy) / l2;
		t = Math.max(0, Math.min(1, t));
		return p.distance(new Point(segStart.x() + t * dx, segStart.y() + t * dy));
	}

	@Override
	public String getTagId() {
		return TAG_ID;
	}

	@Override
	public BoardItem newBoardItem(Layer newLayer) {
		return newLine(p0, p1, newLayer, this);
	}

	@Override
	public List<Point> getSelectPoints() {
		return selectPoints;
	}

	@Override
	public double getSelectDistance(Point p, ContextDraw context, ViewAndWindow vw) {
		return computeSelectDistance(p, p0, p1);
	}

	@Override
	public boolean onLine(Point p) {
		return computeSelectDistance(p, p0, p1) < EPS;
	}

	/**
	 * Pieces between the points that lie inside the segment, in order from p0.
	 */
	@Override
	public List<? extends BoardItem> split(List<Point> points) {
		List<Point> inner = new ArrayList<Point>();
		for (Point p : points) {
			// End points and repeated points are dropped so that no piece has zero length.
			if (onLine(p) && !p.same(p0) && !p.same(p1) && !containsSame(inner, p)) {
				inner.add(p);
			}
		}
		if (inner.isEmpty()) {
			return null;
		}
		List<Double> keys = new ArrayList<Double>();
		for (Point p : inner) {
			keys.add(p.distance(p0));
		}
		// Sorting by distance from p0 orders the cuts along the segment, so n cuts give n + 1
		// pieces, e.g. cuts at (7,0) and (3,0) on (0,0)–(10,0) give 0–3, 3–7, 7–10.
		sortByKeys(inner, keys);
		List<Line> pieces = new ArrayList<Line>();
		Point from = p0;
		for (Point p : inner) {
			pieces.add(newLine(from, p, getLayer(), this));
			from = p;
		}
		pieces.add(newLine(from, p1, getLayer(), this));
		return pieces;
	}

	@Override
	public BoardItem rotateItem(Point aroundRef, double angle, ContextPerform c) {
		return newLine(p0.newRotate(aroundRef, angle), p1.newRotate(aroundRef, angle), getLayer(), this);
	}

	@Override
	public BoardItem copyItem(Point offsetFromOrigo, BoardItems itemsOnBoard, LayerHandler layers) {
		return newLine(p0.newAdd(offsetFromOrigo), p1.newAdd(offsetFromOrigo), getLayer(), this);
	}

	@Override
	public BoardItem mirrorItem(Point firstPointOfLine, Point secondPointOfLine, BoardItems itemsOnBoard,
			LayerHandler layers) {
		return newLine(p0.mirror(firstPointOfLine, secondPointOfLine), p1.mirror(firstPointOfLine, secondPointOfLine),
				getLayer(), this);
	}

	@Override
	public BoardItem moveItem(Point moveRel, ContextPerform c) {
		Point n0 = p0.newAdd(moveRel);
		Point n1 = p1.newAdd(moveRel);
		c.pointMoved(p0, n0);
		c.pointMoved(p1, n1);
		return newLine(n0, n1, getLayer(), this);
	}

	@Override
	public BoardItem scaleItem(Point constantPoint, double factor, Point direction, ContextPerform c) {
		Point n0 = p0.scale(constantPoint, factor, direction);
		Point n1 = p1.scale(constantPoint, factor, direction);
		c.pointMoved(p0, n0);
		c.pointMoved(p1, n1);
		return newLine(n0, n1, getLayer(), this);
	}

	@Override
	public BoardItem notifyPointReplacement(ContextPerform c, Point replacePoint, Point withPoint) {
		boolean r0 = p0.same(replacePoint);
		boolean r1 = p1.same(replacePoint);
		if (!r0 && !r1) {
			return null;
		}
		// When both ends match the replaced point, both are set to withPoint.
		return newLine(r0 ? withPoint : p0, r1 ? withPoint : p1, getLayer(), this);
	}

	@Override
	public void createScreenItem(ContextDraw c, ScreenItemFactory sif, boolean selected) {
		sif.createLine(c, p0, p1, c.newBrushLine(getLayer(), selected));
		createScreenItemSelectPoints(c, sif);
	}
}
