package se.privafen.what;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the drawn geometry items. Holds the intersection geometry shared by lines, arcs,
 * circles and ellipses.
 */
public abstract class BoardItemDraw extends BoardItem {

	/**
	 * Tolerance of the geometry, in board units.
	 */
	protected static final double EPS = 1e-6;

	protected BoardItemDraw(Layer layer) {
		super(layer);
	}

	/**
	 * True when p lies on the item; measures and texts hold no points.
	 */
	public boolean onLine(Point p) {
		return false;
	}

	/**
	 * Grows the board extent so that it holds the item.
	 */
	public void expandBoardToFit(Dimension board) {
		for (Point p : getSelectPoints()) {
			board.expandToFit(p, 0);
		}
	}

	/**
	 * Points where this item and other meet. Lines, arcs, circles and ellipses (with lines) are
	 * intersected; other kinds give an empty list.
	 */
	@Override
	public List<Point> interceptPointsOn(BoardItem other) {
		List<Point> result = new ArrayList<Point>();
		if (other instanceof BoardItemDraw) {
			List<Point> candidates = candidates(this, other);
			if (candidates != null) {
				for (Point p : candidates) {
					if (onLine(p) && ((BoardItemDraw) other).onLine(p) && !containsSame(result, p)) {
						result.add(p);
					}
				}
			}
		}
		return result;
	}

	/**
	 * Intersections of the full curves the items lie on: infinite lines, whole circles.
	 */
	private static List<Point> candidates(BoardItem a, BoardItem b) {
		if (a instanceof Line) {
			Line l = (Line) a;
			if (b instanceof Line) {
				Line k = (Line) b;
				Point p = interceptLines(l.getP0(), l.getP1(), k.getP0(), k.getP1());
				List<Point> r = new ArrayList<Point>();
				if (p != null) {
					r.add(p);
				}
				return r;
			} else if (b instanceof Arc) {
				return interceptLineCircle(l.getP0(), l.getP1(), ((Arc) b).getCenter(), ((Arc) b).getRadius());
			} else if (b instanceof Circle) {
				return interceptLineCircle(l.getP0(), l.getP1(), ((Circle) b).getCenter(), ((Circle) b).getRadius());
			} else if (b instanceof Ellipse) {
				return ((Ellipse) b).interceptLine(l.getP0(), l.getP1());
			}
		} else if (a instanceof Arc || a instanceof Circle) {
			Point c = a instanceof Arc ? ((Arc) a).getCenter() : ((Circle) a).getCenter();
			double r = a instanceof Arc ? ((Arc) a).getRadius() : ((Circle) a).getRadius();
			if (b instanceof Line || b instanceof Ellipse) {
				return candidates(b, a);
			} else if (b instanceof Arc) {
				return interceptCircles(c, r, ((Arc) b).getCenter(), ((Arc) b).getRadius());
			} else if (b instanceof Circle) {
				return interceptCircles(c, r, ((Circle) b).getCenter(), ((Circle) b).getRadius());
			}
		} else if (a instanceof Ellipse && b instanceof Line) {
			return candidates(b, a);
		}
		return null;
	}

	/**
	 * Intersection of the infinite lines through a0-a1 and b0-b1, null when parallel.
	 */
	protected static Point interceptLines(Point a0, Point a1, Point b0, Point b1) {
		double dax = a1.x() - a0.x();
		double day = a1.y() - a0.y();
		double dbx = b1.x() - b0.x();
		double dby = b1.y() - b0.y();
		double den = dax * dby - day * dbx;
		if (Math.abs(den) <= EPS * EPS * Math.hypot(dax, day) * Math.hypot(dbx, dby) || den == 0) {
			return null;
		}
		double t = ((b0.x() - a0.x()) * dby - (b0.y() - a0.y()) * dbx) / den;
		return new Point(a0.x() + t * dax, a0.y() + t * day);
	}

	/**
	 * Intersections of the infinite line through p0-p1 and the circle; one point when it touches.
	 */
	protected static List<Point> interceptLineCircle(Point p0, Point p1, Point center, double radius) {
		List<Point> r = new ArrayList<Point>();
		if (p0.same(p1)) {
			return r;
		}
		Point foot = center.closestPerpendicularPoint(p0, p1);
		double d = foot.distance(center);
		if (d > radius + EPS) {
			return r;
		}
		double h = d >= radius ? 0 : Math.sqrt(radius * radius - d * d);
		Point dir = p1.newSubtract(p0).newLength(1);
		if (h < EPS) {
			r.add(foot);
		} else {
			r.add(new Point(foot.x() - dir.x() * h, foot.y() - dir.y() * h));
			r.add(new Point(foot.x() + dir.x() * h, foot.y() + dir.y() * h));
		}
		return r;
	}

	/**
	 * Intersections of two circles; one point when they touch, none when apart or concentric.
	 */
	protected static List<Point> interceptCircles(Point c0, double r0, Point c1, double r1) {
		List<Point> r = new ArrayList<Point>();
		double d = c0.distance(c1);
		if (d < EPS || d > r0 + r1 + EPS || d < Math.abs(r0 - r1) - EPS) {
			return r;
		}
		double a = (r0 * r0 - r1 * r1 + d * d) / (2 * d);
		double h2 = r0 * r0 - a * a;
		double h = h2 <= 0 ? 0 : Math.sqrt(h2);
		Point u = c1.newSubtract(c0).newLength(1);
		Point m = new Point(c0.x() + u.x() * a, c0.y() + u.y() * a);
		if (h < EPS) {
			r.add(m);
		} else {
			r.add(new Point(m.x() - u.y() * h, m.y() + u.x() * h));
			r.add(new Point(m.x() + u.y() * h, m.y() - u.x() * h));
		}
		return r;
	}

	protected static boolean containsSame(List<Point> points, Point p) {
		for (Point q : points) {
			if (q.same(p)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Sorts points (in place) by the parallel list of keys, smallest first.
	 */
	protected static void sortByKeys(List<Point> points, List<Double> keys) {
		for (int i = 1; i < points.size(); i++) {
			for (int k = i; k > 0 && keys.get(k) < keys.get(k - 1); k--) {
				Point tp = points.get(k);
				points.set(k, points.get(k - 1));
				points.set(k - 1, tp);
				Double tk = keys.get(k);
				keys.set(k, keys.get(k - 1));
				keys.set(k - 1, tk);
			}
		}
	}

	/**
	 * Angle in [0, 2PI).
	 */
	protected static double normalizeAngle(double a) {
		double r = a % (2 * Math.PI);
		return r < 0 ? r + 2 * Math.PI : r;
	}
}
