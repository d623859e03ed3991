package se.privafen.what;

import java.util.ArrayList;
import java.util.List;

import se.privafen.ctrl.ViewAndWindow;
import se.privafen.ui.ContextDraw;
import se.privafen.ui.ContextPerform;
import se.privafen.ui.ScreenItemFactory;

/**
 * Circular arc running counter-clockwise from p1 to p2. Angles are radians; the sweep is kept
 * positive (a negative sweep is turned into the same arc from the other end).
 */
public class Arc extends BoardItemDraw {

	public static final String TAG_ID = "Arc";

	private final Point center;
	private final double radius;
	private final double startAngle;
	private final double sweepAngle;
	private final boolean filled;
	private final Point p1;
	private final Point p2;
	private final List<Point> selectPoints = new ArrayList<Point>(3);

	/**
	 * Arc with the given radius from p1 to p2, counter-clockwise, with the centre on the left of
	 * p1->p2 so that the arc is at most a half circle. A radius below half the chord is raised to it.
	 */
	public Arc(Point p1, Point p2, double radius, boolean filled, Layer layer) {
		this(centerFromChord(p1, p2, radius, true), p1, p2, filled, layer);
	}

	public Arc(Point center, double radius, double startAngle, double sweepAngle, boolean filled, Layer layer) {
		super(layer);
		if (sweepAngle < 0) {
			startAngle = startAngle + sweepAngle;
			sweepAngle = -sweepAngle;
		}
		this.center = center;
		this.radius = radius;
		this.startAngle = startAngle;
		this.sweepAngle = sweepAngle;
		this.filled = filled;
		this.p1 = pointAt(startAngle);
		this.p2 = pointAt(startAngle + sweepAngle);
		initSelectPoints();
	}

	/**
	 * Arc around center from p1 to p2, counter-clockwise. The radius is the distance to p1; equal
	 * ends give a full turn.
	 */
	public Arc(Point center, Point p1, Point p2, boolean filled, Layer layer) {
		super(layer);
		this.center = center;
		this.radius = center.distance(p1);
		this.startAngle = p1.newSubtract(center).getAngle();
		double sweep = normalizeAngle(p2.newSubtract(center).getAngle() - startAngle);
		if (sweep * radius < EPS) {
			sweep = 2 * Math.PI;
		}
		this.sweepAngle = sweep;
		this.filled = filled;
		this.p1 = p1;
		this.p2 = p2;
		initSelectPoints();
	}

	private void initSelectPoints() {
		selectPoints.add(p1);
		selectPoints.add(p2);
		selectPoints.add(pointAt(startAngle + sweepAngle / 2));
	}

	/**
	 * Centre of a circle of the radius through p1 and p2, on the left of p1->p2 or on the right.
	 */
	static Point centerFromChord(Point p1, Point p2, double radius, boolean left) {
		double half = p1.distance(p2) / 2;
		Point m = p1.newMidPoint(p2);
		if (half < EPS) {
			return m;
		}
		double off = radius > half ? Math.sqrt(radius * radius - half * half) : 0;
		Point normal = p2.newSubtract(p1).newRotate(left ? Math.PI / 2 : -Math.PI / 2).newLength(off);
		return m.newAdd(normal);
	}

	private Point pointAt(double angle) {
		return new Point(center.x() + radius * Math.cos(angle), center.y() + radius * Math.sin(angle));
	}

	public Point getCenter() {
		return center;
	}

	public double getRadius() {
		return radius;
	}

	public double getStartAngle() {
		return startAngle;
	}

	public double getSweepAngle() {
		return sweepAngle;
	}

	public Point getP1() {
		return p1;
	}

	public Point getP2() {
		return p2;
	}

	public boolean isFilled() {
		return filled;
	}

	/**
	 * True when the direction from the centre to p lies within the sweep.
	 */
	public boolean isInSweep(Point p) {
		if (p.same(p1) || p.same(p2)) {
			return true;
		}
		double a = normalizeAngle(p.newSubtract(center).getAngle() - startAngle);
		return a <= sweepAngle + EPS / Math.max(radius, EPS);
	}

	/**
	 * End points plus the points at 0, 90, 180 and 270 degrees within the sweep: they hold the extent.
	 */
	private List<Point> getExtentPoints() {
		List<Point> r = new ArrayList<Point>(selectPoints);
		for (int i = 0; i < 4; i++) {
			if (normalizeAngle(i * Math.PI / 2 - startAngle) <= sweepAngle) {
				r.add(pointAt(i * Math.PI / 2));
			}
		}
		if (filled) {
			r.add(center);
		}
		return r;
	}

	@Override
	public String getTagId() {
		return TAG_ID;
	}

	@Override
	public BoardItem newBoardItem(Layer newLayer) {
		return new Arc(center, radius, startAngle, sweepAngle, filled, newLayer);
	}

	@Override
	public List<Point> getSelectPoints() {
		return selectPoints;
	}

	@Override
	public List<Point> getSnapToPoints() {
		List<Point> r = new ArrayList<Point>(selectPoints);
		r.add(center);
		return r;
	}

	@Override
	public double getSelectDistance(Point p, ContextDraw context, ViewAndWindow vw) {
		double d = p.distance(center);
		if (isInSweep(p)) {
			return filled && d <= radius ? 0 : Math.abs(d - radius);
		}
		return Math.min(p.distance(p1), p.distance(p2));
	}

	@Override
	public boolean onLine(Point p) {
		return Math.abs(p.distance(center) - radius) < EPS && isInSweep(p);
	}

	@Override
	public boolean isInOrOnEdge(Dimension area) {
		for (Point p : getExtentPoints()) {
			if (!area.isInOrOnEdge(p)) {
				return false;
			}
		}
		return true;
	}

	@Override
	public void expandBoardToFit(Dimension board) {
		for (Point p : getExtentPoints()) {
			board.expandToFit(p, 0);
		}
	}

	/**
	 * Pieces between the points inside the arc, in order from p1.
	 */
	@Override
	public List<? extends BoardItem> split(List<Point> points) {
		List<Point> inner = new ArrayList<Point>();
		List<Double> keys = new ArrayList<Double>();
		for (Point p : points) {
			if (onLine(p) && !p.same(p1) && !p.same(p2) && !containsSame(inner, p)) {
				inner.add(p);
				keys.add(normalizeAngle(p.newSubtract(center).getAngle() - startAngle));
			}
		}
		if (inner.isEmpty()) {
			return null;
		}
		sortByKeys(inner, keys);
		List<Arc> pieces = new ArrayList<Arc>();
		Point from = p1;
		for (Point p : inner) {
			pieces.add(new Arc(center, from, p, filled, getLayer()));
			from = p;
		}
		pieces.add(new Arc(center, from, p2, filled, getLayer()));
		return pieces;
	}

	@Override
	public BoardItem rotateItem(Point aroundRef, double angle, ContextPerform c) {
		return new Arc(center.newRotate(aroundRef, angle), radius, startAngle + angle, sweepAngle, filled, getLayer());
	}

	@Override
	public BoardItem copyItem(Point offsetFromOrigo, BoardItems itemsOnBoard, LayerHandler layers) {
		return new Arc(center.newAdd(offsetFromOrigo), radius, startAngle, sweepAngle, filled, getLayer());
	}

	@Override
	public BoardItem mirrorItem(Point firstPointOfLine, Point secondPointOfLine, BoardItems itemsOnBoard,
			LayerHandler layers) {
		// Mirroring turns the direction, so the mirrored p2 becomes the start.
		Point c = center.mirror(firstPointOfLine, secondPointOfLine);
		double a1 = p1.mirror(firstPointOfLine, secondPointOfLine).newSubtract(c).getAngle();
		return new Arc(c, radius, a1 - sweepAngle, sweepAngle, filled, getLayer());
	}

	@Override
	public BoardItem moveItem(Point moveRel, ContextPerform c) {
		Arc a = new Arc(center.newAdd(moveRel), radius, startAngle, sweepAngle, filled, getLayer());
		c.pointMoved(p1, a.p1);
		c.pointMoved(p2, a.p2);
		return a;
	}

	@Override
	public BoardItem scaleItem(Point constantPoint, double factor, Point direction, ContextPerform c) {
		BoardItem a;
		if (direction == null) {
			double turn = factor < 0 ? Math.PI : 0;
			a = new Arc(center.scale(constantPoint, factor, null), radius * Math.abs(factor), startAngle + turn,
					sweepAngle, filled, getLayer());
		} else {
			// As a circle becomes an ellipse, the arc becomes its elliptic arc with the same arc space
			// angles; a negative factor mirrors them across the normal of the direction.
			a = new Ellipse(center.scale(constantPoint, factor, direction), radius, direction.newLength(Math.abs(factor)),
					factor < 0 ? 2 * direction.getAngle() + Math.PI - startAngle : startAngle, Math.signum(factor) * sweepAngle,
					filled, getLayer());
		}
		c.pointMoved(p1, p1.scale(constantPoint, factor, direction));
		c.pointMoved(p2, p2.scale(constantPoint, factor, direction));
		return a;
	}

	/**
	 * An end that moved takes the arc along; the radius is kept where the new chord allows it and
	 * the centre stays on the same side of the chord.
	 */
	@Override
	public BoardItem notifyPointReplacement(ContextPerform c, Point replacePoint, Point withPoint) {
		boolean r1 = p1.same(replacePoint);
		boolean r2 = p2.same(replacePoint);
		if (!r1 && !r2 || r1 && r2) {
			return null;
		}
		Point n1 = r1 ? withPoint : p1;
		Point n2 = r2 ? withPoint : p2;
		boolean left = center.isOnRightSide(p1, p2) >= 0;
		return new Arc(centerFromChord(n1, n2, radius, left), n1, n2, filled, getLayer());
	}

	@Override
	public void extendWindowToFit(ViewAndWindow vw, double windowTakePercent) {
		for (Point p : getExtentPoints()) {
			vw.expandWindowToFit(p.x(), p.y(), windowTakePercent);
		}
	}

	@Override
	public void createScreenItem(ContextDraw c, ScreenItemFactory sif, boolean selected) {
		sif.createArc(c, this, c.newBrushLine(getLayer(), selected, filled));
		createScreenItemSelectPoints(c, sif);
	}
}
