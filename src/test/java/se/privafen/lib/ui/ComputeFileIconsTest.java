/*
 * Checks three things about the icon task that the application starts. It makes an icon for a
 * saved drawing that lacks one. It leaves an existing icon file alone. The File > Load list then
 * shows the made icon. The drawing holds a line and a circle far from the origin, is saved, and is
 * copied under a second name, which gets a three-byte icon file of its own. The application's
 * onCreate is then called again, and the test waits for the icon to appear.
 */
package se.privafen.lib.ui;

import static org.junit.Assert.*;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import se.privafen.ctrl.InteractionDraw;
import se.privafen.io.StorageFile;
import se.privafen.lib.ctrl.PrivafenApplication;
import se.privafen.ui.ContextPerform;
import se.privafen.what.Circle;
import se.privafen.what.Layer;
import se.privafen.what.Line;
import se.privafen.what.Point;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ComputeFileIconsTest {

	@Test
	public void iconsAreMadeForDrawingsThatHaveNone() throws Exception {
		AppHarness h = AppHarness.start();
		InteractionDraw draw = h.draw.getInteractionDraw();
		StorageFile storage = draw.getContainer().getStorage();
		// Away from the origin, so an icon not fitted to the drawing comes out blank.
		Layer layer = draw.getBoard().getLayerHandler().getLayerDraw();
		ContextPerform c = draw.newContextPerform(null);
		draw.getBoard().getBoardItems().addItem(c, new Line(new Point(100, 100), new Point(110, 110), layer));
		draw.getBoard().getBoardItems().addItem(c, new Circle(new Point(105, 105), 2, layer));
		draw.saveDrawing();
		File drawing = draw.getBoard().getFile();
		File icon = storage.getIconFile(drawing);
		File other = new File(drawing.getParentFile(), "Other.privafen");
		Files.copy(drawing.toPath(), other.toPath());
		File otherIcon = storage.getIconFile(other);
		otherIcon.getParentFile().mkdirs();
		Files.write(otherIcon.toPath(), new byte[] { 1, 2, 3 });
		// Precondition: saving alone must not make the icon, so any icon found later comes from
		// the start task.
		assertFalse(icon.exists());

		// The app starts the icon task at start.
		((PrivafenApplication) h.draw.getApplication()).onCreate();
		Bitmap bitmap = null;
		// Polls up to 200 times at 100 ms intervals, about 20 seconds, until the icon file exists
		// and decodes to a bitmap.
		for (int i = 0; i < 200 && bitmap == null; i++) {
			Thread.sleep(100);
			bitmap = icon.exists() ? BitmapFactory.decodeStream(new java.io.ByteArrayInputStream(Files.readAllBytes(icon.toPath()))) : null;
		}
		assertNotNull(bitmap);
		// Counts pixels unlike the top-left one; more than 100 means the icon was fitted to the
		// drawing, since an unfitted window around the origin would show nothing.
		int background = bitmap.getPixel(0, 0), drawn = 0;
		for (int x = 0; x < bitmap.getWidth(); x++) {
			for (int y = 0; y < bitmap.getHeight(); y++) {
				drawn += bitmap.getPixel(x, y) != background ? 1 : 0;
			}
		}
		assertTrue("icon shows the drawing: " + drawn, drawn > 100);
		// The copy already had an icon, so its three bytes must be untouched.
		assertArrayEquals(new byte[] { 1, 2, 3 }, Files.readAllBytes(otherIcon.toPath()));
		// Menu File > Load lists the drawing with its icon.
		FileMenuTest.file(h, 0);
		FileSelectorList list = FileMenuTest.findList(org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView());
		// Builds the list row for the drawing's own index and checks that its image view got a
		// drawable.
		android.view.View row = list.getAdapter().getView(list.getCurrentFiles().indexOf(drawing), null, list);
		assertNotNull(((android.widget.ImageView) row.findViewById(se.privafen.lib.R.id.img)).getDrawable());
	}
}
