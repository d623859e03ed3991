/*
 * Moves one end of the selected wall item to a picked point, and the constructor flag fixes which
 * end for each instance. The same end serves as the reference pick point and as the position of
 * the four-direction button drawn on the item.
 */
package se.privafen.how.fp;

import se.privafen.ctrl.ViewAndWindow;
import se.privafen.how.Action;
import se.privafen.how.InputPoint;
import se.privafen.ui.ButtonLayoutItems;
import se.privafen.ui.ContextPerform;
import se.privafen.ui.ContextPick;
import se.privafen.ui.RgbColor;
import se.privafen.what.Board;
import se.privafen.what.Point;
import se.privafen.what.Selection;
import se.privafen.what.fp.WallItem;

public class ActionMoveWallItemEnd extends ActionOffsetWall {
	/**
	 * True selects the item's P0 end, false its P1 end.
	 */
	private final boolean zeroEndOfWallItem;

	public ActionMoveWallItemEnd(RgbColor buttomBrush, boolean zeroEndOfWallItem) {
		super(buttomBrush);
		this.zeroEndOfWallItem = zeroEndOfWallItem;
	}

	@Override
	public String getTitle(Board board) {
		return "Move Wall End";
	}

	public Action performSubpart(ContextPerform c) {
		WallItem wi = getWallItem(c.selection);
		Point selectedPoint = ((InputPoint) c.input).getPoint();

		if (zeroEndOfWallItem) {
			c.pointMoved(wi.getP0(), selectedPoint);
		} else {
			c.pointMoved(wi.getP1(), selectedPoint);
		}

		// Room areas are flagged for recomputation because moving a wall end changes the room
		// outlines.
		setRecomputeAllRoomAreas(c);
		c.selection.clear();
		return null;
	}

	@Override
	public Point getFirstReferencePickPoint(ContextPick pc) {
		return getEndPoint(pc.selection);
	}

	@Override
	public ButtonLayoutItems.Button getOnItemButton(Selection selection, ViewAndWindow window) {
		return new ButtonLayoutItems.Button(getEndPoint(selection),
				ButtonLayoutItems.Button.LARGE_BUTTON_RADIUS_IN_MM_ON_SCREEN, 0, ButtonLayoutItems.Button.ON_ITEM_TYPE_FOUR_DIRECTIONS, window);
	}
	
	private Point getEndPoint(Selection selection) {
		return zeroEndOfWallItem ? getWallItem(selection).getP0() : getWallItem(selection).getP1();
	}
}
