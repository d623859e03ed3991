package se.privafen.how.fp;

import java.util.ArrayList;

import se.privafen.how.Input;
import se.privafen.ui.ContextPerform;
import se.privafen.ui.RgbColor;
import se.privafen.what.Board;
import se.privafen.what.BoardItem;
import se.privafen.what.Point;
import se.privafen.what.Selection;
import se.privafen.what.fp.RoomArea;
import se.privafen.what.fp.Wall;
import se.privafen.what.fp.WallItem;

/**
 * Base of the actions that add a wall item between two selected points.
 */
public abstract class ActionNewWallItem extends ActionAbstract {

	public ActionNewWallItem(RgbColor buttomBrush) {
		super(buttomBrush);
	}

	public boolean canPerformAction(Board board, Selection selection) {
		return selection.getCountItems() == 2 && selection.getCountEquals(Point.class) == 2;
	}

	public boolean needInput(Board board) {
		return false;
	}

	public Input getInput(Board board) {
		return null;
	}

	/**
	 * The selected point with the 1-based index. A point at the centre of a wall connects to it: the
	 * wall is split in two there, so the new item meets it at a shared point.
	 */
	protected Point getSelectPoint(ContextPerform c, int index) {
		Point p = (Point) c.getSelection().getItemEquals(Point.class, index);
		for (BoardItem item : new ArrayList<BoardItem>(c.boardItems.getItems())) {
			if (item instanceof Wall) {
				Wall w = (Wall) item;
				if (p.same(w.getP0().newMidPoint(w.getP1()))) {
					c.replaceItem(w, w.newWallItem(w.getP0(), p, w.getWidthLeft(), w.getWidthRight(), w.getLayer(), w));
					c.addItem(w.newWallItem(p, w.getP1(), w.getWidthLeft(), w.getWidthRight(), w.getLayer(), w));
				}
			}
		}
		return p;
	}

	/**
	 * Adds the item, and has the items it meets at its ends computed again.
	 */
	protected void addWallItem(ContextPerform c, WallItem item) {
		c.addItem(item);
		c.scheduleRecomputeInducedVariablesForItemsWithPoint(item.getP0());
		c.scheduleRecomputeInducedVariablesForItemsWithPoint(item.getP1());
	}

	/**
	 * Schedules every wall item and room area for recompute, after a wall item was replaced.
	 */
	public static void recomputeInducedVariables(ContextPerform c) {
		for (BoardItem item : c.boardItems.getItems()) {
			if (item instanceof WallItem || item instanceof RoomArea) {
				c.getScheduledRecomputeInducedVariables().add(item);
			}
		}
	}
}
