/*
 * Closes a corner by extending two selected walls along their own lines to the point where those
 * lines cross. performSubpart intersects lines through each wall's endpoints and tells the user if
 * no crossing point results. Otherwise createWall adds a new wall for each, from that wall's
 * nearer end to the crossing. It schedules a recompute of the items at both ends so joins there
 * are updated.
 */
package se.privafen.how.fp;

import se.privafen.how.Action;
import se.privafen.how.Input;
import se.privafen.how.help.Help;
import se.privafen.how.help.HelpFactory;
import se.privafen.ui.ContextPerform;
import se.privafen.ui.RgbColor;
import se.privafen.what.Board;
import se.privafen.what.Line;
import se.privafen.what.Point;
import se.privafen.what.Selection;
import se.privafen.what.fp.Wall;

public class ActionAppendRoomByExtendingWalls extends Action
{
	public ActionAppendRoomByExtendingWalls(RgbColor buttomBrush)
	{
		super(buttomBrush);
	}

	@Override
	public String getTitle(Board board)
	{
		return "Extend Walls";
	}

	@Override
	public boolean canPerformAction(Board board, Selection selection)
	{
		// Exactly two selected items, both walls or subclasses of Wall.
		return selection.getCountExtends(Wall.class) == 2 && selection.getCountItems() == 2;
	}

	@Override
	public boolean needInput(Board board)
	{
		return false;
	}

	@Override
	public Input getInput(Board board)
	{
		return null;
	}

	@Override
	public Help getHelp(HelpFactory hf)
	{
		return hf.newHelpTwo(this,
				"Append Room", "Append Room by Extending Walls",
				"Extend two selected walls to intercepting point creating a new room.",
				"Select two wall that are not parallel.",
				"I6rX7r2lRN8");
	}

	@Override
	public Action performSubpart(ContextPerform c)
	{
		Wall w0, w1;
		w0 = c.selection.getItemExtends(Wall.class, 1);
		w1 = c.selection.getItemExtends(Wall.class, 2);
		Point ip = (new Line(w0.getP0(), w0.getP1(), null)).intercept(new Line(w1.getP0(), w1.getP1(), null));
		// No intercept point means nothing is added and the selection is kept.
		if (ip == null)
			c.getViewAndWindow().messageToUser("Chosen walls does not intercept which they must.");
		else
		{
			createWall(c, w0, ip);
			createWall(c, w1, ip);
			c.selection.clear();
		}
		return null;
	}

	private void createWall(ContextPerform c, Wall wall, Point ip)
	{
		// Extend from the wall end nearest to the intercept point.
		Point fp = wall.getP0();
		// For example, for a wall from (0,0) to (2,0) and a crossing at (5,0), P1 is 3 away versus
		// 5, so the extension runs from (2,0) to (5,0).
		if (wall.getP1().distance(ip) < fp.distance(ip))
			fp = wall.getP1();

		// A wall that already ends at the crossing gets no extension, which avoids a zero-length
		// wall.
		if (!fp.same(ip))
		{
			Wall newWall = new Wall(fp, ip, wall.getWidthLeft(), wall.getWidthRight(), wall.getLayer());
			c.addItem(newWall);
			// Items sharing either end point of the new wall are recomputed so their joins take
			// the new wall into account.
			c.scheduleRecomputeInducedVariablesForItemsWithPoint(fp);
			c.scheduleRecomputeInducedVariablesForItemsWithPoint(ip);
		}
	}
}
