/*
 * Merges two selected wall items that are parallel and share an end point into one Wall that spans
 * their two far ends. canPerformAction calls getCommonPoint to test the geometry, and
 * performSubpart calls it again to find which ends to keep.
 */
package se.privafen.how.fp;

import se.privafen.how.Action;
import se.privafen.how.Input;
import se.privafen.ui.ContextPerform;
import se.privafen.ui.RgbColor;
import se.privafen.what.Board;
import se.privafen.what.Layer;
import se.privafen.what.Point;
import se.privafen.what.Selection;
import se.privafen.what.fp.Wall;
import se.privafen.what.fp.WallItem;

public class ActionJoinWallItem extends Action {
	public ActionJoinWallItem(RgbColor buttomBrush) {
		super(buttomBrush);
	}

	public String getTitle(Board board) {
		return "Join";
	}

	public boolean canPerformAction(Board board, Selection selection) {
		return selection.getCountExtends(WallItem.class) == 2 && selection.getCountItems() == 2
				&& getCommonPoint(selection) != null;
	}

	/**
	 * Returns the end of wi0 that coincides with an end of wi1, checking wi0's P0 before its P1.
	 * It returns null when the items are not parallel or share no end.
	 */
	private Point getCommonPoint(Selection selection) {
		Point point = null;
		WallItem wi0 = (WallItem) selection.getSelectedBoardItems().get(0);
		WallItem wi1 = (WallItem) selection.getSelectedBoardItems().get(1);
		if (wi0.isParallel(wi1)) {
			if (wi0.getP0().same(wi1.getP0()) || wi0.getP0().same(wi1.getP1())) {
				point = wi0.getP0();
			} else if (wi0.getP1().same(wi1.getP0()) || wi0.getP1().same(wi1.getP1())) {
				point = wi0.getP1();
			}
		}
		return point;
	}

	public boolean needInput(Board board) {
		return false;
	}

	public Input getInput(Board board) {
		return null;
	}

	public Action performSubpart(ContextPerform c) {
		WallItem wi0 = (WallItem) c.selection.getSelectedBoardItems().get(0);
		WallItem wi1 = (WallItem) c.selection.getSelectedBoardItems().get(1);
		Point mid = getCommonPoint(c.selection);
		Point p0 = wi0.getP0();
		// Each item keeps the end that is not the shared point. For items (0,0)-(2,0) and
		// (2,0)-(5,0), the new wall runs from (0,0) to (5,0).
		if (p0.same(mid)) {
			p0 = wi0.getP1();
		}
		Point p1 = wi1.getP0();
		if (p1.same(mid)) {
			p1 = wi1.getP1();
		}

		Layer l = c.getLayerHandler().getLayer("Wall Items");
		// The result is always a Wall with default half widths, whatever kinds of wall items were
		// joined.
		c.addItem(new Wall(p0, p1, Wall.DEFAULT_HALF_WIDTH_IN_METER, Wall.DEFAULT_HALF_WIDTH_IN_METER, l));
		c.removeItem(wi0);
		c.removeItem(wi1);
		c.selection.clear();
		return null;
	}
}
