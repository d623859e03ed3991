/*
 * Adds a Wall between the first and second picked points on the "Wall Items" layer. It then splits
 * and removes overlapping walls, fits the view to the new wall and clears the selection.
 */
package se.privafen.how.fp;

import se.privafen.how.Action;
import se.privafen.how.help.Help;
import se.privafen.how.help.HelpFactory;
import se.privafen.ui.ContextPerform;
import se.privafen.ui.RgbColor;
import se.privafen.what.Board;
import se.privafen.what.Point;
import se.privafen.what.fp.Wall;

public class ActionNewWall extends ActionNewWallItem {
	public ActionNewWall(RgbColor buttomBrush) {
		super(buttomBrush);
	}

	public String getTitle(Board board) {
		return "Wall";
	}

	public Help getHelp(HelpFactory hf) {
		return hf.newHelpTwo(this, "Add Wall Items", "Add a Wall by Points", "Add a wall between two selected points.",
				"Select two points. If you want to connect to another wall item, select center point of wall item.");
	}

	public Action performSubpart(ContextPerform c) {
		Point p0 = getSelectPoint(c, 1);
		Point p1 = getSelectPoint(c, 2);
		Wall wall = new Wall(p0, p1, Wall.DEFAULT_HALF_WIDTH_IN_METER, Wall.DEFAULT_HALF_WIDTH_IN_METER, c
				.getLayerHandler().getLayer("Wall Items"));
		addWallItem(c, wall);
		// The overlap pass runs over the context's board items after the new wall has been added.
		splitAndRemoveOverlappingWalls(c, c.boardItems);
		c.expandWindowToFit(wall);
		c.selection.clear();
		return null;
	}

}
