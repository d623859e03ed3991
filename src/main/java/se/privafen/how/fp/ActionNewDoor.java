/*
 * Adds a Door between the two points in the selection, on the "Wall Items" layer, through the
 * inherited addWallItem. It then widens the view to show the door and clears the selection.
 */
package se.privafen.how.fp;

import se.privafen.how.Action;
import se.privafen.how.help.Help;
import se.privafen.how.help.HelpFactory;
import se.privafen.ui.ContextPerform;
import se.privafen.ui.RgbColor;
import se.privafen.what.Board;
import se.privafen.what.Point;
import se.privafen.what.fp.Door;
import se.privafen.what.fp.Wall;

public class ActionNewDoor extends ActionNewWallItem {
	public ActionNewDoor(RgbColor buttomBrush) {
		super(buttomBrush);
	}

	public String getTitle(Board board) {
		return "Door";
	}

	public Help getHelp(HelpFactory hf) {
		return hf.newHelpTwo(this, "Add Wall Items", "Add a Door by Points", "Add a door between two selected points.",
				"Select two points. If you want to connect to another wall item, select center point of wall item.");
	}

	public Action performSubpart(ContextPerform c) {
		// The two ends are the Point items at indexes 1 and 2 in the selection, and p0 and p1
		// follow that order.
		Point p0 = (Point) c.getSelection().getItemEquals(Point.class, 1);
		Point p1 = (Point) c.getSelection().getItemEquals(Point.class, 2);
		Door door = new Door(p0, p1, Wall.DEFAULT_HALF_WIDTH_IN_METER, Wall.DEFAULT_HALF_WIDTH_IN_METER, true, c
				.getLayerHandler().getLayer("Wall Items"));
		addWallItem(c, door);
		// The view is expanded only after the door has been added.
		c.expandWindowToFit(door);
		c.selection.clear();
		return null;
	}
}
