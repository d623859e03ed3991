/*
 * Floor-plan mode registered under ID 1 with the label Efficient, built on the common actions and
 * helps of ModeFloorPlanIntuitive. createActions appends wall, window, door, room, furniture and
 * edit actions. Two move actions are subclassed inline so that their support lines also show frame
 * dimensions for wall items touched by the move, and the one-point move also post-processes walls
 * after it runs. getGuideCreateFloorPlanHelp returns a help that installs a floor-plan guide when
 * performed and picks its starting part by whether the board is empty.
 */
package se.privafen.how;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import se.privafen.ctrl.Container;
import se.privafen.ctrl.InteractionDraw;
import se.privafen.ctrl.ViewAndWindow;
import se.privafen.how.fp.ActionAbstract;
import se.privafen.how.fp.ActionAddDoorToWall;
import se.privafen.how.fp.ActionAddRoomArea;
import se.privafen.how.fp.ActionAddWallOpeningToWall;
import se.privafen.how.fp.ActionAddWindowToWall;
import se.privafen.how.fp.ActionAppendRoomByExtendingWalls;
import se.privafen.how.fp.ActionAppendRoomD;
import se.privafen.how.fp.ActionAppendRoomDW;
import se.privafen.how.fp.ActionAppendRoomDWO;
import se.privafen.how.fp.ActionAppendRoomW;
import se.privafen.how.fp.ActionChangeWallItemWidth;
import se.privafen.how.fp.ActionCopyThickness;
import se.privafen.how.fp.ActionExtendRoomTshape;
import se.privafen.how.fp.ActionInsertFurniture;
import se.privafen.how.fp.ActionNewDoor;
import se.privafen.how.fp.ActionNewRoom;
import se.privafen.how.fp.ActionNewWall;
import se.privafen.how.fp.ActionNewWallOpening;
import se.privafen.how.fp.ActionNewWindow;
import se.privafen.how.help.Guide;
import se.privafen.how.help.GuideCreateFloorPlanEfficient;
import se.privafen.how.help.Help;
import se.privafen.how.help.HelpFactory;
import se.privafen.how.help.HelpImpl;
import se.privafen.how.help.Option;
import se.privafen.ui.ContextDraw;
import se.privafen.ui.ContextPerform;
import se.privafen.ui.ContextPick;
import se.privafen.what.Board;
import se.privafen.what.BoardItem;
import se.privafen.what.Selection;
import se.privafen.what.fp.WallItem;

public class ModeFloorPlanEfficient extends ModeFloorPlanIntuitive {
	
	public static final int ID = 1;
	
	public ModeFloorPlanEfficient(Container c) {
		super(c, ID, "Efficient");
	}
	
	@Override
	public boolean canSelectPointsInMainMode() {
		return true;
	}
	
	@Override
	protected List<Action> createActions(Container c) {
		// Starts from the parent's common action list and appends to it, so the common actions
		// keep their places at the front.
		List<Action> actions = createCommonActions(c);
		actions.add(new ActionNewWall(c.getBrushSchema().getActionNew()));
		actions.add(new ActionNewWindow(c.getBrushSchema().getActionNew()));
		actions.add(new ActionNewWallOpening(c.getBrushSchema().getActionNew()));
		actions.add(new ActionNewDoor(c.getBrushSchema().getActionNew()));
		actions.add(new ActionNewRoom(c.getBrushSchema().getActionNew()));
		actions.add(new ActionAddWindowToWall(c.getBrushSchema().getActionNew()));
		actions.add(new ActionAddDoorToWall(c.getBrushSchema().getActionNew()));
		actions.add(new ActionAddWallOpeningToWall(c.getBrushSchema().getActionNew()));
		actions.add(new ActionAppendRoomDWO(c.getBrushSchema().getActionNew()));
		actions.add(new ActionAppendRoomDW(c.getBrushSchema().getActionNew()));
		actions.add(new ActionAppendRoomD(c.getBrushSchema().getActionNew()));
		actions.add(new ActionAppendRoomW(c.getBrushSchema().getActionNew()));
		actions.add(new ActionExtendRoomTshape(c.getBrushSchema().getActionNew()));
		actions.add(new ActionAddRoomArea(c.getBrushSchema().getActionNew()));
		actions.add(new ActionAppendRoomByExtendingWalls(c.getBrushSchema().getActionNew()));
		actions.add(new ActionBlock(c.getBrushSchema().getActionBlock()));
		actions.add(new ActionBlockBreak(c.getBrushSchema().getActionBlock()));
		actions.add(new ActionMoveOnePoint(c.getBrushSchema().getActionMove()) {
			@Override
			public Action performSubpart(ContextPerform c) {
				// The inherited move runs first, then
				// ActionAbstract.splitAndRemoveOverlappingWalls and then joinInLineWalls run on
				// the performed board items. The method returns null whatever the inherited step
				// returned.
				super.performSubpart(c);
				ActionAbstract.splitAndRemoveOverlappingWalls(c, c.boardItems);
				ActionAbstract.joinInLineWalls(c, c.boardItems);
				return null;
			}
			@Override
			public void createSupportLines(Board board, ContextDraw context, ViewAndWindow viewAndWindow, ContextPick pc, Selection selection) {
				super.createSupportLines(board, context, viewAndWindow, pc, selection);
				// Qualified with ModeFloorPlanEfficient.this to reach the enclosing mode's private
				// helper; an unqualified call would resolve to this anonymous action's own
				// override and recurse.
				ModeFloorPlanEfficient.this.createSupportLines(board, context, viewAndWindow, pc, selection);
			}
		});
		actions.add(new ActionMoveByPoint(c.getBrushSchema().getActionMove()) {
			@Override
			public void createSupportLines(Board board, ContextDraw context, ViewAndWindow viewAndWindow, ContextPick pc, Selection selection) {
				super.createSupportLines(board, context, viewAndWindow, pc, selection);
				ModeFloorPlanEfficient.this.createSupportLines(board, context, viewAndWindow, pc, selection);
			}
		});
		actions.add(new ActionMoveTwoPoints(c.getBrushSchema().getActionMove()));
		actions.add(new ActionChangeWallItemWidth(c.getBrushSchema().getActionMove()));
		actions.add(new ActionCopyThickness(c.getBrushSchema().getActionMove()));
		actions.add(new ActionCopyTwoPoints(c.getBrushSchema().getActionMove()));
		actions.add(new ActionRotate(c.getBrushSchema().getActionMove()));
		actions.add(new ActionScale(c.getBrushSchema().getActionMove()));
		actions.add(new ActionScaleDirection(c.getBrushSchema().getActionMove()));
		actions.add(new ActionInsertFurniture(c.getBrushSchema().getActionImport()));
		return actions;
	}
	
	/**
	 * Does nothing unless the context is a ContextPerform, because only that type exposes the
	 * items scheduled for induced-variable recomputation.
	 */
	private void createSupportLines(Board board, ContextDraw context, ViewAndWindow viewAndWindow, ContextPick pc, Selection selection) {
		// A set, so a wall item scheduled more than once gets only one dimension.
		Set<WallItem> wallItems = new HashSet<WallItem>();
		if (context instanceof ContextPerform) {
			ContextPerform cp = (ContextPerform) context;
			for (BoardItem item : cp.getScheduledRecomputeInducedVariables()) {
				if (item instanceof WallItem) {
					wallItems.add((WallItem) item);
				}
			}
			// Drops scheduled wall items that are no longer among the board items, so no dimension
			// is created for an item removed during the perform.
			wallItems.retainAll(context.boardItems.getItems());
			
			for (WallItem wi : wallItems) {
				wi.createWallItemFrameDimension(context, viewAndWindow, true, true, false);
			}
		}
	}
	
	@Override
	public List<Help> getExtraHelps() {
		// The parent's common helps come first, followed by the furniture help and then the
		// floor-plan guide help.
		List<Help> helps = createCommonExtraHelps();
		HelpFactory.getSingleton();
		HelpImpl help = new HelpImpl(
				"Add Furniture",
				"Insert Furniture and Scale",
				"Insert a L-shape counter and scale it to fit.",
				"yRXrS3b0NUo"
		);
		helps.add(help);
		helps.add(getGuideCreateFloorPlanHelp());
		return helps;
	}
	
	@Override
	public Help getGuideCreateFloorPlanHelp() {
		HelpFactory.getSingleton();
		// Anonymous subclass whose performHelp starts an interactive guide instead of relying on
		// HelpImpl's own behaviour.
		HelpImpl help = new HelpImpl("Guides", "Create complete floor plan", "An interactive guide walking you through creating a complete floor plan. It can be started at any time.", null) {

			@Override
			public void performHelp(InteractionDraw interactionDraw) {
				Guide guide = new GuideCreateFloorPlanEfficient(interactionDraw.getContainer());
				// The guide is installed on the edge-and-help button layout before its starting
				// part is chosen.
				interactionDraw.getTouchDrawController().getButtonLayoutEdgeAndHelp().setGuide(guide);
				
				// On a non-empty board the guide skips ahead to the part after the current one. On
				// an empty board it stays on the current part and immediately runs that part's
				// first option, which needs getOptions() to contain at least one element.
				if (interactionDraw.getBoard().getBoardItems().getTotalItemCount() > 0) {
					guide.setNextPart(guide.getNextPart());
				} else {
					guide.setNextPart(guide.getCurrentPart());
					Option option = guide.getCurrentPart().getOptions().get(0);
					option.performAction(interactionDraw.getContainer(), guide);
				}
			}
		};
		return help;
	}
	
}
