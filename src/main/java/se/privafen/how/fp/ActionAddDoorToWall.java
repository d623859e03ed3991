/*
 * Adds a door to a selected wall. It supplies the action's title and its help, and builds the Door
 * from the wall and the start and end points it is given.
 */
package se.privafen.how.fp;

import se.privafen.how.help.Help;
import se.privafen.how.help.HelpFactory;
import se.privafen.ui.RgbColor;
import se.privafen.what.Board;
import se.privafen.what.Point;
import se.privafen.what.fp.Door;
import se.privafen.what.fp.Wall;
import se.privafen.what.fp.WallItem;

public class ActionAddDoorToWall extends ActionAddWallItemToWall {

	public ActionAddDoorToWall(RgbColor buttomBrush) {
		super(buttomBrush);
	}

	@Override
	public String getTitle(Board board) {
		return "Add Door";
	}

	@Override
	public Help getHelp(HelpFactory hf) {
		// HelpFactory appends the last text to the generated sentence, so the second step reads
		// "Touch the 'Add Door' action button and if using 'Camera Mode', aim and touch the
		// horizontal screen line at the start and end of the door."
		return hf.newHelpThree(this, "Add Wall Items", "Add a Door to a Wall",
				"Add a door to a wall giving its distance from the corner and its width.",
				"Select a wall. If you want to measure from a certain end of the wall, select a wall end point as well.",
				" and if using 'Camera Mode', aim and touch the horizontal screen line at the start and end of the door.");
	}

	@Override
	protected WallItem performSubHelp(Wall wall, Point start, Point end) {
		// The door takes the widths and layer of the wall it is put in.
		return new Door(start, end, wall.getWidthLeft(), wall.getWidthRight(), true, wall.getLayer());
	}
}
