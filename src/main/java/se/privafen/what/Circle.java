/*
 * Full circle item that keeps its centre, radius and five precomputed select points, and never
 * changes in place: each transform returns a new Circle, or an Ellipse when it is scaled in one
 * direction. Moving and scaling report the centre's new place to the context, so items sharing
 * that point can follow it, and notifyPointReplacement reacts only to the centre. Splitting sorts
 * the cut points by their angle around the centre and joins each point to the next with an Arc.
 */
package se.privafen.what;

import java.util.ArrayList;
import java.util.List;

import se.privafen.PrivafenException;
import se.privafen.ctrl.ViewAndWindow;
import se.privafen.ui.ContextDraw;
import se.privafen.ui.ContextPerform;
import se.privafen.ui.ScreenItemFactory;

/**
 * Full circle. Its select points are the centre and the points at 0, 90, 180 and 270 degrees.
 */
public class Circle extends BoardItemDraw {

	public static final String TAG_ID = "Circle";

	private final Point center;
	private final double radius;
	private final List<Point> selectPoints = new ArrayList<Point>(5);

	public Circle(Point center, double radius, Layer layer) {
		super(layer);
		this.center = center;
		this.radius = radius;
		selectPoints.add(center);
		for (int i = 0; i < 4; i++) {
			// The (radius, 0) offset turned by i quarter turns and added to the centre; with
			// centre (1,1) and radius 2, i = 0 gives (3,1).
			selectPoints.add(new Point(radius, 0).newRotate(i * Math.PI / 2).newAdd(center));
		}
	}

	/**
	 * Circle through three points; throws when they lie on one line.
	 */
	public Circle(Point a, Point b, Point c, Layer layer) {
		// The radius is the centre's distance to a, which equals its distance to b and c.
		this(circumCenter(a, b, c), circumCenter(a, b, c).distance(a), layer);
	}

	private static Point circumCenter(Point a, Point b, Point c) {
		double d = 2 * (a.x() * (b.y() - c.y()) + b.x() * (c.y() - a.y()) + c.x() * (a.y() - b.y()));
		// d is zero exactly when the points are collinear, e.g. (0,0), (1,1), (2,2) give 0 + 2 - 2
		// = 0; nearly collinear points pass and give a far centre and a large radius.
		if (d == 0) {
			throw new PrivafenException("No circle through three points on a line.");
		}
		double a2 = a.x() * a.x() + a.y() * a.y();
		double b2 = b.x() * b.x() + b.y() * b.y();
		double c2 = c.x() * c.x() + c.y() * c.y();
		return new Point((a2 * (b.y() - c.y()) + b2 * (c.y() - a.y()) + c2 * (a.y() - b.y())) / d,
				(a2 * (c.x() - b.x()) + b2 * (a.x() - c.x()) + c2 * (b.x() - a.x())) / d);
	}

	public Point getCenter() {
		return center;
	}

	public double getRadius() {
		return radius;
	}

	@Override
	public String getTagId() {
		return TAG_ID;
	}

	@Override
	public BoardItem newBoardItem(Layer newLayer) {
		return new Circle(center, radius, newLayer);
	}

	@Override
	public List<Point> getSelectPoints() {
		return selectPoints;
	}

	@Override
	public double getSelectDistance(Point p, ContextDraw context, ViewAndWindow vw) {
		// Distance to the curve itself, not to the disc: with centre (0,0) and radius 5, the point
		// (6,8) lies 10 - 5 = 5 away.
		return Math.abs(p.distance(center) - radius);
	}

	@Override
	public boolean onLine(Point p) {
		return Math.abs(p.distance(center) - radius) < EPS;
	}

	/**
	 * Two or more points on the circle cut it into arcs, running counter-clockwise from point to point.
	 */
	@Override
	public List<? extends BoardItem> split(List<Point> points) {
		List<Point> on = new ArrayList<Point>();
		List<Double> keys = new ArrayList<Double>();
		for (Point p : points) {
			if (onLine(p) && !containsSame(on, p)) {
				on.add(p);
				// The angle around the centre, put in [0, 2PI), orders the points along the
				// circle.
				keys.add(normalizeAngle(p.newSubtract(center).getAngle()));
			}
		}
		// A single point does not cut a closed circle into pieces.
		if (on.size() < 2) {
			return null;
		}
		sortByKeys(on, keys);
		List<Arc> pieces = new ArrayList<Arc>();
		for (int i = 0; i < on.size(); i++) {
			// The modulo wraps the last piece back to the first point; three points give arcs 0 to
			// 1, 1 to 2 and 2 to 0.
			pieces.add(new Arc(center, on.get(i), on.get((i + 1) % on.size()), false, getLayer()));
		}
		return pieces;
	}

	@Override
	public BoardItem rotateItem(Point aroundRef, double angle, ContextPerform c) {
		return new Circle(center.newRotate(aroundRef, angle), radius, getLayer());
	}

	@Override
	public BoardItem copyItem(Point offsetFromOrigo, BoardItems itemsOnBoard, LayerHandler layers) {
		return new Circle(center.newAdd(offsetFromOrigo), radius, getLayer());
	}

	@Override
	public BoardItem mirrorItem(Point firstPointOfLine, Point secondPointOfLine, BoardItems itemsOnBoard,
			LayerHandler layers) {
		return new Circle(center.mirror(firstPointOfLine, secondPointOfLine), radius, getLayer());
	}

	@Override
	public BoardItem moveItem(Point moveRel, ContextPerform c) {
		Point n = center.newAdd(moveRel);
		// The reported move lets the board carry the centre's move to other items that hold the
		// same point.
		c.pointMoved(center, n);
		return new Circle(n, radius, getLayer());
	}

	/**
	 * Scaling in one direction stretches the circle into an ellipse.
	 */
	@Override
	public BoardItem scaleItem(Point constantPoint, double factor, Point direction, ContextPerform c) {
		Point n = center.scale(constantPoint, factor, direction);
		c.pointMoved(center, n);
		// The sign of the factor is dropped, and a null direction means uniform scaling; otherwise
		// the Ellipse gets the radius and the direction set to length |factor|.
		if (direction == null || Math.abs(factor) == 1) {
			return new Circle(n, radius * Math.abs(factor), getLayer());
		}
		return new Ellipse(n, radius, direction.newLength(Math.abs(factor)), false, getLayer());
	}

	@Override
	public BoardItem notifyPointReplacement(ContextPerform c, Point replacePoint, Point withPoint) {
		// Only the centre counts; the four points on the curve are not shared points.
		return center.same(replacePoint) ? new Circle(withPoint, radius, getLayer()) : null;
	}

	@Override
	public void createScreenItem(ContextDraw c, ScreenItemFactory sif, boolean selected) {
		sif.createCircle(c, center, radius, c.newBrushLine(getLayer(), selected));
		createScreenItemSelectPoints(c, sif);
	}
}
