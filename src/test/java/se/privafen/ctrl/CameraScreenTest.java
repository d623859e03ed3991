/*
 * Switches to the second entry of the Change Mode list, picks a point and starts Create Room, then
 * renders a frame and checks the white prompt pixel by pixel. Button bounds grown by 2 px form a
 * ring around each button: near-white pixels inside a button itself are skipped, and every other
 * near-white pixel counts as prompt and must lie clear of the side strips and of every ring.
 */
package se.privafen.ctrl;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import se.privafen.lib.ui.AppHarness;

/** The camera screen as the user sees it after Create Room in the efficient mode. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CameraScreenTest {

	@Test
	public void promptIsWhollyOnTheScreen() throws Exception {
		AppHarness app = AppHarness.start();
		app.draw.getInteractionDraw().stopDrawWorker();
		app.press("Change Mode");
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		shadowOf(Looper.getMainLooper()).idle();
		app.pick(0, 0);
		app.press("Create Room");
		Bitmap b = app.frame();
		InteractionDraw id = app.draw.getInteractionDraw();
		// Rect.contains is half-open, so columns 0, 1, width-2 and width-1 fall outside the
		// screen.
		android.graphics.Rect screen = new android.graphics.Rect(2, 0, b.getWidth() - 2, b.getHeight());
		java.util.List<android.graphics.Rect> buttons = new java.util.ArrayList<android.graphics.Rect>();
		for (se.privafen.ui.ButtonIcon i : id.getTouchDrawController().getButtonLayoutEdgeAndHelp().getButtons(id.getBoard(), id.getViewAndWindow())) {
			buttons.add(new android.graphics.Rect((int) i.getX() - 2, (int) i.getY() - 2, (int) (i.getX() + i.getWidth()) + 2, (int) (i.getY() + i.getHeight()) + 2));
		}
		// The white prompt is whole: none of it touches the screen edge or runs in under a button.
		int prompt = 0;
		for (int y = 0; y < b.getHeight(); y++) {
			for (int x = 0; x < b.getWidth(); x++) {
				int p = b.getPixel(x, y);
				// Inset 2 shrinks a grown rect back to the button itself; a button from x 100 to
				// 150 gives 98..152, so x 110 is skipped while x 99 is counted and fails.
				if (Color.red(p) > 240 && Color.green(p) > 240 && Color.blue(p) > 240 && !inside(buttons, x, y, 2)) {
					prompt++;
					assertTrue("prompt cut at " + x + ", " + y, screen.contains(x, y) && !inside(buttons, x, y, 0));
				}
			}
		}
		// Without this check, a missing prompt would pass.
		assertTrue(prompt > 0);
	}

	private static boolean inside(java.util.List<android.graphics.Rect> rects, int x, int y, int inset) {
		for (android.graphics.Rect r : rects) {
			if (x >= r.left + inset && x < r.right - inset && y >= r.top + inset && y < r.bottom - inset) {
				return true;
			}
		}
		return false;
	}
}
