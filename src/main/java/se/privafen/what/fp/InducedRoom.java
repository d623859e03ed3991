package se.privafen.what.fp;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import se.privafen.ui.ContextPerform;
import se.privafen.what.BoardItem;
import se.privafen.what.BoardItems;
import se.privafen.what.Point;

/**
 * The room around a point: the closed loop of wall items (doors, windows and openings included)
 * that encloses it, found by walking the face of the wall graph that holds the point, and the
 * room's inner outline along the wall faces.
 */
public class InducedRoom {

	private List<WallItem> walls = null;
	private List<Point> wallPoints = null;

	public InducedRoom(Point inside, BoardItems items) {
		find(inside, items.getItems());
	}

	public InducedRoom(Point inside, BoardItems items, ContextPerform c) {
		this(inside, items);
	}

	/**
	 * The wall items around the room in order, null when no loop of wall items encloses the point.
	 */
	public List<WallItem> getWalls() {
		return walls;
	}

	/**
	 * The inner outline, counter-clockwise, null without a room.
	 */
	public List<Point> getWallPoints() {
		return wallPoints;
	}

	/**
	 * A ray from the point to the right hits centre lines; nearest first, the face left of each hit
	 * item is walked, always taking the sharpest left turn. The first face that goes round the
	 * point counter-clockwise is the room. A face going clockwise is the outside of an island of
	 * walls inside the room, so the ray goes on past it.
	 */
	private void find(Point inside, List<BoardItem> items) {
		Map<String, List<WallItem>> atPoint = BoardItems.mapWallItemsAtPoint(items);
		TreeMap<Double, WallItem> hits = new TreeMap<Double, WallItem>();
		for (BoardItem item : items) {
			if (item instanceof WallItem) {
				WallItem w = (WallItem) item;
				Point a = w.getP0();
				Point b = w.getP1();
				if ((a.y() > inside.y()) != (b.y() > inside.y())) {
					double x = a.x() + (inside.y() - a.y()) * (b.x() - a.x()) / (b.y() - a.y());
					if (x > inside.x()) {
						hits.put(x, w);
					}
				}
			}
		}
		for (WallItem w : hits.values()) {
			// Walked so that the point lies on the left.
			boolean forward = inside.isOnRightSide(w.getP0(), w.getP1()) > 0;
			List<WallItem> loopWalls = new ArrayList<WallItem>();
			List<Point> loopPoints = new ArrayList<Point>();
			if (walk(w, forward, atPoint, loopWalls, loopPoints, items.size()) && signedArea(loopPoints) > 0
					&& contains(loopPoints, inside)) {
				walls = loopWalls;
				wallPoints = innerOutline(loopWalls, loopPoints);
				return;
			}
		}
	}

	/**
	 * Walks the face from the start item, collecting the items and the points they leave from.
	 * False when the walk does not come back to its start.
	 */
	private static boolean walk(WallItem start, boolean forward, Map<String, List<WallItem>> atPoint,
			List<WallItem> loopWalls, List<Point> loopPoints, int itemCount) {
		WallItem w = start;
		Point from = forward ? start.getP0() : start.getP1();
		for (int step = 0; step <= 2 * itemCount + 2; step++) {
			Point to = w.getP0().same(from) ? w.getP1() : w.getP0();
			loopWalls.add(w);
			loopPoints.add(from);
			// Sharpest left turn: the smallest clockwise angle from the way back.
			Point back = WallItem.outward(w, to);
			WallItem next = w;
			double best = Double.MAX_VALUE;
			List<WallItem> candidates = atPoint.get(to.getXYId());
			for (WallItem n : candidates) {
				Point out = WallItem.outward(n, to);
				if (n != w && out != null) {
					double cw = WallItem.ccwAngle(out, back);
					if (cw < 1e-9) {
						cw = 2 * Math.PI;
					}
					if (cw < best) {
						best = cw;
						next = n;
					}
				}
			}
			from = to;
			w = next;
			if (w == start && from.same(forward ? start.getP0() : start.getP1())) {
				return true;
			}
		}
		return false;
	}

	private static double signedArea(List<Point> poly) {
		double a = 0;
		for (int i = 0; i < poly.size(); i++) {
			Point p = poly.get(i);
			Point q = poly.get((i + 1) % poly.size());
			a += p.x() * q.y() - q.x() * p.y();
		}
		return a / 2;
	}

	private static boolean contains(List<Point> poly, Point p) {
		boolean in = false;
		for (int i = 0, j = poly.size() - 1; i < poly.size(); j = i++) {
			Point a = poly.get(i);
			Point b = poly.get(j);
			if ((a.y() > p.y()) != (b.y() > p.y())
					&& p.x() < (b.x() - a.x()) * (p.y() - a.y()) / (b.y() - a.y()) + a.x()) {
				in = !in;
			}
		}
		return in;
	}

	/**
	 * At each point of the loop the room side faces of the item arriving and the item leaving meet.
	 * At a dead end, where the walk turns back along the same item, both of its faces are cut
	 * square.
	 */
	private static List<Point> innerOutline(List<WallItem> loopWalls, List<Point> loopPoints) {
		List<Point> outline = new ArrayList<Point>();
		int n = loopWalls.size();
		for (int i = 0; i < n; i++) {
			WallItem in = loopWalls.get((i + n - 1) % n);
			WallItem out = loopWalls.get(i);
			Point v = loopPoints.get(i);
			if (in == out) {
				add(outline, WallItem.corner(in, v, false, null));
				add(outline, WallItem.corner(out, v, true, null));
			} else {
				add(outline, WallItem.corner(out, v, true, in));
			}
		}
		return outline;
	}

	private static void add(List<Point> outline, Point p) {
		if (outline.isEmpty() || !outline.get(outline.size() - 1).same(p)) {
			outline.add(p);
		}
	}
}
