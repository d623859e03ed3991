/*
 * Toggles the selection of every unlocked item lying in or on the edge of a rectangle spanned by
 * two selected points. canPerformAction demands exactly two selected points. performSubpart finds
 * those points, unselects them, builds a rectangle from their minimum and maximum coordinates, and
 * then flips the selected state of each item inside it.
 */
package se.privafen.how;

import java.util.HashSet;
import java.util.Set;

import se.privafen.how.help.Help;
import se.privafen.how.help.HelpFactory;
import se.privafen.ui.ContextPerform;
import se.privafen.ui.RgbColor;
import se.privafen.what.Board;
import se.privafen.what.BoardItem;
import se.privafen.what.Dimension;
import se.privafen.what.Point;
import se.privafen.what.Selection;

public class ActionSelect extends Action {

	public ActionSelect(RgbColor buttomBrush) {
		super(buttomBrush);
	}
		
	@Override
	public String getTitle(Board board) {
		return "Select Area";
	}
	
	@Override
	public boolean canPerformAction(Board board, Selection selection) {
		return selection.getCountEquals(Point.class) == 2;
	}
	
	@Override
	public Help getHelp(HelpFactory hf) {
		return hf.newHelpTwo(this, "Select", "Select Items by Rectangle", "Select all items within a given rectangle.", "Select two points which are the opposite corners of the rectangle marking the edges of the selection.");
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
	public Action performSubpart(ContextPerform context) {
		// The first point found goes to p1 and any later one to p2. The two-point precondition
		// means both end up non-null.
		Point p1 = null;
		Point p2 = null;
		for (BoardItem i : context.selection.getSelectedBoardItems()) {
			if (i instanceof Point) {
				if (p1 == null) {
					p1 = (Point) i;
				} else {
					p2 = (Point) i;
				}
			}			
		}
		context.selection.unselect(p1);
		context.selection.unselect(p2);
		
		// Min and max make the result independent of corner order. For example, (5,1) and (2,4)
		// give the rectangle from (2,1) to (5,4).
		Dimension dim = new Dimension(Math.min(p1.x(), p2.x()), Math.min(p1.y(), p2.y()), Math.max(p1.x(), p2.x()), Math.max(p1.y(), p2.y()));

		Set<BoardItem> items = new HashSet<BoardItem>();
		for (BoardItem i : context.boardItems.getItems()) {
			// The corner points are left out so they stay unselected, and locked items are never
			// touched.
			if (!i.isLocked() && i != p1 && i != p2 && i.isInOrOnEdge(dim)) {
				items.add(i);
			}
		}
		// This is a toggle, not a plain select: items inside that were already selected become
		// unselected.
		for (BoardItem i : items) {
			if (context.selection.isSelected(i)) {
				context.selection.unselect(i);
			} else {
				context.selection.select(i);
			}
		}
		return null;
	}

}
