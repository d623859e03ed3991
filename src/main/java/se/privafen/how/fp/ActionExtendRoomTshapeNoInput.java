/*
 * Replaces one selected wall with five walls whose middle third juts out as a square bump, which
 * turns a room into a T shape. No input is asked for. performSubpart builds the new corners, swaps
 * the walls, flags room areas for recomputation and clears the selection.
 */
package se.privafen.how.fp;

import se.privafen.how.Action;
import se.privafen.how.ActionOneTouchAbstract;
import se.privafen.how.Input;
import se.privafen.how.help.Help;
import se.privafen.how.help.HelpFactory;
import se.privafen.ui.ContextPerform;
import se.privafen.ui.RgbColor;
import se.privafen.what.Board;
import se.privafen.what.Layer;
import se.privafen.what.Point;
import se.privafen.what.Selection;
import se.privafen.what.fp.InducedRoom;
import se.privafen.what.fp.Wall;

public class ActionExtendRoomTshapeNoInput extends Action {
	public ActionExtendRoomTshapeNoInput(RgbColor buttomBrush) {
		super(buttomBrush);
	}

	public String getTitle(Board board) {
		return "Extend Room";
	}

	public boolean canPerformAction(Board board, Selection selection) {
		return selection.getCountExtends(Wall.class) == 1 && selection.getCountItems() == 1;
	}

	public boolean needInput(Board board) {
		return false;
	}

	public Input getInput(Board board) {
		return null;
	}

	public Help getHelp(HelpFactory hf) {
		return hf.newHelpTwo(this, "Add Room Areas", "Extend Room", "Extend a room into a T shaped room.",
				"Select the wall you want to extend.");
	}

	public Action performSubpart(ContextPerform c) {
		Wall wall = (Wall) c.selection.getFirstSelection();
		// The bump's width and its depth are both one third of the wall, so the bump is square.
		double newPartDist = wall.getLength() / 3;
		Point midWall = wall.getP0().newMidPoint(wall.getP1());
		Point rel = wall.getP1().newSubtract(wall.getP0()).newLength(newPartDist);
		Point relDepth = rel.newRotate(-Math.PI / 2);
		// The probe point is the wall's midpoint shifted one third of the wall's length sideways.
		// Rotating by PI sends the bump to the other side of the wall.
		if (new InducedRoom(midWall.newAdd(relDepth), c.boardItems).getWalls() != null) { // if relDepth is inside room
			relDepth = relDepth.newRotate(Math.PI);
		}
		// For a wall from (0,0) to (6,0), rel is (2,0), e0 is (2,0) and e3 is (4,0), while e1 and
		// e2 lie two units off the wall beside e0 and e3.
		Point e0 = wall.getP0().newAdd(rel);
		Point e1 = e0.newAdd(relDepth);
		Point e2 = e1.newAdd(rel);
		Point e3 = e2.newSubtract(relDepth);

		Layer l = c.getLayerHandler().getLayer("Wall Items");
		c.addItem(new Wall(wall.getP0(), e0, Wall.DEFAULT_HALF_WIDTH_IN_METER, Wall.DEFAULT_HALF_WIDTH_IN_METER, l));
		c.addItem(new Wall(e0, e1, Wall.DEFAULT_HALF_WIDTH_IN_METER, Wall.DEFAULT_HALF_WIDTH_IN_METER, l));
		c.addItem(new Wall(e1, e2, Wall.DEFAULT_HALF_WIDTH_IN_METER, Wall.DEFAULT_HALF_WIDTH_IN_METER, l));
		c.addItem(new Wall(e2, e3, Wall.DEFAULT_HALF_WIDTH_IN_METER, Wall.DEFAULT_HALF_WIDTH_IN_METER, l));
		c.addItem(new Wall(e3, wall.getP1(), Wall.DEFAULT_HALF_WIDTH_IN_METER, Wall.DEFAULT_HALF_WIDTH_IN_METER, l));
		// The original wall is removed only after its end points have been reused by the first and
		// last new walls.
		c.removeItem(wall);

		ActionOneTouchAbstract.setRecomputeAllRoomAreas(c);
		c.selection.clear();
		return null;
	}

}
