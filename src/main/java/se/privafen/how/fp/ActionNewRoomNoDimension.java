/*
 * Creates a 5 by 5 square room of four walls centred on the view. It then adds a room area at the
 * square's centre from the list input handed to the inherited addRoomArea. It is offered only with
 * an empty selection.
 */
package se.privafen.how.fp;

import se.privafen.how.Action;
import se.privafen.how.InputList;
import se.privafen.how.help.Help;
import se.privafen.how.help.HelpFactory;
import se.privafen.ui.ContextPerform;
import se.privafen.ui.RgbColor;
import se.privafen.what.Board;
import se.privafen.what.Layer;
import se.privafen.what.Point;
import se.privafen.what.Selection;
import se.privafen.what.fp.Wall;

public class ActionNewRoomNoDimension extends ActionAddRoomArea {
	public ActionNewRoomNoDimension(RgbColor buttomBrush) {
		super(buttomBrush);
	}

	public String getTitle(Board board) {
		return "Create Room";
	}

	public boolean canPerformAction(Board board, Selection selection) {
		return selection.getCountItems() == 0;
	}

	public Help getHelp(HelpFactory hf) {
		return hf.newHelpThree(this, "Add Room Areas", "Create Room", "Create a new room.",
				"Make sure nothing is selected by pressing 'Clear Selection' if visible",
				" and select the name of the room from the list.");
	}

	public Action performSubpart(ContextPerform c) {

		Point pc = c.getViewAndWindow().getCenterPoint();
		Point rel = new Point(-2.5, -2.5);
		Point p0 = pc.newAdd(rel);
		// Each quarter turn of rel moves on to the next corner around the centre, so p0 and p2,
		// and p1 and p3, are opposite corners. With an offset of 2.5 on both axes, each side is 5.
		rel = rel.newRotate(-Math.PI / 2);
		Point p1 = pc.newAdd(rel);
		rel = rel.newRotate(-Math.PI / 2);
		Point p2 = pc.newAdd(rel);
		rel = rel.newRotate(-Math.PI / 2);
		Point p3 = pc.newAdd(rel);

		Layer l = c.getLayerHandler().getLayer("Wall Items");
		addItem(new Wall(p0, p1, Wall.DEFAULT_HALF_WIDTH_IN_METER, Wall.DEFAULT_HALF_WIDTH_IN_METER, l), c);
		addItem(new Wall(p1, p2, Wall.DEFAULT_HALF_WIDTH_IN_METER, Wall.DEFAULT_HALF_WIDTH_IN_METER, l), c);
		addItem(new Wall(p2, p3, Wall.DEFAULT_HALF_WIDTH_IN_METER, Wall.DEFAULT_HALF_WIDTH_IN_METER, l), c);
		addItem(new Wall(p3, p0, Wall.DEFAULT_HALF_WIDTH_IN_METER, Wall.DEFAULT_HALF_WIDTH_IN_METER, l), c);
		// The midpoint of opposite corners p0 and p2 is the view centre, and that is where the
		// room area goes.
		addRoomArea(c, (InputList) c.input, p0.newMidPoint(p2));
		c.selection.clear();
		return null;
	}
}
