package se.privafen.how.fp;

import java.util.ArrayList;
import java.util.List;

import se.privafen.ctrl.ViewAndWindow;
import se.privafen.how.ActionPickModeEnabled;
import se.privafen.how.Tools;
import se.privafen.ui.ContextDraw;
import se.privafen.ui.ContextPerform;
import se.privafen.ui.RgbColor;
import se.privafen.what.Board;
import se.privafen.what.BoardItem;
import se.privafen.what.BoardItems;
import se.privafen.what.Distance;
import se.privafen.what.Point;
import se.privafen.what.fp.Wall;
import se.privafen.what.fp.WallItem;

/**
 * Base of the floor plan actions whose lengths can be typed, picked or measured with the camera,
 * with the wall clean-ups that keep walls meeting at shared points.
 */
public abstract class ActionAbstract extends ActionPickModeEnabled {

	public ActionAbstract(RgbColor buttomBrush) {
		super(buttomBrush);
	}

	@Override
	public boolean isEnabledForCameraMode() {
		return true;
	}

	/**
	 * Wall items that lie on one line and overlap are split at the ends of the overlap, and the
	 * doubled stretch is kept once. A door, window or opening wins over a plain wall, otherwise the
	 * item earlier on the board wins. Afterwards the pieces meet at shared points.
	 */
	public static void splitAndRemoveOverlappingWalls(ContextPerform c, BoardItems boardItems) {
		applyPointMoves(c, boardItems);
		boolean changed = true;
		while (changed) {
			changed = false;
			List<BoardItem> items = boardItems.getItems();
			search:
			for (int i = 0; i < items.size(); i++) {
				for (int k = i + 1; k < items.size(); k++) {
					if (items.get(i) instanceof WallItem && items.get(k) instanceof WallItem) {
						WallItem a = (WallItem) items.get(i);
						WallItem b = (WallItem) items.get(k);
						Point[] overlap = getOverlap(a, b);
						if (overlap != null) {
							boolean keepA = !(a instanceof Wall) || b instanceof Wall;
							// A door, window or opening that wins stays whole; only walls are cut.
							if (!keepA || a instanceof Wall) {
								replaceWithPieces(c, a, overlap, keepA);
							}
							if (keepA || b instanceof Wall) {
								replaceWithPieces(c, b, overlap, !keepA);
							}
							changed = true;
							break search;
						}
					}
				}
			}
		}
	}

	/**
	 * Moves of shared points are applied to the items at once, so the walls are compared where they
	 * end up rather than where they were.
	 */
	private static void applyPointMoves(ContextPerform c, BoardItems boardItems) {
		if (!c.getPointsMoved().isEmpty()) {
			boardItems.notifyPointReplacementAndRecomputeInducedVariables(c);
		}
	}

	/**
	 * The start and end of the stretch two wall items share along one line, ordered along a, or
	 * null when they are not on one line or only touch.
	 */
	private static Point[] getOverlap(WallItem a, WallItem b) {
		if (a.getP0().distanceToPerpendicularPoint(b.getP0(), b.getP1()) > Tools.TOLERANCE
				|| a.getP1().distanceToPerpendicularPoint(b.getP0(), b.getP1()) > Tools.TOLERANCE) {
			return null;
		}
		double b0 = along(a, b.getP0());
		double b1 = along(a, b.getP1());
		Point start = b0 < b1 ? b.getP0() : b.getP1();
		Point end = b0 < b1 ? b.getP1() : b.getP0();
		if (along(a, start) <= 0) {
			start = a.getP0();
		}
		if (along(a, end) >= a.getLength()) {
			end = a.getP1();
		}
		if (along(a, end) - along(a, start) <= Tools.TOLERANCE) {
			return null;
		}
		return new Point[] { start, end };
	}

	/**
	 * Distance of p from the item's P0, measured along the item.
	 */
	private static double along(WallItem wi, Point p) {
		Point d = wi.getP1().newSubtract(wi.getP0());
		Point r = p.newSubtract(wi.getP0());
		return (d.x() * r.x() + d.y() * r.y()) / d.getLength();
	}

	/**
	 * Replaces the item with its pieces before, inside and after the overlap, keeping its direction,
	 * widths and kind. The piece inside is dropped unless keepOverlap is set.
	 */
	private static void replaceWithPieces(ContextPerform c, WallItem wi, Point[] overlap, boolean keepOverlap) {
		Point s = overlap[0];
		Point e = overlap[1];
		if (along(wi, s) > along(wi, e)) {
			s = overlap[1];
			e = overlap[0];
		}
		boolean before = along(wi, s) > Tools.TOLERANCE;
		boolean after = wi.getLength() - along(wi, e) > Tools.TOLERANCE;
		if (keepOverlap && !before && !after) {
			// The whole item is the stretch that is kept.
			return;
		}
		List<WallItem> pieces = new ArrayList<WallItem>();
		if (before) {
			pieces.add(wi.newWallItem(wi.getP0(), s, wi.getWidthLeft(), wi.getWidthRight(), wi.getLayer(), wi));
		}
		if (keepOverlap) {
			pieces.add(wi.newWallItem(s, e, wi.getWidthLeft(), wi.getWidthRight(), wi.getLayer(), wi));
		}
		if (after) {
			pieces.add(wi.newWallItem(e, wi.getP1(), wi.getWidthLeft(), wi.getWidthRight(), wi.getLayer(), wi));
		}
		if (pieces.isEmpty()) {
			c.removeItem(wi);
		} else {
			c.replaceItem(wi, pieces.get(0));
			for (int i = 1; i < pieces.size(); i++) {
				c.addItem(pieces.get(i));
			}
		}
	}

	/**
	 * Plain walls on one line that meet end to end are joined into one wall, when no other wall item
	 * ends at the shared point and both have the same layer and the same thickness on each side.
	 */
	public static void joinInLineWalls(ContextPerform c, BoardItems boardItems) {
		applyPointMoves(c, boardItems);
		while (joinInLineWallsHelp(c, boardItems)) {
			// Each pass joins one pair; the scan restarts on the changed list.
		}
	}

	private static boolean joinInLineWallsHelp(ContextPerform c, BoardItems boardItems) {
		List<BoardItem> items = boardItems.getItems();
		for (int i = 0; i < items.size(); i++) {
			for (int k = i + 1; k < items.size(); k++) {
				if (items.get(i).getClass() != Wall.class || items.get(k).getClass() != Wall.class) {
					continue;
				}
				Wall a = (Wall) items.get(i);
				Wall b = (Wall) items.get(k);
				for (Point shared : new Point[] { a.getP0(), a.getP1() }) {
					Point aFar = shared == a.getP0() ? a.getP1() : a.getP0();
					Point bFar;
					if (shared.same(b.getP0())) {
						bFar = b.getP1();
					} else if (shared.same(b.getP1())) {
						bFar = b.getP0();
					} else {
						continue;
					}
					Point da = aFar.newSubtract(shared);
					Point db = bFar.newSubtract(shared);
					// On one line and on opposite sides of the shared point.
					boolean inLine = Tools.same((da.x() * db.y() - da.y() * db.x()) / (da.getLength() * db.getLength()), 0)
							&& da.x() * db.x() + da.y() * db.y() < 0;
					// Walls in the same direction have the same left side, opposite ones swap sides.
					boolean sameDirection = (shared == a.getP1()) == shared.same(b.getP0());
					boolean sameWidths = sameDirection ? Tools.same(a.getWidthLeft(), b.getWidthLeft()) && Tools.same(a.getWidthRight(), b.getWidthRight())
							: Tools.same(a.getWidthLeft(), b.getWidthRight()) && Tools.same(a.getWidthRight(), b.getWidthLeft());
					if (inLine && sameWidths && a.getLayer() == b.getLayer() && countWallItemEnds(items, shared) == 2) {
						// The joined wall keeps a's direction, so its widths stay on their sides.
						Wall joined = (Wall) (shared == a.getP1() ? a.newWallItem(aFar, bFar, a.getWidthLeft(), a.getWidthRight(), a.getLayer(), a)
								: a.newWallItem(bFar, aFar, a.getWidthLeft(), a.getWidthRight(), a.getLayer(), a));
						c.replaceItem(a, joined);
						c.removeItem(b);
						return true;
					}
				}
			}
		}
		return false;
	}

	private static int countWallItemEnds(List<BoardItem> items, Point p) {
		int count = 0;
		for (BoardItem item : items) {
			if (item instanceof WallItem) {
				WallItem wi = (WallItem) item;
				if (wi.getP0().same(p) || wi.getP1().same(p)) {
					count++;
				} else if (wi.getP0().distance(p) + p.distance(wi.getP1()) - wi.getLength() <= Tools.TOLERANCE) {
					// A wall item passing through the point also meets there.
					count += 2;
				}
			}
		}
		return count;
	}

	/**
	 * A temporary dimension of the distance between the points, on the left side of p0 to p1, drawn
	 * into the pick preview.
	 */
	public static void createDistance(Point p0, Point p1, Board board, ContextDraw context, ViewAndWindow viewAndWindow) {
		if (p0.same(p1)) {
			return;
		}
		Distance distance = new Distance(p0, p1, Distance.TYPE_ADAPTABLE, 0, board.getLayerHandler().getLayerDimension());
		distance.computeTextP1P2(board.getBoardItems().getDimensionSurroundingAllItems().getDiagonal());
		distance.createScreenItem(context, viewAndWindow, false);
	}

	/**
	 * The same, with the dimension on the side that direction points to.
	 */
	public static void createDistance(Point p0, Point p1, Point direction, Board board, ContextDraw context,
			ViewAndWindow viewAndWindow) {
		Point d = p1.newSubtract(p0);
		if (d.x() * direction.y() - d.y() * direction.x() < 0) {
			createDistance(p1, p0, board, context, viewAndWindow);
		} else {
			createDistance(p0, p1, board, context, viewAndWindow);
		}
	}
}
