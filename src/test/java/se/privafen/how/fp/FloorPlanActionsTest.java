package se.privafen.how.fp;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import se.privafen.lib.ui.AppHarness;
import se.privafen.what.Board;
import se.privafen.what.BoardItem;

@RunWith(RobolectricTestRunner.class)
public class FloorPlanActionsTest {

	private AppHarness app;

	private Board board() {
		return app.draw.getInteractionDraw().getBoard();
	}

	private void changeMode(String name) {
		app.press("Change Mode");
		android.app.AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		CharSequence[] items = shadowOf(d).getItems();
		for (int i = 0; i < items.length; i++) {
			if (items[i].toString().equals(name)) {
				shadowOf(d).clickOnItem(i);
			}
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Types the values into the open input dialog's fields, in order, and clicks the button. */
	private void enter(String button, String... values) {
		shadowOf(Looper.getMainLooper()).idle();
		Dialog d = ShadowDialog.getLatestDialog();
		List<View> views = new ArrayList<View>();
		collect(d.getWindow().getDecorView(), views);
		int i = 0;
		for (View v : views) {
			if (v instanceof EditText && i < values.length) {
				((EditText) v).setText(values[i++]);
			}
		}
		for (View v : views) {
			if (v instanceof Button && ((Button) v).getText().toString().equals(button)) {
				v.performClick();
				shadowOf(Looper.getMainLooper()).idle();
				return;
			}
		}
		throw new AssertionError("No button " + button);
	}

	private static void collect(View v, List<View> out) {
		out.add(v);
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				collect(((ViewGroup) v).getChildAt(i), out);
			}
		}
	}

	/** One finger down and up at the board point. */
	private void tap(double x, double y) {
		se.privafen.ctrl.InteractionDraw id = app.draw.getInteractionDraw();
		se.privafen.ctrl.ViewAndWindow vw = id.getViewAndWindow();
		float vx = vw.convertToViewX(x), vy = vw.convertToViewY(y);
		id.onTouch(-1, vx, vy, -1, -1, vw.getViewWidth(), vw.getViewHeight());
		id.onTouch(1, vx, vy, -1, -1, vw.getViewWidth(), vw.getViewHeight());
	}

	private void doubleTap(double x, double y) {
		tap(x, y);
		tap(x, y);
	}

	/** Presses the button, switches the camera to enter value mode and enters the values. */
	private void enterValues(String button, String... values) {
		app.press(button);
		app.press("Enter Value Mode");
		enter("Add", values);
	}

	private void dump() {
		for (BoardItem item : board().getBoardItems().getItems()) {
			System.out.println("  " + item);
		}
	}

	@Test
	public void wallsAndWallItems() throws Exception {
		app = AppHarness.start();
		System.out.println("window " + app.draw.getInteractionDraw().getViewAndWindow().getBoardWindowDimension()
				+ " view " + app.draw.getInteractionDraw().getViewAndWindow().getViewWidth() + "x" + app.draw.getInteractionDraw().getViewAndWindow().getViewHeight());
		changeMode("Efficient");
		System.out.println("mode " + board().getActionModeId());
		app.pick(0, 0);
		app.pick(6, 0);
		System.out.println("sel " + board().getSelection().getSelectedBoardItems());
		app.press("Wall");
		dump();
		tap(1, 0);
		System.out.println("sel " + board().getSelection().getSelectedBoardItems());
		app.press("Add Window");
		System.out.println("mode cam " + app.draw.getInteractionDraw().isCurrentTouchDrawMode(2));
		app.press("Enter Value Mode");
		enter("Add", "0.5", "1.0");
		dump();
		tap(5.0, 0);
		app.press("Add Door");
		app.press("Enter Value Mode");
		enter("Add", "0.2", "0.8");
		dump();
		tap(5.1, 0);
		app.press("Add Opening");
		app.press("Enter Value Mode");
		enter("Add", "0.1", "0.3");
		dump();
	}

	@Test
	public void rooms() throws Exception {
		app = AppHarness.start();
		changeMode("Efficient");
		app.pick(0, 0);
		enterValues("Create Room", "4", "3");
		dump();
		doubleTap(4.2, 1.6);
		enterValues("Add Door", "1", "0.9");
		dump();
		doubleTap(4.2, 1.65);
		System.out.println("sel " + board().getSelection().getSelectedBoardItems());
		enterValues("Append Room", "2", "3", "0.5");
		dump();
		String[][] variants = { { "Append Room D", "1.5" }, { "Append Room DW", "1.5", "2" }, { "Append Room W", "2.5" } };
		for (String[] v : variants) {
			app.press("Undo");
			System.out.println("sel " + board().getSelection().getSelectedBoardItems());
			enterValues(v[0], java.util.Arrays.copyOfRange(v, 1, v.length));
			System.out.println(v[0]);
			dump();
		}
		app.press("Undo");
		app.press("Clear Selection");
		tap(0, 0);
		doubleTap(2.1, 0);
		System.out.println("sel " + board().getSelection().getSelectedBoardItems());
		enterValues("Extend Room", "1", "2", "0.5");
		dump();
		changeMode("Intuitive");
		app.press("Clear Selection");
		app.press("Create Room");
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		dump();
	}
}
