package se.privafen.what;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.TextView;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import se.privafen.ctrl.InteractionDraw;
import se.privafen.ctrl.ViewAndWindow;
import se.privafen.lib.R;
import se.privafen.lib.ui.AppHarness;

/**
 * The model serving the app: a line drawn, rotated by its dialog around a picked point (automatic
 * split on), undone, redone and deleted, each through the buttons a user presses.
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
		((TextView) dialog.findViewById(R.id.length)).setText("90");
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
