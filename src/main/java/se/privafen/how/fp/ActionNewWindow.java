/*
 * Adds a Window with default half widths between the first and second picked points, on the "Wall
 * Items" layer, through the inherited addWallItem.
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
import se.privafen.what.fp.Window;

public class ActionNewWindow extends ActionNewWallItem {
	public ActionNewWindow(RgbColor buttomBrush) {
		super(buttomBrush);
	}

	public String getTitle(Board board) {
		return "Window";
	}

	public Help getHelp(HelpFactory hf) {
		return hf.newHelpTwo(this, "Add Wall Items", "Add a Window by Points",
				"Add a window between two selected points.",
				"Select two points. If you want to connect to another wall item, select center point of wall item.");
	}

	public Action performSubpart(ContextPerform c) {
		Point p0 = getSelectPoint(c, 1);
		Point p1 = getSelectPoint(c, 2);
		Window window = new Window(p0, p1, Wall.DEFAULT_HALF_WIDTH_IN_METER, Wall.DEFAULT_HALF_WIDTH_IN_METER, c
				.getLayerHandler().getLayer("Wall Items"));
		addWallItem(c, window);
		// After the window is added, the view is expanded to fit it and the selection is cleared,
		// so the next action starts with nothing selected.
		c.expandWindowToFit(window);
		c.selection.clear();
		return null;
	}
}
