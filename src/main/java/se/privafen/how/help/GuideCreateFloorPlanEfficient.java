/*
 * Builds a fixed six-part floor-plan guide in its constructor. Each part pairs a text with options
 * that either start an action with its help or move the guide. Guide.update checks the current
 * part's isDone on each board update. Only the first part overrides isDone, by counting walls; the
 * others keep their Part defaults and carry Next, Back and Finish options, which call setNextPart.
 * Option.OptionAction starts the action's help steps and, when the selection already allows it,
 * the action itself.
 */
package se.privafen.how.help;

import se.privafen.ctrl.Container;
import se.privafen.how.fp.ActionAddDoorToWall;
import se.privafen.how.fp.ActionAddRoomArea;
import se.privafen.how.fp.ActionAddWallOpeningToWall;
import se.privafen.how.fp.ActionAddWindowToWall;
import se.privafen.how.fp.ActionAppendRoomDWO;
import se.privafen.how.fp.ActionExtendRoomTshape;
import se.privafen.how.fp.ActionInsertFurniture;
import se.privafen.how.fp.ActionNewRoom;
import se.privafen.what.Board;
import se.privafen.what.BoardItem;
import se.privafen.what.Point;
import se.privafen.what.fp.Wall;

/**
 * Walks through creating a complete floor plan with the actions of ModeFloorPlanEfficient: the
 * first room, doors and windows, more rooms, room names, furniture. The first part ends by itself
 * once the room's walls are on the board; the other parts move on with Next and Back.
 */
public class GuideCreateFloorPlanEfficient extends Guide {

	public GuideCreateFloorPlanEfficient(Container container) {
		super(container);

		Part firstRoom = new Part("Create the first room",
				"Create the first room by entering its width and depth, or measure them in camera mode.") {
			// This is the wall count when the part was entered, so only walls added afterwards end
			// the part.
			private int wallCount;

			@Override
			public void enter(Board board) {
				// addPart does not call enter, so until setNextPart enters this part, wallCount
				// stays 0 and any wall already on the board counts as done.
				wallCount = countWalls(board);
			}

			@Override
			public boolean isDone(Board board) {
				// For example, entering with 0 walls and then creating a rectangular room that
				// adds four walls gives 4 > 0, so update moves the guide on.
				return countWalls(board) > wallCount;
			}
		};
		// On an empty board the room starts at the origin point, which Create Room needs selected.
		firstRoom.addOption(new Option.OptionAction("Create Room", new ActionNewRoom(container.getBrushSchema().getActionNew())) {
			@Override
			public void performAction(Container container, Guide guide) {
				Board board = container.getInteractionDraw().getBoard();
				// Only an empty board gets the origin selected. Otherwise the user's own selection
				// decides whether the action can start.
				if (board.getBoardItems().getTotalItemCount() == 0) {
					board.getSelection().clear();
					board.getSelection().select(new Point(0.0, 0.0));
				}
				// The origin is selected first, so the base performAction finds canPerformAction
				// true and starts Create Room straight away.
				super.performAction(container, guide);
			}
		});
		// Next lets the user move on without the wall count rising.
		firstRoom.addOption(Option.newNext());
		addPart(firstRoom);

		// Each option holds its own action instance. The help's perform step also accepts a change
		// made by another instance of the same class, so using the regular buttons completes it
		// too.
		addPart(new Part("Add doors and windows", "Select a wall and add a door, a window or an opening to it.")
				.addOption(new Option.OptionAction("Add Door", new ActionAddDoorToWall(container.getBrushSchema().getActionNew())))
				.addOption(new Option.OptionAction("Add Window", new ActionAddWindowToWall(container.getBrushSchema().getActionNew())))
				.addOption(new Option.OptionAction("Add Opening", new ActionAddWallOpeningToWall(container.getBrushSchema().getActionNew())))
				.addOption(Option.newNext())
				.addOption(Option.newBack()));

		addPart(new Part("Append rooms", "Select a wall and append the next room to it, or extend a room.")
				.addOption(new Option.OptionAction("Append Room", new ActionAppendRoomDWO(container.getBrushSchema().getActionNew())))
				.addOption(new Option.OptionAction("Extend Room", new ActionExtendRoomTshape(container.getBrushSchema().getActionNew())))
				.addOption(Option.newNext())
				.addOption(Option.newBack()));

		addPart(new Part("Name the rooms", "Select a point inside each room and add a room area with its name.")
				.addOption(new Option.OptionAction("Room Area", new ActionAddRoomArea(container.getBrushSchema().getActionNew())))
				.addOption(Option.newNext())
				.addOption(Option.newBack()));

		// This option uses the import brush, while the other actions use the new brush.
		addPart(new Part("Add furniture", "Select a point and insert furniture there.")
				.addOption(new Option.OptionAction("Insert Furniture", new ActionInsertFurniture(container.getBrushSchema().getActionImport())))
				.addOption(Option.newNext())
				.addOption(Option.newBack()));

		// Finish passes null to setNextPart, which ends the guide. Back returns to the furniture
		// part.
		addPart(new Part("Floor plan done", "The floor plan is complete. Share it from the menu.")
				.addOption(Option.newFinish())
				.addOption(Option.newBack()));
	}

	/**
	 * Counts only Wall items by scanning every board item, so each isDone check costs one pass
	 * over the board.
	 */
	private static int countWalls(Board board) {
		int count = 0;
		for (BoardItem item : board.getBoardItems().getItems()) {
			if (item instanceof Wall) {
				count++;
			}
		}
		return count;
	}
}
