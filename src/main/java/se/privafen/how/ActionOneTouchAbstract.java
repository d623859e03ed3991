package se.privafen.how;

import se.privafen.ctrl.InteractionDraw;
import se.privafen.ui.ContextDraw;
import se.privafen.ui.ContextPerform;
import se.privafen.ui.ContextPick;
import se.privafen.ui.RgbColor;
import se.privafen.what.Board;
import se.privafen.what.BoardItem;
import se.privafen.what.Point;
import se.privafen.what.Selection;
import se.privafen.what.fp.RoomArea;
import se.privafen.what.fp.WallItem;

/**
 * An action drawn as a round button on the selected item. Touching the button starts picking, the
 * preview follows the finger, and lifting the finger performs with the touched point.
 */
public abstract class ActionOneTouchAbstract extends ActionPickModeEnabled {

	public ActionOneTouchAbstract(RgbColor buttomBrush) {
		super(buttomBrush);
	}

	@Override
	public boolean needInput(Board board) {
		return true;
	}

	@Override
	protected Input createInput(Board board) {
		return new InputPoint("Touch the new position", "Done");
	}

	@Override
	public boolean isEnabledForEnterValueMode() {
		return false;
	}

	@Override
	public int getTouchDrawModeFirstTime() {
		return InteractionDraw.TOUCH_DRAW_MODE_TOUCH;
	}

	@Override
	public boolean isPlacedOnEdge() {
		return false;
	}

	@Override
	public boolean isPlacedOnItem() {
		return true;
	}

	@Override
	public boolean performOnFingerDown() {
		return true;
	}

	/**
	 * The wall item the action works on, or null when it works on other items.
	 */
	protected WallItem getWallItem(Selection selection) {
		return null;
	}

	/**
	 * For a wall item, the foot of the perpendicular from the pick onto its centre line.
	 */
	@Override
	public Point getFirstReferencePickPoint(ContextPick pc) {
		WallItem wi = getWallItem(pc.selection);
		if (wi != null && pc.getManualRefPoint() != null) {
			return pc.getManualRefPoint().closestPerpendicularPoint(wi.getP0(), wi.getP1());
		}
		return super.getFirstReferencePickPoint(pc);
	}

	@Override
	protected void createSupportLineSub(ContextDraw contextDraw, Point firstRefPoint, Point corner, Point manualReferencePoint) {
		createSupportLine(contextDraw, firstRefPoint, manualReferencePoint, true, true);
	}

	/**
	 * Schedules every room area for recompute, for changes that may reshape rooms.
	 */
	public static void setRecomputeAllRoomAreas(ContextPerform c) {
		for (BoardItem bi : c.boardItems.getItems()) {
			if (bi instanceof RoomArea) {
				c.getScheduledRecomputeInducedVariables().add(bi);
			}
		}
	}
}
