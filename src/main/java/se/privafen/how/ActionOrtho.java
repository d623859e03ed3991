/*
 * Snaps the second of two selected points to share an x or y value with the first, choosing the
 * axis where they are already closer. It changes only the selection: the second point is
 * unselected and a newly created point is selected in its place.
 */
package se.privafen.how;

import se.privafen.how.help.Help;
import se.privafen.how.help.HelpFactory;
import se.privafen.ui.ContextPerform;
import se.privafen.ui.RgbColor;
import se.privafen.what.Board;
import se.privafen.what.Point;
import se.privafen.what.Selection;

public class ActionOrtho extends Action {

	public ActionOrtho(RgbColor buttomBrush) {
		super(buttomBrush);
	}

	@Override
	public String getTitle(Board board) {
		return "Ortho";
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
		return selection.getCountItems() == 2 
				&& selection.getCountEquals(Point.class) == 2;
	}

	@Override
	public Help getHelp(HelpFactory hf) {
		return hf.newHelpTwo(
				this,
				"Other",
				"Move Point Orthogonal",
				"Move chosen point to the same x or y value as another point.",
				"Select two points. The first will be fixed and the second point will be moved to same x or y value dependent on which is closest.");
	}

	@Override
	public Action performSubpart(ContextPerform c) {
		final Point p1 = (Point)c.selection.getItemEquals(Point.class, 1);
		final Point p2 = (Point)c.selection.getItemEquals(Point.class, 2);
		
		final double dx = Math.abs(p1.x() - p2.x());
		final double dy = Math.abs(p1.y() - p2.y());
		
		// Unselecting p2 before selecting the new point keeps the selection at two points.
		c.selection.unselect(p2);
		
		// p1 (0,0) and p2 (3,10): dx 3 < dy 10, so the new point is (0,10). A tie (dx equal to dy)
		// takes the else branch and keeps p1's y.
		if (dx < dy) {
			c.selection.select(new Point(p1.x(), p2.y()));
		} else {
			c.selection.select(new Point(p2.x(), p1.y()));
		}
		
		return null;
	}

}
