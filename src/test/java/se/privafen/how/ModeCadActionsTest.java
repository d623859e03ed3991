/*
 * Before each test the app is started fresh and the board window is widened. Tests then add items
 * straight to the board or by picks, select by tapping at board points mapped to view coordinates,
 * press edge buttons found by action class, and fill in dialogs. They check the board items, the
 * selection, toasts and the buttons on show. The harness, the InteractionDraw d and its board are
 * the state all the helpers share.
 */
package se.privafen.how;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import se.privafen.ctrl.InteractionDraw;
import se.privafen.ctrl.TouchDrawControllerTouch;
import se.privafen.ctrl.ViewAndWindow;
import se.privafen.lib.R;
import se.privafen.lib.ui.AppHarness;
import se.privafen.ui.ButtonIcon;
import se.privafen.what.Block;
import se.privafen.what.BoardItem;
import se.privafen.what.Circle;
import se.privafen.what.Dimension;
import se.privafen.what.Distance;
import se.privafen.what.Line;
import se.privafen.what.Point;

/**
 * ModeCad's actions as a user runs them (touch to select, the action's edge button, its
 * dialog or pick mode), and the rules they rest on.
 */
@RunWith(RobolectricTestRunner.class)
public class ModeCadActionsTest {

	private AppHarness h;
	private InteractionDraw d;

	@Before
	public void start() throws Exception {
		h = AppHarness.start();
		d = h.draw.getInteractionDraw();
		d.getViewAndWindow().setBoardWindow(-5, -20, 35, 20); // items left of the edge buttons
	}

	private List<BoardItem> items() {
		return d.getBoard().getBoardItems().getItems();
	}

	private Line line(double x0, double y0, double x1, double y1) {
		Line line = new Line(new Point(x0, y0), new Point(x1, y1), d.getBoard().getLayerHandler().getLayerDraw());
		// Added through a perform context and returned, so tests can check for the same object
		// later in blocks and selections.
		d.getBoard().getBoardItems().addItem(d.newContextPerform(null), line);
		return line;
	}

	/** A finger tapped at a board point, moved up and left by the pick offset when picking. */
	private void tap(double x, double y, boolean picking) {
		ViewAndWindow vw = d.getViewAndWindow();
		// In pick mode the finger lands 5 mm to the right of and below the point in view terms;
		// the tests of pickAt expect the pick itself at (x, y).
		float offset = picking ? vw.getDotsForOneMmOnScreen() * 5 : 0;
		h.tap(vw.convertToViewX(x) + offset, vw.convertToViewY(y) + offset);
	}

	/** The edge actions shown now, by class name. */
	private List<String> buttons() {
		List<String> names = new ArrayList<String>();
		for (Action a : d.getTouchDrawController().getButtonLayoutEdgeAndHelp().getActions()) {
			names.add(a.getClass().getSimpleName());
		}
		return names;
	}

	/** Taps the edge button of the action of that class. */
	private void press(Class<? extends Action> type) {
		List<ButtonIcon> buttons = d.getTouchDrawController().getButtonLayoutEdgeAndHelp().getButtons(d.getBoard(),
				d.getViewAndWindow());
		// The position in buttons() is used as the position in the button list, so both lists must
		// come in the same order.
		int i = buttons().indexOf(type.getSimpleName());
		assertTrue(type.getSimpleName() + " not among " + buttons(), i >= 0);
		// Taps the middle of the button.
		h.tap(buttons.get(i).getX() + buttons.get(i).getWidth() / 2, buttons.get(i).getY() + buttons.get(i).getHeight() / 2);
	}

	/** Fills the open dialog's fields in order and clicks its button. */
	private Dialog enter(int button, int[] fields, String... values) {
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		// Values pair with fields by index; a values array shorter than the fields throws.
		for (int i = 0; i < fields.length; i++) {
			((TextView) dialog.findViewById(fields[i])).setText(values[i]);
		}
		dialog.findViewById(button).performClick();
		// Runs the main looper's posted work, so the click's effects are in place before the
		// caller asserts.
		shadowOf(Looper.getMainLooper()).idle();
		return dialog;
	}

	private static final int[] XY = { R.id.x, R.id.y };
	private static final int[] LENGTH = { R.id.length };

	/**
	 * Every item passed must be a Line; coordinates are compared within 1e-6.
	 */
	private static void assertLine(BoardItem item, double x0, double y0, double x1, double y1) {
		Line line = (Line) item;
		assertEquals(x0, line.getP0().x(), 1e-6);
		assertEquals(y0, line.getP0().y(), 1e-6);
		assertEquals(x1, line.getP1().x(), 1e-6);
		assertEquals(y1, line.getP1().y(), 1e-6);
	}

	@Test
	public void drawLineByEnteredPoint() {
		h.pick(2, 3);
		press(ActionNewLineInput.class);
		// Action0 closes the dialog; the entered x and y are a step from the picked start, so the
		// end is p0 plus (3, 4).
		assertFalse(enter(R.id.action0, XY, "3", "4").isShowing());
		assertEquals(1, items().size());
		Line line = (Line) items().get(0);
		assertEquals(2, line.getP0().x(), 0.5);
		assertEquals(line.getP0().x() + 3, line.getP1().x(), 1e-6);
		assertEquals(line.getP0().y() + 4, line.getP1().y(), 1e-6);
		assertNull(d.getSelectedAction());
	}

	@Test
	public void modifyMoveASelectedLineByEnteredDistance() {
		line(0, 0, 10, 0);
		tap(5, 0, false);
		press(ActionMoveOnePoint.class);
		enter(R.id.action0, XY, "1", "2");
		assertEquals(1, items().size());
		// Moved by (1, 2), not copied: the board still holds one item.
		assertLine(items().get(0), 1, 2, 11, 2);
	}

	@Test
	public void wrongLengthKeepsTheDialogOpenWithTheMessage() {
		line(0, 0, 10, 0);
		tap(5, 0, false);
		press(ActionOffset.class);
		// An empty field and letters both fail the same way: the dialog stays open, the action
		// stays selected and nothing is added.
		for (String wrong : new String[] { "", "abc" }) {
			Dialog dialog = enter(R.id.action0, LENGTH, wrong);
			assertTrue(dialog.isShowing());
			assertEquals("Value must be a number. It can end with the dimension.", ShadowToast.getTextOfLatestToast());
			assertTrue(d.getSelectedAction() instanceof ActionOffset);
			assertEquals(1, items().size());
		}
		assertFalse(enter(R.id.action1, LENGTH, "2").isShowing());
		assertEquals(2, items().size());
		// The copy's side is not checked here, only that it lies 2 from y 0.
		assertEquals(2, Math.abs(((Line) items().get(1)).getP0().y()), 1e-6);
	}

	@Test
	public void inwardOffsetOfACircleAndZeroOffset() {
		d.getBoard().getBoardItems().addItem(d.newContextPerform(null),
				new Circle(new Point(10, 0), 5, d.getBoard().getLayerHandler().getLayerDraw()));
		// (13, 4) is 5 from the centre, so it lies on the circle; action1 offsets inward, giving 5
		// - 1.5 = 3.5.
		tap(13, 4, false);
		press(ActionOffsetCircle.class);
		enter(R.id.action1, LENGTH, "1.5");
		assertNull(ShadowToast.getTextOfLatestToast());
		assertEquals(3.5, ((Circle) items().get(1)).getRadius(), 1e-6);
		tap(13, 4, false);
		press(ActionOffsetCircle.class);
		enter(R.id.action1, LENGTH, "0");
		// A zero offset is refused with a toast and adds no circle.
		assertEquals("Offset can not be zero or below.", ShadowToast.getTextOfLatestToast());
		assertEquals(2, items().size());
		// An arc likewise: In shrinks it, and zero adds nothing.
		d.getBoard().getBoardItems().addItem(d.newContextPerform(null), new se.privafen.what.Arc(new Point(10, -14), 8,
				0, Math.PI, false, d.getBoard().getLayerHandler().getLayerDraw()));
		press(ActionClearSelection.class);
		// This point is about (5.66, 5.66) from the centre, 8 away at 45 degrees, so it lies on
		// the arc; the new arc of radius 8 - 1 is the fourth item.
		tap(15.66, -8.34, false);
		press(ActionOffsetArc.class);
		enter(R.id.action1, LENGTH, "1");
		assertEquals(7, ((se.privafen.what.Arc) items().get(3)).getRadius(), 1e-6);
		tap(15.66, -8.34, false);
		press(ActionOffsetArc.class);
		enter(R.id.action1, LENGTH, "0");
		assertEquals(4, items().size());
	}

	@Test
	public void dimensionDistanceBetweenTwoTouchedPoints() {
		line(0, 0, 10, 0);
		tap(0, 0, false);
		tap(10, 0, false);
		press(ActionNewDistance.class);
		assertEquals(2, items().size());
		assertTrue(items().get(1) instanceof Distance);
		assertTrue(d.getBoard().getSelection().getSelectedBoardItems().isEmpty());
	}

	@Test
	public void blockOfTwoTouchedLines() {
		Line a = line(0, 0, 10, 0), b = line(0, 5, 10, 5);
		tap(5, 0, false);
		tap(5, 5, false);
		// Taps at each line's middle select both lines; the block replaces them, leaving one item
		// that holds both.
		press(ActionBlock.class);
		assertEquals(1, items().size());
		assertTrue(((Block) items().get(0)).getBlockItems().contains(a));
		assertTrue(((Block) items().get(0)).getBlockItems().contains(b));
	}

	@Test
	public void selectItemsInsideTwoPickedCorners() {
		Line a = line(0, 0, 10, 0), b = line(0, 5, 10, 5), outside = line(0, 15, 10, 15);
		// These corners enclose the lines at y 0 and y 5 but not the line at y 15.
		h.pick(-1, -1);
		h.pick(11, 6);
		press(ActionSelect.class);
		List<BoardItem> selected = d.getBoard().getSelection().getSelectedBoardItems();
		assertTrue(selected.contains(a) && selected.contains(b));
		assertFalse(selected.contains(outside));
		// Points of the board, selected themselves by a double touch, are corners that stay out of
		// the selection too.
		press(ActionClearSelection.class);
		Point p1 = new Point(-2, -2), p2 = new Point(12, 7);
		d.getBoard().getBoardItems().addItem(d.newContextPerform(null), p1);
		d.getBoard().getBoardItems().addItem(d.newContextPerform(null), p2);
		tap(-2, -2, false);
		tap(-2, -2, false);
		tap(12, 7, false);
		tap(12, 7, false);
		assertEquals(Arrays.asList(p1, p2), d.getBoard().getSelection().getSelectedBoardItems());
		press(ActionSelect.class);
		selected = d.getBoard().getSelection().getSelectedBoardItems();
		// Size 2 shows that the corner points themselves were not selected.
		assertTrue(selected.size() == 2 && selected.contains(a) && selected.contains(b));
	}

	@Test
	public void undoAndRedoRestoreBoardAndView() {
		h.pick(0, 0);
		// x 60 lies past the set window's right edge at 35, so drawing this line widens the
		// window, as the next assert checks.
		h.pick(60, 0);
		Dimension before = d.getViewAndWindow().getBoardWindowDimension().cloneDimension();
		press(ActionNewLinePoints.class);
		Dimension after = d.getViewAndWindow().getBoardWindowDimension().cloneDimension();
		assertTrue(after.getMaxSide() > before.getMaxSide());
		// Redo is not offered before any undo.
		assertFalse(buttons().contains("ActionRedo"));

		press(ActionUndo.class);
		assertTrue(items().isEmpty());
		// Undo restores the window size as well as the board, and redo restores both again.
		assertEquals(before.getMaxSide(), d.getViewAndWindow().getBoardWindowDimension().getMaxSide(), 1e-6);
		press(ActionRedo.class);
		assertEquals(1, items().size());
		assertEquals(after.getMaxSide(), d.getViewAndWindow().getBoardWindowDimension().getMaxSide(), 1e-6);
	}

	@Test
	public void selectLastAfterUndoSelectsTheItemsOnTheBoard() {
		Line a = line(0, 0, 10, 0), b = line(0, 5, 10, 5);
		tap(5, 0, false);
		tap(5, 5, false);
		press(ActionMoveOnePoint.class);
		enter(R.id.action0, XY, "1", "-2");
		press(ActionUndo.class);
		press(ActionClearSelection.class);
		press(ActionSelectLast.class);
		// The same two objects, in tap order, even though the move was undone.
		assertEquals(Arrays.asList(a, b), d.getBoard().getSelection().getSelectedBoardItems());
	}

	@Test
	public void crossingItemsAreSplitOnlyWithAutomaticSplitAndJoin() {
		line(0, 0, 10, 0);
		h.pick(5, -5);
		h.pick(5, 5);
		press(ActionNewLinePoints.class);
		// The vertical line crosses at (5, 0), so each line is split there, giving four pieces of
		// length 5.
		assertEquals(4, items().size());
		for (BoardItem item : items()) {
			assertEquals(5, ((Line) item).getLength(), 1e-6);
		}
		d.getContainer().getInteractionSettings().setUseAutomaticSplitAndJoin(false);
		h.pick(2, -5);
		h.pick(2, 5);
		press(ActionNewLinePoints.class);
		// With the setting off, the line at x 2 is added whole and nothing is split: one more
		// item.
		assertEquals(5, items().size());
		d.getContainer().getInteractionSettings().setUseAutomaticSplitAndJoin(true);
	}

	@Test
	public void buttonsFollowTheSelection() {
		assertFalse(buttons().contains("ActionMoveOnePoint"));
		assertFalse(buttons().contains("ActionUndo"));
		line(0, 0, 10, 0);
		tap(5, 0, false);
		// A selected line brings Move and Delete but no line or block creation.
		assertTrue(buttons().contains("ActionMoveOnePoint"));
		assertTrue(buttons().contains("ActionDelete"));
		assertFalse(buttons().contains("ActionNewLinePoints"));
		assertFalse(buttons().contains("ActionBlock"));
		tap(5, 0, false);
		h.pick(3, 3);
		assertTrue(buttons().contains("ActionNewLineInput"));
		assertFalse(buttons().contains("ActionNewLinePoints"));
		h.pick(4, 4);
		// With two picked points, NewLinePoints takes the place of NewLineInput.
		assertTrue(buttons().contains("ActionNewLinePoints"));
		assertFalse(buttons().contains("ActionNewLineInput"));
	}

	/** Picks with the finger at (x, y) plus the pick offset; returns the pick point it set. */
	private Point pickAt(double x, double y) {
		tap(x, y, true);
		// The cast holds only while pick mode's touch controller is active.
		return ((TouchDrawControllerTouch) d.getTouchDrawController()).getPickContext().getManualRefPoint();
	}

	@Test
	public void pickModeOrthoSnapAndDone() {
		line(3, 3, 8, 8);
		h.pick(0, 0);
		press(ActionNewLineInput.class);
		ShadowDialog.getLatestDialog().findViewById(R.id.pick).performClick();
		assertTrue(d.getTouchDrawController() instanceof TouchDrawControllerTouch);
		assertFalse(ShadowDialog.getLatestDialog().isShowing());

		// The start is the pick at (0, 0); (3.2, 3.1) is about 0.22 from the line's end.
		Point p = pickAt(3.2, 3.1);
		assertEquals(3, p.x(), 1e-9); // snapped onto the line's end
		assertEquals(3, p.y(), 1e-9);
		p = pickAt(6, 1);
		assertEquals(6, p.x(), 1e-3); // too far to snap
		assertEquals(1, p.y(), 1e-3);

		// Pressing Snap On turns snapping off, and pressing Ortho Off turns ortho on, as the next
		// picks show.
		h.press("Snap On");
		p = pickAt(3.2, 3.1);
		assertEquals(3.2, p.x(), 1e-3); // snap off: the touch stands
		assertEquals(3.1, p.y(), 1e-3);
		h.press("Ortho Off");
		// From the start (0, 0) to (2, 5), y moved more, so x stays 0.
		p = pickAt(2, 5);
		assertEquals(0, p.x(), 1e-9); // ortho: the axis that moved more
		assertEquals(5, p.y(), 1e-3);

		h.press("Done");
		assertEquals(2, items().size());
		// Done makes the line from the start to the last pick, which becomes the second item.
		assertLine(items().get(1), 0, 0, 0, p.y());
		assertNull(d.getSelectedAction());
	}

	@Test
	public void pickModeSnapRefusesTheFirstPointEnterValueModeAndCancel() {
		line(3, 3, 8, 8);
		tap(3, 3, false);
		press(ActionNewLineInput.class);
		ShadowDialog.getLatestDialog().findViewById(R.id.pick).performClick();
		// With the start on the line's end, a pick near that same end is not snapped onto it.
		Point p = pickAt(3.2, 3.1);
		assertEquals(3.2, p.x(), 1e-3);
		assertEquals(3.1, p.y(), 1e-3);
		h.press("Enter Value Mode");
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		ShadowDialog.getLatestDialog().findViewById(R.id.pick).performClick();
		// Cancel from pick mode, after the dialog came back, ends the action with nothing added
		// and leaves pick mode.
		h.press("Cancel");
		assertNull(d.getSelectedAction());
		assertEquals(1, items().size());
		assertFalse(d.getTouchDrawController() instanceof TouchDrawControllerTouch);
	}

	@Test
	public void offsetSideAndArcBulgeFollowTheAngles() {
		// Right/Up moves a line up, drawn right to left too.
		line(20, 14, 4, 14);
		tap(12, 14, false);
		press(ActionOffset.class);
		enter(R.id.action1, LENGTH, "2");
		// The end points keep their order; only y changes, to 14 + 2.
		assertLine(items().get(1), 20, 16, 4, 16);
		// A pick above the line puts the copy above.
		line(0, 0, 20, 0);
		tap(10, 0, false);
		press(ActionOffset.class);
		ShadowDialog.getLatestDialog().findViewById(R.id.pick).performClick();
		pickAt(5, 3);
		h.press("Done");
		// This is the fourth item, because the two lines and the first copy come before it.
		assertLine(items().get(3), 0, 3, 20, 3);
		// An arc by pick above its ends, picked left then right or right then left, runs through the pick.
		for (int x = 0; x <= 10; x += 10) {
			// With x = 0 the picks are (0, -10), then (10, -10) and the arc pick (5, -7); with x =
			// 10 they are (10, -20), then (0, -20) and (5, -17). Both times the arc pick is 3
			// above the ends.
			h.pick(x, -10 - x);
			h.pick(10 - x, -10 - x);
			press(ActionNewArc.class);
			ShadowDialog.getLatestDialog().findViewById(R.id.pick).performClick();
			Point p = pickAt(5, -7 - x);
			h.press("Done");
			se.privafen.what.Arc arc = (se.privafen.what.Arc) items().get(items().size() - 1);
			// The pick lies on the arc's circle.
			assertEquals(arc.getRadius(), arc.getCenter().distance(p), 1e-6);
		}
	}

	@Test
	public void aButtonAppearingUnderTheRestingFingerIsNotPerformedOnItsLift() {
		h.pick(0, 0);
		h.pick(15, 25);
		// Both picks are still selected, so the lift over Clear Selection did not clear them.
		assertEquals(2, d.getBoard().getSelection().getSelectedBoardItems().size());
		List<ButtonIcon> buttons = d.getTouchDrawController().getButtonLayoutEdgeAndHelp().getButtons(d.getBoard(),
				d.getViewAndWindow());
		// The second point added a column of buttons; Clear Selection is under the finger lifted last.
		assertTrue(buttons.get(buttons().indexOf("ActionClearSelection")).isOnButton(
				d.getViewAndWindow().convertToViewX(15) - 5, d.getViewAndWindow().convertToViewY(25)));
	}

	@Test
	public void arcExtendingALineEndsAtTheEnteredRelativePoint() {
		line(0, 0, 10, 0);
		tap(5, 0, false);
		tap(10, 0, false);
		press(ActionNewArcExtendLine.class);
		enter(R.id.action0, XY, "5", "5");
		se.privafen.what.Arc arc = (se.privafen.what.Arc) items().get(1);
		// The arc continues the line at (10, 0), so its centre is straight above at (10, 5) and
		// its radius is 5.
		assertEquals(Math.PI / 2, arc.getSweepAngle(), 1e-6); // a quarter turn from (10, 0) to (15, 5)
		assertEquals(10, arc.getCenter().x(), 1e-6);
		assertEquals(5, arc.getCenter().y(), 1e-6);
	}

	@Test
	public void extendReplacesTheShortLine() {
		line(0, 0, 6, 0);
		line(10, -10, 10, 10);
		line(8, -2, 8, 2);
		tap(3, 0, false);
		tap(10, 5, false);
		// The first tap is on the short line, the second on the line at x 10.
		press(ActionExtend.class);
		// The old line is gone; the line (0, 0) to (10, 0) is split where it crosses x = 8.
		assertEquals(6, items().size());
		assertLine(items().get(4), 0, 0, 8, 0);
		assertLine(items().get(5), 8, 0, 10, 0);
	}

	@Test
	public void scaleByTheEnteredLengthButNotByZero() {
		line(0, 0, 10, 0);
		tap(5, 0, false);
		tap(0, 0, false);
		tap(10, 0, false);
		// The line is selected and then its ends are tapped; entering 20 doubles the length of 10
		// from (0, 0).
		press(ActionScale.class);
		enter(R.id.action, LENGTH, "20");
		assertLine(items().get(0), 0, 0, 20, 0);
		tap(5, 0, false);
		tap(0, 0, false);
		tap(20, 0, false);
		press(ActionScale.class);
		enter(R.id.action, LENGTH, "0");
		// Zero is refused with a toast, and the line keeps its length of 20.
		assertEquals("Input length may not be zero.", ShadowToast.getTextOfLatestToast());
		assertLine(items().get(0), 0, 0, 20, 0);
	}

	@Test
	public void oneTouchOffsetByDragAndCancelledOnTheCancelButton() {
		line(0, 0, 10, 0);
		tap(5, 0, false);
		ViewAndWindow vw = d.getViewAndWindow();
		// The finger goes down on the round Copy Offset button a quarter along the line.
		d.onTouch(-1, vw.convertToViewX(2.5), vw.convertToViewY(0), -1, -1, vw.getViewWidth(), vw.getViewHeight());
		ButtonIcon cancel = null;
		for (ButtonIcon b : d.getTouchDrawController().getButtonLayoutEdgeAndHelp().getButtons(d.getBoard(), vw)) {
			// The last button titled Cancel wins; if there is none, the drag below throws a
			// NullPointerException.
			cancel = b.getTitle().equals("Cancel") ? b : cancel;
		}
		// ... and is dragged onto Cancel and lifted there, before any pick.
		d.onTouch(0, cancel.getX() + 5, cancel.getY() + 5, -1, -1, vw.getViewWidth(), vw.getViewHeight());
		d.onTouch(1, cancel.getX() + 5, cancel.getY() + 5, -1, -1, vw.getViewWidth(), vw.getViewHeight());
		assertNull(d.getSelectedAction());
		assertEquals(1, items().size());
		// Down on the button and lifted above the line offers the touch's distance for the copy.
		d.onTouch(-1, vw.convertToViewX(2.5), vw.convertToViewY(0), -1, -1, vw.getViewWidth(), vw.getViewHeight());
		tap(5, 3, true);
		enter(R.id.action, new int[0]);
		// The offered distance is 3, from the pick at (5, 3), and clicking the dialog's button
		// with no fields filled accepts it.
		assertLine(items().get(1), 0, 3, 10, 3);
	}
}
