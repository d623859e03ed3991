/*
 * Defines the general drawing mode, registered under ID 0 with the label CAD, by supplying its
 * list of actions and four extra select helps. createActions pairs each action with a brush from
 * the container's brush schema, so actions of one group share a brush: new, move, alter, distance,
 * block, import or undo/redo. getExtraHelps builds each help as a HelpImpl with a single StepImpl,
 * whose anonymous Condition inspects the board's current selection and returns whether that
 * selection gesture has been made. The double-touch condition keeps counts between calls in the
 * help's session values, so its answer depends on earlier evaluations of the same help.
 */
package se.privafen.how;

import java.util.ArrayList;
import java.util.List;

import se.privafen.ctrl.Container;
import se.privafen.how.help.Condition;
import se.privafen.how.help.Help;
import se.privafen.how.help.HelpFactory;
import se.privafen.how.help.HelpImpl;
import se.privafen.how.help.StepImpl;
import se.privafen.ui.ContextDraw;
import se.privafen.what.Board;
import se.privafen.what.BoardItem;
import se.privafen.what.Point;

public class ModeCad extends Mode {
	/**
	 * Mode identifier handed to the superclass together with the label; it is distinct from the 1
	 * used by ModeFloorPlanEfficient.
	 */
	public static final int ID = 0;

	public ModeCad(Container c) {
		super(c, ID, "CAD");
	}

	@Override
	protected List<Action> createActions(Container c) {
		// Actions are returned in the order added here, and each one receives the schema brush of
		// its group as its only constructor argument.
		List<Action> actions = new ArrayList<Action>();
		actions.add(new ActionCancelHelp(c.getBrushSchema().getActionCancel()));
		actions.add(new ActionMenu(c.getBrushSchema().getActionMenu()));
		actions.add(new ActionOffsetTouch(c.getBrushSchema().getActionNew()));
		actions.add(new ActionOffsetTouchCircle(c.getBrushSchema().getActionNew()));
		actions.add(new ActionOffsetTouchArc(c.getBrushSchema().getActionNew()));
		actions.add(new ActionNewLineInput(c.getBrushSchema().getActionNew()));
		actions.add(new ActionNewLinePoints(c.getBrushSchema().getActionNew()));
		actions.add(new ActionNewLinePointLine(c.getBrushSchema().getActionNew()));
		actions.add(new ActionNewCircle(c.getBrushSchema().getActionNew()));
		actions.add(new ActionNewCircleRadius(c.getBrushSchema().getActionNew()));
		actions.add(new ActionNewCircleDiameter(c.getBrushSchema().getActionNew()));
		actions.add(new ActionNewArc(c.getBrushSchema().getActionNew()));
		actions.add(new ActionNewArcExtendLine(c.getBrushSchema().getActionNew()));
		actions.add(new ActionNewArcExtendLineTwoPoint(c.getBrushSchema().getActionNew()));
		actions.add(new ActionNewArcExtendArc(c.getBrushSchema().getActionNew()));
		actions.add(new ActionNewArcExtendArcTwoPoint(c.getBrushSchema().getActionNew()));
		actions.add(new ActionNewEllipseRadiuses(c.getBrushSchema().getActionNew()));
		actions.add(new ActionNewRectangle(c.getBrushSchema().getActionNew()));
		actions.add(new ActionNewText(c.getBrushSchema().getActionNew()));
		actions.add(new ActionNewArea(c.getBrushSchema().getActionNew()));
		actions.add(new ActionMoveOnePoint(c.getBrushSchema().getActionMove()));
		actions.add(new ActionMoveTwoPoints(c.getBrushSchema().getActionMove()));
		actions.add(new ActionCopyOnePoints(c.getBrushSchema().getActionMove()));
		actions.add(new ActionCopyTwoPoints(c.getBrushSchema().getActionMove()));
		actions.add(new ActionRotate(c.getBrushSchema().getActionNew()));
		actions.add(new ActionRotateThreePoints(c.getBrushSchema().getActionMove()));
		actions.add(new ActionRotateAndCopy(c.getBrushSchema().getActionMove()));
		actions.add(new ActionScale(c.getBrushSchema().getActionMove()));
		actions.add(new ActionScaleDirection(c.getBrushSchema().getActionMove()));
		actions.add(new ActionFillArc(c.getBrushSchema().getActionAlter()));
		actions.add(new ActionOffset(c.getBrushSchema().getActionAlter()));
		actions.add(new ActionOffsetCircle(c.getBrushSchema().getActionAlter()));
		actions.add(new ActionOffsetArc(c.getBrushSchema().getActionAlter()));
		actions.add(new ActionExtend(c.getBrushSchema().getActionAlter()));
		actions.add(new ActionFillet(c.getBrushSchema().getActionAlter()));
		actions.add(new ActionFilletOnePoint(c.getBrushSchema().getActionAlter()));
		actions.add(new ActionMirror(c.getBrushSchema().getActionAlter()));
		actions.add(new ActionSplit(c.getBrushSchema().getActionAlter()));
		actions.add(new ActionJoinLines(c.getBrushSchema().getActionAlter()));
		actions.add(new ActionTrim(c.getBrushSchema().getActionAlter()));
		actions.add(new ActionChangeBoardItemProperties(c.getBrushSchema().getActionAlter()));
		actions.add(new ActionDelete(c.getBrushSchema().getActionDelete()));
		actions.add(new ActionNewAngle(c.getBrushSchema().getActionNew()));
		actions.add(new ActionNewAnglePoints(c.getBrushSchema().getActionNew()));
		actions.add(new ActionNewDistance(c.getBrushSchema().getActionDistance()));
		actions.add(new ActionDistanceFlip(c.getBrushSchema().getActionDistance()));
		actions.add(new ActionDistanceVertical(c.getBrushSchema().getActionDistance()));
		actions.add(new ActionDistanceHorizontal(c.getBrushSchema().getActionDistance()));
		actions.add(new ActionDistanceAlign(c.getBrushSchema().getActionDistance()));
		actions.add(new ActionDistanceDecreaseOffset(c.getBrushSchema().getActionDistance()));
		actions.add(new ActionDistanceIncreaseOffset(c.getBrushSchema().getActionDistance()));
		actions.add(new ActionNewTextArrow(c.getBrushSchema().getActionDistance()));
		actions.add(new ActionBlock(c.getBrushSchema().getActionBlock()));
		actions.add(new ActionBlockBreak(c.getBrushSchema().getActionBlock()));
		actions.add(new ActionInsertDrawing(c.getBrushSchema().getActionImport()));
		actions.add(new ActionUndo(c.getBrushSchema().getActionNew()));
		actions.add(new ActionRedo(c.getBrushSchema().getActionNew()));
		actions.add(new ActionSelect(c.getBrushSchema().getActionUndoRedo()));
		actions.add(new ActionSelectLast(c.getBrushSchema().getActionUndoRedo()));
		actions.add(new ActionClearSelection(c.getBrushSchema().getActionUndoRedo()));
		actions.add(new ActionChangeLayer(c.getBrushSchema().getActionUndoRedo()));
		actions.add(new ActionOrtho(c.getBrushSchema().getActionUndoRedo()));
		actions.add(new ActionChangeActionMode(c.getBrushSchema().getActionUndoRedo()));
		actions.add(new ActionTextAlignLeft(c.getBrushSchema().getActionAlter()));
		actions.add(new ActionTextAlignCenter(c.getBrushSchema().getActionAlter()));
		actions.add(new ActionTextAlignRight(c.getBrushSchema().getActionAlter()));
		return actions;
	}

	@Override
	public List<Help> getExtraHelps() {
		List<Help> helps = new ArrayList<Help>();
		HelpFactory.getSingleton();
		HelpImpl help = new HelpImpl(
				"Select",
				"Select a Near point",
				"Selects a point on a line, arc, or circle.",
				null);
		// Returns true as soon as any selected Point lies at zero select distance, as judged by
		// Tools.same, from any board item. Non-point selections are skipped, and the labelled
		// break leaves both loops on the first hit.
		Condition condition = new Condition() {
			@Override
			public boolean conditionValid(Help help, Board board) {
				boolean result = false;
				// A draw context is built on every evaluation because getSelectDistance needs one;
				// the same view-and-window object is passed for both view arguments.
				ContextDraw context = new ContextDraw(board.getContainer(), board.getBoardItems(), board.getContainer().getInteractionDraw().getViewAndWindow(), board.getContainer().getInteractionDraw().getViewAndWindow());
				selectedLoop:
				for (BoardItem si : board.getSelection().getSelectedBoardItems()) {
					if (!(si instanceof Point)) {
						continue;
					}
					for (BoardItem item : board.getBoardItems().getItems()) {
						if (Tools.same(item.getSelectDistance((Point) si, context, null), 0)) {
							result = true;
							break selectedLoop;
						}
					}
				}
				return result;
			}
		};
		help.addStep(new StepImpl(condition, "Use two fingers to touch on each side of an item."));
		helps.add(help);

		HelpFactory.getSingleton();
		HelpImpl helpIntersection = new HelpImpl(
				"Select",
				"Select an Intersection point",
				"Selects a point on an intersection between two or items.",
				null);
		// Same scan as the near-point condition, but it succeeds only after a second zero-distance
		// hit instead of the first.
		Condition conditionIntersection = new Condition() {
			@Override
			public boolean conditionValid(Help help, Board board) {
				boolean result = false;
				ContextDraw context = new ContextDraw(board.getContainer(), board.getBoardItems(), board.getContainer().getInteractionDraw().getViewAndWindow(), board.getContainer().getInteractionDraw().getViewAndWindow());
				// Hits are counted over all selected points together
				int itemsHit = 0;
				selectedLoop:
				for (BoardItem si : board.getSelection().getSelectedBoardItems()) {
					if (!(si instanceof Point)) {
						continue;
					}
					for (BoardItem item : board.getBoardItems().getItems()) {
						if (Tools.same(item.getSelectDistance((Point) si, context, null), 0)) {
							itemsHit++;
							// Example: one selected point touching a line and an arc reaches 2 and
							// returns true, and two selected points that each touch one item also
							// reach 2, because the counter is not reset per point.
							if (itemsHit >= 2) {
								result = true;
								break selectedLoop;
							}
						}
					}
				}
				return result;
			}
		};
		helpIntersection.addStep(new StepImpl(conditionIntersection, "Use two fingers to touch on each side of two items for which you want to select the intersection."));
		helps.add(helpIntersection);

		HelpFactory.getSingleton();
		HelpImpl helpDoubleTouch = new HelpImpl(
				"Select",
				"Select Item by Double Touch",
				"Selecting one or more items by double touching the same select point belonging to the item.",
				null);
		// Counts selected points and selected non-point items, compares both counts with those
		// stored on the previous evaluation, then stores the new counts for the next call.
		Condition conditionDoubleTouch = new Condition() {
			@Override
			public boolean conditionValid(Help help, Board board) {
				int pointCount = 0;
				int itemCount = 0;
				for (BoardItem si : board.getSelection().getSelectedBoardItems()) {
					if (si instanceof Point) {
						pointCount++;
					} else {
						itemCount++;
					}
				}
				Integer lastPointCount = (Integer) help.getSessionValue("pointCount");
				help.setSessionValue("pointCount", pointCount);
				Integer lastItemCount = (Integer) help.getSessionValue("itemCount");
				help.setSessionValue("itemCount", itemCount);
				// Both stored counts must exist and both must have changed, so the first
				// evaluation on empty session values always returns false. Example: a change from
				// 2 points and 0 items to 1 point and 1 item returns true, while a change from 2
				// points and 0 items to 3 points and 0 items returns false because the item count
				// stayed the same. The Integer values are unboxed, so the comparison is numeric.
				return lastPointCount != null && lastItemCount != null && lastPointCount != pointCount && lastItemCount != itemCount;
			}
		};
		helpDoubleTouch.addStep(new StepImpl(conditionDoubleTouch, "Select the same select point connected to one or more items twice within half a second."));
		helps.add(helpDoubleTouch);

		HelpFactory.getSingleton();
		HelpImpl helpOrtho = new HelpImpl(
				"Select",
				"Select an Ortho Point",
				"Selecting a point with the same x or y value as an point already selected.",
				null);
		Condition conditionOrtho = new Condition() {
			@Override
			public boolean conditionValid(Help help, Board board) {
				boolean result = false;
				// The most recent selection is the reference point; if it is not a Point, the
				// condition stays false.
				BoardItem item = board.getSelection().getLastSelection();
				if (item instanceof Point) {
					Point p = (Point) item;
					for (BoardItem si : board.getSelection().getSelectedBoardItems()) {
						// p != si is a reference check, so the reference point itself is skipped,
						// but another Point instance at the same coordinates still counts.
						if (si instanceof Point && p != si) {
							Point pi = (Point) si;
							// A match on either axis is enough: for example, (3, 5) and (3, 9)
							// share x and make the condition true.
							if (Tools.same(p.x(), pi.x()) || Tools.same(p.y(), pi.y())) {
								result = true;
								break;
							}
						}
					}
				}
				return result;
			}
		};
		helpOrtho.addStep(new StepImpl(conditionOrtho, "Use two fingers to touch on each side of the x or y axis of the selected point you want to copy x or y value from."));
		helps.add(helpOrtho);

		return helps;
	}
}
