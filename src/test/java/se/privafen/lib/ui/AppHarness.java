package se.privafen.lib.ui;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import java.time.Duration;

import org.robolectric.Robolectric;

/**
 * Starts the app as a user does: the launcher activity, its 1.5 s start screen, then DrawActivity
 * with a bitmap-backed surface (see BitmapSurfaceHolder) so the draw worker has a canvas.
 */
public class AppHarness {

	public StartupActivity startup;
	public DrawActivity draw;
	public BitmapSurfaceHolder surface;

	public static AppHarness start() throws Exception {
		AppHarness h = new AppHarness();
		h.startup = Robolectric.buildActivity(StartupActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(StartupActivity.MILLIS_TO_SHOW_STARTUP));
		Intent next = shadowOf(h.startup).getNextStartedActivity();
		h.draw = Robolectric.buildActivity(DrawActivity.class, next).setup().get();
		DrawView view = h.draw.getDrawView();
		h.surface = BitmapSurfaceHolder.lendTo(view, Math.max(view.getWidth(), 1), Math.max(view.getHeight(), 1));
		view.surfaceCreated(h.surface);
		return h;
	}

	/** Presses the edge button titled so, finger down then up, as a user does; then runs posted work. */
	public void press(String title) {
		se.privafen.ctrl.InteractionDraw id = draw.getInteractionDraw();
		se.privafen.ctrl.ViewAndWindow vw = id.getViewAndWindow();
		String titles = "";
		for (se.privafen.ui.ButtonIcon b : id.getTouchDrawController().getButtonLayoutEdgeAndHelp().getButtons(id.getBoard(), vw)) {
			if (b.getTitle().equals(title)) {
				float x = b.getX() + b.getWidth() / 2, y = b.getY() + b.getHeight() / 2;
				id.onTouch(-1, x, y, -1, -1, vw.getViewWidth(), vw.getViewHeight());
				id.onTouch(1, x, y, -1, -1, vw.getViewWidth(), vw.getViewHeight());
				shadowOf(Looper.getMainLooper()).idle();
				return;
			}
			titles += " '" + b.getTitle() + "'";
		}
		throw new AssertionError("No button '" + title + "' among" + titles);
	}

	/** Puts two fingers down around the board point (x, y) and lifts them: a point is selected there. */
	public void pick(double x, double y) {
		se.privafen.ctrl.InteractionDraw id = draw.getInteractionDraw();
		se.privafen.ctrl.ViewAndWindow vw = id.getViewAndWindow();
		float vx = vw.convertToViewX(x), vy = vw.convertToViewY(y), w = vw.getViewWidth(), h = vw.getViewHeight();
		id.onTouch(-1, vx - 5, vy, -1, -1, w, h);
		id.onTouch(-2, vx - 5, vy, vx + 5, vy, w, h);
		id.onTouch(2, vx - 5, vy, vx + 5, vy, w, h);
		id.onTouch(1, vx - 5, vy, -1, -1, w, h);
	}

	/** A finger down and up at view point (x, y), through the DrawView as Android delivers it. */
	public void tap(float x, float y) {
		DrawView view = draw.getDrawView();
		long t = android.os.SystemClock.uptimeMillis();
		view.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
		view.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 50, android.view.MotionEvent.ACTION_UP, x, y, 0));
	}

	/** One finger down and up at the board point (x, y). */
	public void tap(double x, double y) {
		se.privafen.ctrl.InteractionDraw id = draw.getInteractionDraw();
		se.privafen.ctrl.ViewAndWindow vw = id.getViewAndWindow();
		float vx = vw.convertToViewX(x), vy = vw.convertToViewY(y);
		id.onTouch(-1, vx, vy, -1, -1, vw.getViewWidth(), vw.getViewHeight());
		id.onTouch(1, vx, vy, -1, -1, vw.getViewWidth(), vw.getViewHeight());
	}

	/** Stops the draw worker, so the frame stays whole, then paints one frame now, on this thread. */
	public android.graphics.Bitmap frame() {
		draw.getInteractionDraw().stopDrawWorker();
		draw.getInteractionDraw().drawFrame();
		return surface.bitmap;
	}
}
