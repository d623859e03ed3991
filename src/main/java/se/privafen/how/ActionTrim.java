/*
 * Cuts items where they intersect a splittable cutting item and drops the piece passing through a
 * selected point. The selection must hold exactly two items, one of which is a point. The item
 * returned for countCanSplit serves as the cutter. Each board item containing the point is split
 * at its intersections with the cutter; pieces not on the point are added and the original is
 * removed.
 */
package se.privafen.how;

import java.util.List;

import se.privafen.how.help.Help;
import se.privafen.how.help.HelpFactory;
import se.privafen.ui.ContextPerform;
import se.privafen.ui.RgbColor;
import se.privafen.what.Board;
import se.privafen.what.BoardItem;
import se.privafen.what.BoardItemDraw;
import se.privafen.what.Point;
import se.privafen.what.Selection;

public class ActionTrim extends Action {

	public ActionTrim(RgbColor buttomBrush) {
		super(buttomBrush);
	}

	@Override
	public String getTitle(Board board) {
		return "Trim";
	}
	
	@Override
	public boolean needInput(Board board) {
		return false;
	}
	
	@Override
	public Input getInput(Board board) {
		return null;
	}
	
	@Override
	public boolean canPerformAction(Board board, Selection selection) {
		boolean result = false;
		if (selection.getCountEquals(Point.class) == 1) {
			if (selection.getCountItems() == 2) {
				Point point = (Point) selection.getItemEquals(Point.class, 1);
				BoardItem trimItem = selection.getItem(ActionSplit.countCanSplit, 1);
				if (trimItem != null) {
					// The scan goes through items containing the point in list order. It returns
					// false as soon as the cutter itself comes up, and true at the first earlier
					// item that intersects the cutter.
					List<BoardItem> trimItems = board.getBoardItems().getItemsContainingSelectPoint(point);
					for (BoardItem i : trimItems) {
						if (trimItem.equals(i)) {
							return result;
						}
						List<Point> iPoints = trimItem.interceptPointsOn(i);
						if (iPoints != null && iPoints.size() > 0) {
							return true;
						}
					}
				}
			}
		}
		return result;
	}

	@Override
	public Help getHelp(HelpFactory hf) {
		return hf.newHelpTwo(this, "Trim", "Trim Items by Intersection", "Split and remove selected parts of items by intersection.", "Select the item that will intercept items to be trimmed. " +
				"Also, select the end points of the items that should be trimmed. Selected part will be removed.");
	}

	@Override
	public Action performSubpart(ContextPerform context) {
		Point point = (Point) context.selection.getItemEquals(Point.class, 1);
		BoardItem crossItem = context.selection.getItem(ActionSplit.countCanSplit, 1);
		List<BoardItem> trimItems = context.boardItems.getItemsContainingSelectPoint(point);
		for (BoardItem i : trimItems) {
			List<Point> iPoints = i.interceptPointsOn(crossItem);
			if (iPoints != null && iPoints.size() > 0) {
				List<? extends BoardItem> newItems = i.split(iPoints);
				if (newItems != null) {
					for (BoardItem k : newItems) {
						// A piece lying on the selected point is not added, and that is how the
						// trimmed part disappears. For example, a line cut once into two pieces
						// keeps only the piece away from the point.
						if (!((BoardItemDraw) k).onLine(point)) {
							context.addItem(k);
							context.boardItems.removeItem(i);
						}
					}
				}
			}
		}
		context.selection.clear();
		return null;
	}

	
}
