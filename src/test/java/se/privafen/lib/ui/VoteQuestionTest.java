/*
 * Checks that the vote question appears on the first DrawActivity start after the performed-action
 * count reaches the heavy-user threshold, that its positive button opens the store's market link,
 * and that a later start shows nothing. startDrawActivity clears earlier dialogs before building a
 * new activity, so its result belongs to that start alone.
 */
package se.privafen.lib.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import se.privafen.ctrl.Container;
import se.privafen.ctrl.InteractionDraw;
import se.privafen.what.Line;
import se.privafen.what.Point;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class VoteQuestionTest {

	/** The vote question a DrawActivity starting now shows, or null. */
	private AlertDialog startDrawActivity() {
		// Clearing first makes a null result mean this start showed no dialog.
		ShadowAlertDialog.reset();
		Robolectric.buildActivity(DrawActivity.class).setup();
		shadowOf(Looper.getMainLooper()).idle();
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	@Test
	public void voteQuestionIsShownOnceAfterTheThreshold() throws Exception {
		AppHarness h = AppHarness.start();
		Container c = h.draw.getContainer();
		InteractionDraw draw = h.draw.getInteractionDraw();
		draw.getBoard().getBoardItems().addItem(draw.newContextPerform(null),
				new Line(new Point(0, 0), new Point(0, 10), draw.getBoard().getLayerHandler().getLayerDraw()));
		draw.getViewAndWindow().setBoardWindow(-20, -20, 20, 20);
		// The count is set one below the threshold, so the start that follows shows no question.
		c.getUsageProperties().setInt(Container.KEY_PERFORMED_ACTIONS, Container.HEAVY_USER_ACTION_COUNT - 1);
		assertNull(startDrawActivity());

		// One more performed action makes a heavy user.
		h.tap(draw.getViewAndWindow().convertToViewX(0), draw.getViewAndWindow().convertToViewY(0));
		// Selecting the point at the line's end and clearing the selection is the action counted
		// here.
		h.press("Clear Selection");
		AlertDialog vote = startDrawActivity();
		assertNotNull(vote);
		vote.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Intent store = shadowOf(h.draw.getApplication()).getNextStartedActivity();
		assertEquals("market://details?id=" + c.getPackageId(), store.getDataString());

		// The question is asked once only: after it has been answered, the next start shows none.
		assertNull(startDrawActivity());
	}
}
