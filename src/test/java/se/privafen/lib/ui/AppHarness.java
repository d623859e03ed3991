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

	/** Paints one frame now, on this thread, as the draw worker does. */
	public android.graphics.Bitmap frame() {
		draw.getInteractionDraw().drawFrame();
		return surface.bitmap;
	}
}
