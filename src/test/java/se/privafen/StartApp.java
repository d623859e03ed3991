/*
 * Renders the running app in Robolectric with native graphics: the startup window's decor view is
 * drawn into a bitmap and saved, then the harness's drawing frame is saved, both as PNG files in
 * target/screens.
 */
package se.privafen;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import se.privafen.lib.ui.AppHarness;

/**
 * The README's start command: runs the real app in Robolectric, its host, and writes each screen as a
 * PNG under target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@Test
	public void start() throws Exception {
		File dir = new File("target/screens");
		dir.mkdirs();
		AppHarness app = AppHarness.start();
		View startup = app.startup.getWindow().getDecorView();
		// Sized from the decor view's laid-out width and height; createBitmap throws if either of
		// them is zero.
		Bitmap shot = Bitmap.createBitmap(startup.getWidth(), startup.getHeight(), Bitmap.Config.ARGB_8888);
		startup.draw(new Canvas(shot));
		write(shot, new File(dir, "1-startup.png"));
		write(app.frame(), new File(dir, "2-draw.png"));
		System.out.println("Screens written to " + dir.getAbsolutePath());
	}

	private static void write(Bitmap bitmap, File file) throws Exception {
		try (FileOutputStream out = new FileOutputStream(file)) {
			// PNG is lossless, so the quality 100 is ignored; try-with-resources closes the file
			// even if compress fails.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}
}
