/*
 * Adds a window to a selected wall. It supplies the action's title and its help, and builds the
 * Window from the wall and the start and end points it is given.
 */
package se.privafen.how.fp;

import se.privafen.how.help.Help;
import se.privafen.how.help.HelpFactory;
import se.privafen.ui.RgbColor;
import se.privafen.what.Board;
import se.privafen.what.Point;
import se.privafen.what.fp.Wall;
import se.privafen.what.fp.WallItem;
import se.privafen.what.fp.Window;

public class ActionAddWindowToWall extends ActionAddWallItemToWall {

	public ActionAddWindowToWall(RgbColor buttomBrush) {
		super(buttomBrush);
	}

	@Override
	public String getTitle(Board board) {
		return "Add Window";
	}

	@Override
	public Help getHelp(HelpFactory hf) {
		return hf.newHelpThree(this, "Add Wall Items", "Add a Window to a Wall",
				"Add a window to a wall giving its distance from the corner and its width.",
				"Select a wall. If you want to measure from a certain end of the wall, select a wall end point as well.",
				" and if using 'Camera Mode', aim and touch the horizontal screen line at the start and end of the window.");
	}

	@Override
	protected WallItem performSubHelp(Wall wall, Point start, Point end) {
		// The window copies the wall's two widths and its layer, as the opening does, with no
		// extra flag.
		return new Window(start, end, wall.getWidthLeft(), wall.getWidthRight(), wall.getLayer());
	}
}
