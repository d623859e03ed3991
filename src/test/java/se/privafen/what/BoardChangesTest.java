package se.privafen.what;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Looper;
import android.widget.TextView;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import se.privafen.ctrl.InteractionDraw;
import se.privafen.ctrl.ViewAndWindow;
import se.privafen.how.ModeCad;
import se.privafen.how.ModeFloorPlanEfficient;
import se.privafen.lib.R;
import se.privafen.lib.ui.AppHarness;
import se.privafen.ui.ContextPerform;
import se.privafen.what.fp.RoomArea;
import se.privafen.what.fp.Wall;

/**
 * The model serving the app: a line drawn, rotated by its dialog around a picked point (automatic
 * split on), undone, redone and deleted, and the mode changed, undone and redone, each through the
 * buttons a user presses.
 */
@RunWith(RobolectricTestRunner.class)
public class BoardChangesTest {

	@Test
	public void rotateUndoRedoDelete() throws Exception {
		AppHarness h = AppHarness.start();
		InteractionDraw id = h.draw.getInteractionDraw();
		Board board = id.getBoard();
		assertTrue(board.getInterationSettings().getUseAutomaticSplitAndJoin());
		h.pick(0, 0);
		h.pick(4, 0);
		h.press("Line");
		assertLine(board, 4, 0);

		tap(h, 2, 0);
		h.pick(0, 0);
		h.press("Rotate");
		Dialog dialog = ShadowDialog.getLatestDialog();
		((TextView) dialog.findViewById(R.id.length)).setText("89\u00b0 59' 60''"); // 90 in degrees, minutes and seconds
		dialog.findViewById(R.id.action).performClick();
		// The picked pivot point is no item: only the rotated line is on the board.
		assertLine(board, 0, 4);
		assertTrue(board.getSelection().getSelectedBoardItems().isEmpty());

		h.press("Undo");
		assertLine(board, 4, 0);
		h.press("Redo");
		assertLine(board, 0, 4);

		tap(h, 0, 2);
		h.press("Delete");
		assertEquals(0, board.getBoardItems().getTotalItemCount());
	}

	@Test
	public void undoAndRedoOfChangeMode() throws Exception {
		AppHarness h = AppHarness.start();
		Board board = h.draw.getInteractionDraw().getBoard();
		h.press("Change Mode");
		AlertDialog modes = ShadowAlertDialog.getLatestAlertDialog();
		shadowOf(modes).clickOnItem(Arrays.asList(shadowOf(modes).getItems()).indexOf("Efficient"));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(ModeFloorPlanEfficient.ID, board.getActionModeId());
		h.press("Undo");
		assertEquals(ModeCad.ID, board.getActionModeId());
		h.press("Redo");
		assertEquals(ModeFloorPlanEfficient.ID, board.getActionModeId());
	}

	/**
	 * A wall moved takes the walls and the line sharing its ends along, and the room between the
	 * walls is found again with its area inside the wall faces.
	 */
	@Test
	public void pointReplacementAndRoomArea() throws Exception {
		AppHarness h = AppHarness.start();
		InteractionDraw id = h.draw.getInteractionDraw();
		LayerHandler layers = id.getBoard().getLayerHandler();
		Layer walls = layers.getLayer("Wall Items");
		ContextPerform c = id.newContextPerform(null);
		Point[] corners = { new Point(0, 0), new Point(4, 0), new Point(4, 3), new Point(0, 3) };
		Wall right = null;
		for (int i = 0; i < 4; i++) {
			Wall w = new Wall(corners[i], corners[(i + 1) % 4], 0.1, 0.1, walls);
			right = i == 1 ? w : right;
			c.addItem(w);
		}
		c.addItem(new Line(new Point(4, 3), new Point(6, 5), layers.getLayerDraw()));
		RoomArea room = new RoomArea(new Point(1, 1), "Kitchen", layers.getLayer("Area Living"), layers.getLayer("Text"), true);
		c.addItem(room);
		c.boardItems.notifyPointReplacementAndRecomputeInducedVariables(c);
		assertEquals(3.8 * 2.8, room.getComputedAreaNumber(), 1e-9);

		c = id.newContextPerform(null);
		c.replaceItem(right, right.moveItem(new Point(1, 0), c));
		c.boardItems.notifyPointReplacementAndRecomputeInducedVariables(c);
		assertEquals(4.8 * 2.8, room.getComputedAreaNumber(), 1e-9);
		// The bottom and top walls and the line followed the moved ends; nothing is left at (4, 3).
		assertEquals(2, c.boardItems.getItemsContainingSelectPoint(new Point(5, 0)).size());
		assertEquals(3, c.boardItems.getItemsContainingSelectPoint(new Point(5, 3)).size());
		assertTrue(c.boardItems.getItemsContainingSelectPoint(new Point(4, 3)).isEmpty());
		assertEquals(2, c.boardItems.getWallItemsWithPoint(new Point(5, 3)).size());
	}

	private static void assertLine(Board board, double x1, double y1) {
		List<BoardItem> items = board.getBoardItems().getItems();
		assertEquals(items.toString(), 1, items.size());
		Line l = (Line) items.get(0);
		assertTrue(l.getP0().same(new Point(0, 0)) && l.getP1().same(new Point(x1, y1)));
	}

	/** One finger on the board point: the item there is selected. */
	private static void tap(AppHarness h, double x, double y) {
		ViewAndWindow vw = h.draw.getInteractionDraw().getViewAndWindow();
		h.tap(vw.convertToViewX(x), vw.convertToViewY(y));
	}
}
