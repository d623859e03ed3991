package se.privafen.how;

import java.util.ArrayList;
import java.util.List;

import se.privafen.ctrl.Container;
import se.privafen.how.fp.ActionAddWallItemToWallFromList;
import se.privafen.how.fp.ActionAppendRoomNoDimension;
import se.privafen.how.fp.ActionChangeDoorHanging;
import se.privafen.how.fp.ActionChangeRoomAreaName;
import se.privafen.how.fp.ActionChangeRoomAreaShowComputedArea;
import se.privafen.how.fp.ActionChangeThickness;
import se.privafen.how.fp.ActionExtendRoomTshapeNoInput;
import se.privafen.how.fp.ActionInsertFurnitureMidSceen;
import se.privafen.how.fp.ActionJoinWallItem;
import se.privafen.how.fp.ActionMoveWallItemEnd;
import se.privafen.how.fp.ActionNewRoomNoDimension;
import se.privafen.how.fp.ActionOffsetWall;
import se.privafen.how.fp.ActionSplitWallItem;
import se.privafen.how.help.Condition;
import se.privafen.how.help.Help;
import se.privafen.how.help.HelpFactory;
import se.privafen.how.help.HelpImpl;
import se.privafen.how.help.StepImpl;
import se.privafen.what.Board;
import se.privafen.what.BoardItem;
import se.privafen.what.Point;
import se.privafen.what.fp.RoomArea;
import se.privafen.what.fp.Wall;
import se.privafen.what.fp.WallItem;

/**
 * Floor plan mode with ID 2. Rooms are made without dimensions: a new room at the screen centre, a
 * room appended beyond a wall item, a T-shaped extension and wall items from a list. Only items are
 * selected, never points.
 */
public class ModeFloorPlanIntuitive extends Mode {

	public static final int ID = 2;

	public ModeFloorPlanIntuitive(Container c) {
		this(c, ID, "Intuitive");
	}

	protected ModeFloorPlanIntuitive(Container c, int id, String name) {
		super(c, id, name);
	}

	@Override
	public boolean canSelectPointsInMainMode() {
		return false;
	}

	@Override
	protected List<Action> createActions(Container c) {
		List<Action> actions = createCommonActions(c);
		actions.add(new ActionNewRoomNoDimension(c.getBrushSchema().getActionNew()));
		actions.add(new ActionAppendRoomNoDimension(c.getBrushSchema().getActionNew()));
		actions.add(new ActionExtendRoomTshapeNoInput(c.getBrushSchema().getActionNew()));
		actions.add(new ActionAddWallItemToWallFromList(c.getBrushSchema().getActionNew()));
		return actions;
	}

	/**
	 * The actions of both floor plan modes: the basic ones and the wall, door and room area edits.
	 * Returns a new list each call, for the caller to append to.
	 */
	protected List<Action> createCommonActions(Container c) {
		List<Action> actions = new ArrayList<Action>();
		actions.add(new ActionCancelHelp(c.getBrushSchema().getActionCancel()));
		actions.add(new ActionMenu(c.getBrushSchema().getActionMenu()));
		actions.add(new ActionUndo(c.getBrushSchema().getActionNew()));
		actions.add(new ActionRedo(c.getBrushSchema().getActionNew()));
		actions.add(new ActionDelete(c.getBrushSchema().getActionDelete()));
		actions.add(new ActionClearSelection(c.getBrushSchema().getActionUndoRedo()));
		actions.add(new ActionChangeActionMode(c.getBrushSchema().getActionUndoRedo()));
		actions.add(new ActionRedraw(c.getBrushSchema().getActionUndoRedo()));
		actions.add(new ActionOffsetWall(c.getBrushSchema().getActionMove()));
		actions.add(new ActionMoveWallItemEnd(c.getBrushSchema().getActionMove(), true));
		actions.add(new ActionMoveWallItemEnd(c.getBrushSchema().getActionMove(), false));
		actions.add(new ActionSplitWallItem(c.getBrushSchema().getActionAlter()));
		actions.add(new ActionJoinWallItem(c.getBrushSchema().getActionAlter()));
		actions.add(new ActionChangeThickness(c.getBrushSchema().getActionAlter()));
		actions.add(new ActionChangeDoorHanging(c.getBrushSchema().getActionAlter()));
		actions.add(new ActionChangeRoomAreaName(c.getBrushSchema().getActionAlter()));
		actions.add(new ActionChangeRoomAreaShowComputedArea(c.getBrushSchema().getActionAlter()));
		actions.add(new ActionInsertFurnitureMidSceen(c.getBrushSchema().getActionImport()));
		return actions;
	}

	@Override
	public List<Help> getExtraHelps() {
		List<Help> helps = createCommonExtraHelps();
		helps.add(getGuideCreateFloorPlanHelp());
		return helps;
	}

	/**
	 * The helps of both floor plan modes, in a new list each call.
	 */
	protected List<Help> createCommonExtraHelps() {
		List<Help> helps = new ArrayList<Help>();
		HelpFactory.getSingleton();
		HelpImpl helpDoubleTouch = new HelpImpl("Select", "Select Item by Double Touch",
				"Selecting one or more items, like walls or room areas, by double touching the same select point belonging to the item.", null);
		// Passes when both the point count and the item count of the selection changed since the
		// previous call, which a double touch does by turning the touched point into its items.
		helpDoubleTouch.addStep(new StepImpl(new Condition() {
			@Override
			public boolean conditionValid(Help help, Board board) {
				int pointCount = board.getSelection().getCountEquals(Point.class);
				int itemCount = board.getSelection().getCountItems() - pointCount;
				Integer lastPointCount = (Integer) help.getSessionValue("pointCount");
				help.setSessionValue("pointCount", pointCount);
				Integer lastItemCount = (Integer) help.getSessionValue("itemCount");
				help.setSessionValue("itemCount", itemCount);
				return lastPointCount != null && lastItemCount != null && lastPointCount != pointCount && lastItemCount != itemCount;
			}
		}, "Select the same select point connected to one or more items twice within half a second."));
		helps.add(helpDoubleTouch);
		return helps;
	}

	/**
	 * A guide through this mode's way of making a floor plan: a room, a wall item, then a second
	 * room beyond it. Each step is done when the board shows its result.
	 */
	public Help getGuideCreateFloorPlanHelp() {
		HelpFactory.getSingleton();
		HelpImpl help = new HelpImpl("Guides", "Create floor plan",
				"A guide walking you through creating a floor plan of rooms connected by doors.", null);
		help.addStep(new StepImpl(new CountCondition(Wall.class, 1),
				"Make sure nothing is selected and touch 'Create Room', then select the name of the room."));
		help.addStep(new StepImpl(new CountCondition(WallItem.class, 1) {
			@Override
			protected boolean counts(BoardItem item) {
				return super.counts(item) && !(item instanceof Wall);
			}
		}, "Select a wall and touch 'Add Wall Item', then select a door, window or wall opening."));
		help.addStep(new StepImpl(new CountCondition(RoomArea.class, 2),
				"Select the door, window or wall opening and touch 'Append Room', then select the name of the new room."));
		return help;
	}

	/**
	 * Valid when the board holds at least the given number of items of a class.
	 */
	private static class CountCondition implements Condition {
		private final Class<? extends BoardItem> itemClass;
		private final int minCount;

		CountCondition(Class<? extends BoardItem> itemClass, int minCount) {
			this.itemClass = itemClass;
			this.minCount = minCount;
		}

		protected boolean counts(BoardItem item) {
			return itemClass.isInstance(item);
		}

		@Override
		public boolean conditionValid(Help help, Board board) {
			int count = 0;
			for (BoardItem item : board.getBoardItems().getItems()) {
				if (counts(item)) {
					count++;
				}
			}
			return count >= minCount;
		}
	}
}
