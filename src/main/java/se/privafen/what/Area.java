/*
 * Represents a filled polygon as an unmodifiable list of corner points. Every transform passes
 * each corner through a small Transform callback and builds a new Area on the same layer. Hit
 * testing gives zero inside the polygon and otherwise the distance to the nearest edge, with the
 * closing edge from the last corner back to the first included. Drawing sends the corners to the
 * factory with a filled brush.
 */
package se.privafen.what;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import se.privafen.ctrl.ViewAndWindow;
import se.privafen.ui.ContextDraw;
import se.privafen.ui.ContextPerform;
import se.privafen.ui.ScreenItemFactory;

/**
 * Filled polygon through the points; the last point joins the first.
 */
public class Area extends BoardItemDraw {

	public static final String TAG_ID = "Area";

	private final List<Point> points;

	public Area(List<Point> points, Layer layer) {
		super(layer);
		// The list is copied so later changes to the caller's list do not reach the area. It is
		// wrapped read-only because getPoints and getSelectPoints hand it out directly.
		this.points = Collections.unmodifiableList(new ArrayList<Point>(points));
	}

	public List<Point> getPoints() {
		return points;
	}

	/**
	 * Even-odd test of p against the polygon.
	 */
	public boolean isInside(Point p) {
		boolean inside = false;
		// k trails i by one and starts at the last index, so the pairs cover every edge, including
		// the closing edge from last to first.
		for (int i = 0, k = points.size() - 1; i < points.size(); k = i++) {
			Point a = points.get(i);
			Point b = points.get(k);
			// The edge counts only if one end lies above p's y and the other does not, so a.y() ≠
			// b.y() and the division below cannot be by zero.
			if ((a.y() > p.y()) != (b.y() > p.y())
					&& p.x() < (b.x() - a.x()) * (p.y() - a.y()) / (b.y() - a.y()) + a.x()) {
				inside = !inside;
			}
		}
		return inside;
	}

	private double edgeDistance(Point p) {
		// With no points the result stays Double.MAX_VALUE, so an empty area is never near
		// anything.
		double d = Double.MAX_VALUE;
		for (int i = 0; i < points.size(); i++) {
			// The modulo joins the last corner back to the first.
			d = Math.min(d, Line.computeSelectDistance(p, points.get(i), points.get((i + 1) % points.size())));
		}
		return d;
	}

	private interface Transform {
		Point apply(Point p);
	}

	private Area transformed(Transform t) {
		List<Point> n = new ArrayList<Point>(points.size());
		for (Point p : points) {
			n.add(t.apply(p));
		}
		return new Area(n, getLayer());
	}

	@Override
	public String getTagId() {
		return TAG_ID;
	}

	@Override
	public BoardItem newBoardItem(Layer newLayer) {
		return new Area(points, newLayer);
	}

	@Override
	public List<Point> getSelectPoints() {
		return points;
	}

	@Override
	public double getSelectDistance(Point p, ContextDraw context, ViewAndWindow vw) {
		return isInside(p) ? 0 : edgeDistance(p);
	}

	@Override
	public boolean onLine(Point p) {
		return edgeDistance(p) < EPS;
	}

	@Override
	public boolean canSplit() {
		return false;
	}

	@Override
	public BoardItem rotateItem(final Point aroundRef, final double angle, ContextPerform c) {
		return transformed(new Transform() {
			public Point apply(Point p) {
				return p.newRotate(aroundRef, angle);
			}
		});
	}

	@Override
	public BoardItem copyItem(final Point offsetFromOrigo, BoardItems itemsOnBoard, LayerHandler layers) {
		return transformed(new Transform() {
			public Point apply(Point p) {
				return p.newAdd(offsetFromOrigo);
			}
		});
	}

	@Override
	public BoardItem mirrorItem(final Point firstPointOfLine, final Point secondPointOfLine, BoardItems itemsOnBoard,
			LayerHandler layers) {
		return transformed(new Transform() {
			public Point apply(Point p) {
				return p.mirror(firstPointOfLine, secondPointOfLine);
			}
		});
	}

	@Override
	public BoardItem moveItem(Point moveRel, ContextPerform c) {
		// A move is a copy shifted by the offset; this copyItem does not use the board items or
		// the layers, so nulls are passed.
		return copyItem(moveRel, null, null);
	}

	@Override
	public BoardItem scaleItem(final Point constantPoint, final double factor, final Point direction, ContextPerform c) {
		return transformed(new Transform() {
			public Point apply(Point p) {
				return p.scale(constantPoint, factor, direction);
			}
		});
	}

	/**
	 * The corners follow the points they were made from.
	 */
	@Override
	public BoardItem notifyPointReplacement(ContextPerform c, final Point replacePoint, final Point withPoint) {
		// Returns null when no corner matches. Otherwise every matching corner is replaced, not
		// just the first one found.
		for (Point p : points) {
			if (p.same(replacePoint)) {
				return transformed(new Transform() {
					public Point apply(Point p) {
						return p.same(replacePoint) ? withPoint : p;
					}
				});
			}
		}
		return null;
	}

	@Override
	public void createScreenItem(ContextDraw c, ScreenItemFactory sif, boolean selected) {
		sif.createArea(c, points, c.newBrushLine(getLayer(), selected, true));
		createScreenItemSelectPoints(c, sif);
	}
}
