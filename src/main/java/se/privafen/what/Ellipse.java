/*
 * Builds an ellipse or elliptic arc from a circle of radius radiusArcSpace around the origin in
 * arc space, which toBoard and toArcSpace turn into board points and back by scaling along the
 * stretch direction. The constructor puts the arc ends into a fixed order and fills selectPoints.
 * getSelectDistance and split read the arc ends from that list. Each transform (rotate, mirror,
 * scale, move, copy) builds a new Ellipse and leaves this one unchanged. moveItem and scaleItem
 * report the centre's new place to the context.
 */
package se.privafen.what;

import java.util.ArrayList;
import java.util.List;

import se.privafen.ctrl.ViewAndWindow;
import se.privafen.ui.ContextDraw;
import se.privafen.ui.ContextPerform;
import se.privafen.ui.ScreenItemFactory;

/**
 * Ellipse made from a circle in "arc space" (radius radiusArcSpace around the centre) stretched by
 * the length of stretchUnit along its direction. Start and sweep are arc space angles in radians,
 * counter-clockwise; both null for a complete ellipse.
 */
public class Ellipse extends BoardItemDraw {

	public static final String TAG_ID = "Ellipse";

	private final Point center;
	private final double radiusArcSpace;
	private final Point stretchUnit;
	private final Double startArcSpaceAngle;
	private final Double sweepArcSpaceAngle;
	private final boolean filled;
	private final List<Point> selectPoints = new ArrayList<Point>();

	public Ellipse(Point center, double radiusArcSpace, Point stretchUnit, boolean filled, Layer layer) {
		this(center, radiusArcSpace, stretchUnit, null, null, filled, layer);
	}

	public Ellipse(Point center, double radiusArcSpace, Point stretchUnit, Double startArcSpaceAngle,
			Double sweepArcSpaceAngle, boolean filled, Layer layer) {
		super(layer);
		// A negative sweep is turned round so the arc always runs counter-clockwise from its
		// start, e.g. start 1 and sweep -0.5 become start 0.5 and sweep 0.5.
		if (sweepArcSpaceAngle != null && sweepArcSpaceAngle < 0) {
			startArcSpaceAngle = startArcSpaceAngle + sweepArcSpaceAngle;
			sweepArcSpaceAngle = -sweepArcSpaceAngle;
		}
		this.center = center;
		this.radiusArcSpace = radiusArcSpace;
		this.stretchUnit = stretchUnit;
		this.startArcSpaceAngle = startArcSpaceAngle;
		this.sweepArcSpaceAngle = sweepArcSpaceAngle;
		this.filled = filled;
		// Index 0 is always the centre and, for an arc, indices 1 and 2 are its start and end;
		// getSelectDistance, split and scaleItem read them by these indices.
		selectPoints.add(center);
		if (!isComplete()) {
			selectPoints.add(pointAt(startArcSpaceAngle));
			selectPoints.add(pointAt(startArcSpaceAngle + sweepArcSpaceAngle));
		}
		// Arc space angle t + k·π/2 maps to an axis vertex: pointAt(t) is rotated to (r, 0),
		// stretched to (r·s, 0) and rotated back, so it lies r·s from the centre along the stretch
		// direction.
		for (int i = 0; i < 4; i++) {
			double a = stretchUnit.getAngle() + i * Math.PI / 2;
			if (isInSweepAngle(a)) {
				selectPoints.add(pointAt(a));
			}
		}
	}

	public Point getCenter() {
		return center;
	}

	public Point getStretchUnit() {
		return stretchUnit;
	}

	public double getRadiusArcSpace() {
		return radiusArcSpace;
	}

	public boolean isComplete() {
		return startArcSpaceAngle == null;
	}

	public Double getStartArcSpaceAngle() {
		return startArcSpaceAngle;
	}

	public Double getSweepArcSpaceAngle() {
		return sweepArcSpaceAngle;
	}

	public boolean isFilled() {
		return filled;
	}

	/**
	 * Relative arc space vector to board point.
	 */
	private Point toBoard(Point q) {
		double t = stretchUnit.getAngle();
		Point r = q.newRotate(-t);
		// Rotating the stretch direction onto the x axis lets the stretch act on x alone, e.g.
		// stretchUnit (2, 0) takes q = (1, 1) to (2, 1) plus the centre.
		return new Point(r.x() * stretchUnit.getLength(), r.y()).newRotate(t).newAdd(center);
	}

	/**
	 * Board point to relative arc space vector.
	 */
	private Point toArcSpace(Point p) {
		double t = stretchUnit.getAngle();
		Point r = p.newSubtract(center).newRotate(-t);
		// The exact inverse of toBoard: the offset from the centre is unstretched by dividing x by
		// the stretch length.
		return new Point(r.x() / stretchUnit.getLength(), r.y()).newRotate(t);
	}

	public Point pointAt(double arcSpaceAngle) {
		return toBoard(new Point(radiusArcSpace * Math.cos(arcSpaceAngle), radiusArcSpace * Math.sin(arcSpaceAngle)));
	}

	private double arcAngleOf(Point p) {
		return toArcSpace(p).getAngle();
	}

	private boolean isInSweepAngle(double a) {
		// EPS lets an angle just past the end still count as inside, so the arc's own end points
		// pass the test.
		return isComplete() || normalizeAngle(a - startArcSpaceAngle) <= sweepArcSpaceAngle + EPS;
	}

	/**
	 * Points where the infinite line through p0 and p1 meets the full ellipse.
	 */
	public List<Point> interceptLine(Point p0, Point p1) {
		List<Point> r = new ArrayList<Point>();
		// The stretch is linear, so the line stays a line in arc space, where the meeting points
		// can be found with the plain circle; the arc's start and sweep are not checked.
		for (Point q : interceptLineCircle(toArcSpace(p0), toArcSpace(p1), new Point(0, 0), radiusArcSpace)) {
			r.add(toBoard(q));
		}
		return r;
	}

	@Override
	public String getTagId() {
		return TAG_ID;
	}

	@Override
	public BoardItem newBoardItem(Layer newLayer) {
		return new Ellipse(center, radiusArcSpace, stretchUnit, startArcSpaceAngle, sweepArcSpaceAngle, filled, newLayer);
	}

	@Override
	public List<Point> getSelectPoints() {
		return selectPoints;
	}

	/**
	 * Distance to the ellipse point in the same arc space direction, or to the nearest end.
	 */
	@Override
	public double getSelectDistance(Point p, ContextDraw context, ViewAndWindow vw) {
		Point q = toArcSpace(p);
		// A complete ellipse has every angle inside its sweep, so the end-point branch below is
		// reached only for arcs, which have indices 1 and 2.
		if (isInSweepAngle(q.getAngle())) {
			if (filled && q.getLength() <= radiusArcSpace) {
				return 0;
			}
			// At the centre the direction is undefined, so the shortest semi-axis is used; the
			// semi-axes are r and r·s.
			if (q.getLength() == 0) {
				return radiusArcSpace * Math.min(1, stretchUnit.getLength());
			}
			// The point is pushed out along its own arc space direction onto the curve, and the
			// distance is measured on the board.
			return p.distance(toBoard(q.newLength(radiusArcSpace)));
		}
		return Math.min(p.distance(selectPoints.get(1)), p.distance(selectPoints.get(2)));
	}

	@Override
	public boolean onLine(Point p) {
		Point q = toArcSpace(p);
		// Length 0 leaves out the centre, whose direction is undefined.
		return q.getLength() > 0 && p.distance(toBoard(q.newLength(radiusArcSpace))) < EPS && isInSweepAngle(q.getAngle());
	}

	@Override
	public List<? extends BoardItem> split(List<Point> points) {
		List<Point> on = new ArrayList<Point>();
		List<Double> keys = new ArrayList<Double>();
		double start = isComplete() ? 0 : startArcSpaceAngle;
		for (Point p : points) {
			if (onLine(p) && !containsSame(on, p)
					&& (isComplete() || !p.same(selectPoints.get(1)) && !p.same(selectPoints.get(2)))) {
				on.add(p);
				keys.add(normalizeAngle(arcAngleOf(p) - start));
			}
		}
		// A complete ellipse needs two cuts to give separate pieces; an arc is split by a single
		// cut.
		if (on.isEmpty() || isComplete() && on.size() < 2) {
			return null;
		}
		sortByKeys(on, keys);
		List<Ellipse> pieces = new ArrayList<Ellipse>();
		if (isComplete()) {
			for (int i = 0; i < keys.size(); i++) {
				double a0 = keys.get(i);
				// The last piece wraps past the first key, e.g. keys 0.5 and 2 give pieces (0.5,
				// 1.5) and (2, 0.5 + 2π − 2).
				double a1 = i + 1 < keys.size() ? keys.get(i + 1) : keys.get(0) + 2 * Math.PI;
				pieces.add(new Ellipse(center, radiusArcSpace, stretchUnit, a0, a1 - a0, filled, getLayer()));
			}
		} else {
			double from = 0;
			// The sweep is added as the last key so the final piece runs to the arc end, e.g.
			// start 1, sweep 2 and a cut at 0.5 give (1, 0.5) and (1.5, 1.5).
			keys.add(sweepArcSpaceAngle);
			for (double k : keys) {
				pieces.add(new Ellipse(center, radiusArcSpace, stretchUnit, start + from, k - from, filled, getLayer()));
				from = k;
			}
		}
		return pieces;
	}

	@Override
	public BoardItem rotateItem(Point aroundRef, double angle, ContextPerform c) {
		return new Ellipse(center.newRotate(aroundRef, angle), radiusArcSpace, stretchUnit.newRotate(angle),
				isComplete() ? null : startArcSpaceAngle + angle, sweepArcSpaceAngle, filled, getLayer());
	}

	@Override
	public BoardItem copyItem(Point offsetFromOrigo, BoardItems itemsOnBoard, LayerHandler layers) {
		return new Ellipse(center.newAdd(offsetFromOrigo), radiusArcSpace, stretchUnit, startArcSpaceAngle,
				sweepArcSpaceAngle, filled, getLayer());
	}

	@Override
	public BoardItem mirrorItem(Point firstPointOfLine, Point secondPointOfLine, BoardItems itemsOnBoard,
			LayerHandler layers) {
		// A reflection turns every angle a into 2f - a, where f is the angle of the mirror line.
		double f = secondPointOfLine.newSubtract(firstPointOfLine).getAngle();
		// The reflection reverses direction, so the old end angle, start plus sweep, becomes the
		// new start and the sweep is kept.
		Point s = new Point(stretchUnit.getLength(), 0).newRotate(2 * f - stretchUnit.getAngle());
		return new Ellipse(center.mirror(firstPointOfLine, secondPointOfLine), radiusArcSpace, s,
				isComplete() ? null : 2 * f - startArcSpaceAngle - sweepArcSpaceAngle, sweepArcSpaceAngle, filled, getLayer());
	}

	@Override
	public BoardItem moveItem(Point moveRel, ContextPerform c) {
		Point n = center.newAdd(moveRel);
		c.pointMoved(center, n);
		return new Ellipse(n, radiusArcSpace, stretchUnit, startArcSpaceAngle, sweepArcSpaceAngle, filled, getLayer());
	}

	/**
	 * The scaled ellipse is found from the axes of the combined linear map (scale after stretch).
	 */
	@Override
	public BoardItem scaleItem(Point constantPoint, double factor, Point direction, ContextPerform c) {
		Point n = center.scale(constantPoint, factor, direction);
		c.pointMoved(center, n);
		// Scale map L
		double l11 = factor, l12 = 0, l21 = 0, l22 = factor;
		if (direction != null) {
			Point u = direction.newLength(1);
			l11 = 1 + (factor - 1) * u.x() * u.x();
			l12 = (factor - 1) * u.x() * u.y();
			l21 = l12;
			l22 = 1 + (factor - 1) * u.y() * u.y();
		}
		// Stretch map B = R(t) diag(s, 1) R(-t), then A = L B
		double t = stretchUnit.getAngle();
		double s = stretchUnit.getLength();
		double ct = Math.cos(t), st = Math.sin(t);
		double b11 = s * ct * ct + st * st, b12 = (s - 1) * ct * st, b22 = s * st * st + ct * ct;
		double a11 = l11 * b11 + l12 * b12, a12 = l11 * b12 + l12 * b22;
		double a21 = l21 * b11 + l22 * b12, a22 = l21 * b12 + l22 * b22;
		// Axes of A A^T
		double m11 = a11 * a11 + a12 * a12, m12 = a11 * a21 + a12 * a22, m22 = a21 * a21 + a22 * a22;
		double root = Math.sqrt((m11 - m22) * (m11 - m22) + 4 * m12 * m12);
		double major = Math.sqrt((m11 + m22 + root) / 2);
		double minor = Math.sqrt(Math.max(0, (m11 + m22 - root) / 2));
		double phi = 0.5 * Math.atan2(2 * m12, m11 - m22);
		Point su = new Point(major / minor, 0).newRotate(phi);
		Ellipse e = new Ellipse(n, radiusArcSpace * minor, su, filled, getLayer());
		if (isComplete()) {
			return e;
		}
		// The new arc ends are found by scaling the old end points and reading their angles on the
		// new ellipse.
		Point e1 = selectPoints.get(1).scale(constantPoint, factor, direction);
		Point e2 = selectPoints.get(2).scale(constantPoint, factor, direction);
		// A negative determinant means the map reverses orientation, so the ends must swap to keep
		// the arc counter-clockwise.
		if (a11 * a22 - a12 * a21 < 0) {
			Point tp = e1;
			e1 = e2;
			e2 = tp;
		}
		double a1 = e.arcAngleOf(e1);
		// A sweep of a full turn is kept as it is, because normalizing the angle between equal
		// ends would shrink it.
		double sweep = sweepArcSpaceAngle >= 2 * Math.PI - EPS ? sweepArcSpaceAngle : normalizeAngle(e.arcAngleOf(e2) - a1);
		return new Ellipse(n, radiusArcSpace * minor, su, a1, sweep, filled, getLayer());
	}

	@Override
	public BoardItem notifyPointReplacement(ContextPerform c, Point replacePoint, Point withPoint) {
		// The centre is the only point this item tracks; null means the replacement does not touch
		// it.
		return center.same(replacePoint) ? new Ellipse(withPoint, radiusArcSpace, stretchUnit, startArcSpaceAngle,
				sweepArcSpaceAngle, filled, getLayer()) : null;
	}

	@Override
	public void createScreenItem(ContextDraw c, ScreenItemFactory sif, boolean selected) {
		// A complete ellipse passes null start and sweep here.
		sif.createEllipse(c, center, radiusArcSpace, stretchUnit.getLength(), stretchUnit.getAngle(), startArcSpaceAngle,
				sweepArcSpaceAngle, c.newBrushLine(getLayer(), selected, filled));
		createScreenItemSelectPoints(c, sif);
	}
}
