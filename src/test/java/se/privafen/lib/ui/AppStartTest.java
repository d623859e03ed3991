/*
 * Drives the app under Robolectric with native graphics, through four scenarios. The startup
 * screen hands off to the drawing activity after its timed delay. A tap and a button press go
 * through the test harness. A one-finger drag goes straight through the interaction's touch entry.
 * The background draw worker paints one frame into a bitmap-backed surface. The addLine helper is
 * shared by two of the tests: it adds a line whose view position those tests later compute.
 */
package se.privafen.lib.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import se.privafen.ctrl.InteractionDraw;
import se.privafen.how.ActionMoveOnePoint;
import se.privafen.lib.ctrl.PrivafenApplication;
import se.privafen.what.Line;
import se.privafen.what.Point;

/** The start, a button press and a touch on the main screen, the draw worker. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStartTest {

	/**
	 * Puts a ten-unit horizontal line on the draw layer, then sets the board window to a 40 by 40
	 * box centred on the origin, so the line's points convert to positions inside the view.
	 */
	private static Line addLine(InteractionDraw d) {
		Line line = new Line(new Point(0, 0), new Point(10, 0), d.getBoard().getLayerHandler().getLayerDraw());
		d.getBoard().getBoardItems().addItem(d.newContextPerform(null), line);
		d.getViewAndWindow().setBoardWindow(-20, -20, 20, 20);
		return line;
	}

	@Test
	public void startupLeadsToDrawActivityWithTheAppsContainerAndABoard() {
		StartupActivity startup = Robolectric.buildActivity(StartupActivity.class).setup().get();
		// Idles to 100 ms short of the startup delay; no activity may have been started yet, which
		// proves the hand-off waits.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(StartupActivity.MILLIS_TO_SHOW_STARTUP - 100));
		assertNull(shadowOf(startup).getNextStartedActivity());
		// The last 100 ms crosses the delay, so the next started activity must now be DrawActivity
		// and the startup screen must be finishing.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		Intent next = shadowOf(startup).getNextStartedActivity();
		assertEquals(DrawActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(startup.isFinishing());

		// Builds the drawing activity from the very intent the startup screen sent, so any extras
		// it carries reach the activity.
		DrawActivity draw = Robolectric.buildActivity(DrawActivity.class, next).setup().get();
		PrivafenApplication app = (PrivafenApplication) draw.getApplication();
		// The activity, the application and the interaction must all share one container and one
		// interaction object, or state would split between them.
		assertSame(app.getContainer(), draw.getContainer());
		assertSame(draw, app.getPrivafenDrawActivity());
		assertSame(app.getContainer().getInteractionDraw(), draw.getInteractionDraw());
		assertNotNull(draw.getInteractionDraw().getBoard());
	}

	@Test
	public void touchSelectsAnItemAndAButtonPressSelectsTheAction() throws Exception {
		AppHarness h = AppHarness.start();
		InteractionDraw d = h.draw.getInteractionDraw();
		Line line = addLine(d);
		// Taps the view position of board point (5, 0), the middle of the line, which selects it.
		h.tap(d.getViewAndWindow().convertToViewX(5), d.getViewAndWindow().convertToViewY(0));
		assertTrue(d.getBoard().getSelection().isSelected(line));

		// The press must both select the move action and open a dialog that is still showing.
		h.press("Move");
		assertTrue(d.getSelectedAction() instanceof ActionMoveOnePoint);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
	}

	@Test
	public void oneFingerDragPansTheWindow() throws Exception {
		InteractionDraw d = AppHarness.start().draw.getInteractionDraw();
		Point p = d.getViewAndWindow().convertToBoardPoint(100, 100);
		// Three touch calls with the view size 320 by 470: the first at (100, 100), then two at
		// (130, 80), so the finger moves 30 right and 20 up.
		d.onTouch(-1, 100, 100, -1, -1, 320, 470);
		d.onTouch(0, 130, 80, -1, -1, 320, 470);
		d.onTouch(1, 130, 80, -1, -1, 320, 470);
		// The board point under the finger followed it.
		assertEquals(130, d.getViewAndWindow().convertToViewX(p.x()), 1e-3);
		// The board point first under (100, 100) must now convert to (130, 80) within 1e-3, so the
		// window panned with the finger rather than the board items moving.
		assertEquals(80, d.getViewAndWindow().convertToViewY(p.y()), 1e-3);
	}

	@Test
	public void drawWorkerPaintsAFrame() throws Exception {
		AppHarness h = AppHarness.start();
		InteractionDraw d = h.draw.getInteractionDraw();
		addLine(d);
		int x = (int) d.getViewAndWindow().convertToViewX(5), y = (int) d.getViewAndWindow().convertToViewY(0);
		Bitmap bitmap = h.surface.bitmap;
		// Magenta marks the bitmap as unpainted, so a change in the bottom-left pixel shows that
		// the worker drew a frame.
		bitmap.eraseColor(Color.MAGENTA);
		d.postRedrawCanvasOrder();
		long end = System.currentTimeMillis() + 5000;
		// Polls every 20 ms for up to 5 seconds until the corner pixel changes, then waits 200 ms
		// more so the frame is complete before pixels are read.
		while (bitmap.getPixel(0, bitmap.getHeight() - 1) == Color.MAGENTA && System.currentTimeMillis() < end) {
			Thread.sleep(20);
		}
		Thread.sleep(200);
		int background = bitmap.getPixel(0, bitmap.getHeight() - 1);
		assertNotEquals(Color.MAGENTA, background);
		boolean linePainted = false;
		// Looks at five pixels, rows y-2 to y+2 in the line's column, because antialiasing and
		// rounding to int may shift the painted row.
		for (int dy = -2; dy <= 2; dy++) {
			linePainted |= bitmap.getPixel(x, y + dy) != background;
		}
		assertTrue(linePainted);
		// Stops the worker so its thread does not outlive the test.
		d.stopDrawWorker();
	}
}
