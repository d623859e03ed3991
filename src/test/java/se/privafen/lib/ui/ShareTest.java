/*
 * Exercises the Share menu of the drawing screen. With the purchase flag off, each gated entry
 * opens a buy dialog and writes nothing. With it on, the PNG, PDF, DXF and drawing-file entries
 * each send a file whose contents are checked, and an empty board sends nothing. The flag is a
 * static field of AppStore set by reflection through paid, which LayersSettingsTest also calls,
 * and an @After method clears it after every test, even one that fails. share is the common path:
 * open the menu, click entry i, and read the started ACTION_SEND intent's stream URI as a file.
 */
package se.privafen.lib.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import se.privafen.ctrl.InteractionDraw;
import se.privafen.lib.R;
import se.privafen.store.AppStore;
import se.privafen.what.Circle;
import se.privafen.what.Ellipse;
import se.privafen.what.Point;

/**
 * Menu Share of DrawActivity: the purchase check, and each format as a user gets it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = BitmapPdfDocument.class)
public class ShareTest {

	@After
	public void unpaid() {
		paid(false);
	}

	/** The store stand-in answers unpaid; only tests switch it, from here. */
	static void paid(boolean bought) {
		// The field is written by its name, so a rename in AppStore fails only at run time, with a
		// reflection error.
		ReflectionHelpers.setStaticField(AppStore.class, "bought", bought);
	}

	/** Menu Share, entry i; returns the file shared, or null when nothing was shared. */
	static File share(AppHarness h, int i) {
		// Idling after each click lets the list dialog appear and then lets the chosen entry's
		// work finish before the started activity is read.
		assertTrue(shadowOf(h.draw).clickMenuItem(R.id.menu_share));
		FileMenuTest.idle();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(i);
		FileMenuTest.idle();
		Intent sent = shadowOf(h.draw).getNextStartedActivity();
		// No started activity means the entry shared nothing, as when the buy dialog or the
		// empty-drawing toast came up instead.
		if (sent == null) {
			return null;
		}
		assertEquals(Intent.ACTION_SEND, sent.getAction());
		// Only the URI's path is kept and opened as a local file, so this needs a URI whose path
		// is a file system path.
		return new File(((Uri) sent.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
	}

	static void drawSomething(InteractionDraw d) {
		// The line from FileMenuTest plus a circle of radius 2 centred at (5, 0) on the draw
		// layer: two items in all.
		FileMenuTest.addLine(d);
		d.getBoard().getBoardItems().addItem(d.newContextPerform(null),
				new Circle(new Point(5, 0), 2, d.getBoard().getLayerHandler().getLayerDraw()));
	}

	@Test
	public void unpaidEachGatedEntryShowsTheBuyDialogAndSharesNothing() throws Exception {
		AppHarness h = AppHarness.start();
		InteractionDraw d = h.draw.getInteractionDraw();
		drawSomething(d);
		// Entries 0 to 2 each end in the buy dialog, which is dismissed with its negative button
		// before the next try.
		for (int i = 0; i < 3; i++) {
			assertNull(share(h, i));
			AlertDialog buy = ShadowAlertDialog.getLatestAlertDialog();
			assertTrue(String.valueOf(shadowOf(buy).getTitle()).startsWith("Buy"));
			buy.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		}
		// Files are counted recursively under the cache directory, and none may be there.
		assertEquals(0, count(h.draw.getCacheDir()));

		// Save as with the free drawings all used: the buy dialog, which leads to the store page.
		File folder = d.getContainer().getStorage().getWorkingDrawingsFolder();
		// The files are empty; only their count and .privafen names matter to the check that
		// follows.
		for (int i = 0; i < 5; i++) {
			new FileOutputStream(new File(folder, "x" + i + ".privafen")).close();
		}
		FileMenuTest.file(h, 4);
		AlertDialog buy = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(String.valueOf(shadowOf(buy).getTitle()).startsWith("Buy"));
		buy.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		FileMenuTest.idle();
		Intent store = shadowOf(h.draw).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		// Only the tail is checked, so the scheme and host of the store link are left open.
		assertTrue(store.getDataString().endsWith("id=" + d.getContainer().getPackageId()));
	}

	/** Pixels unlike the corner's, the background. */
	private static int drawn(Bitmap image) {
		// Any pixel differing from the top-left one counts, so a drawing reaching that corner
		// would make the background count instead.
		int background = image.getPixel(0, 0), drawn = 0;
		for (int x = 0; x < image.getWidth(); x++) {
			for (int y = 0; y < image.getHeight(); y++) {
				drawn += image.getPixel(x, y) != background ? 1 : 0;
			}
		}
		return drawn;
	}

	private static int count(File dir) {
		// listFiles gives null for a missing or unreadable directory, and the loop condition
		// treats that as no files. Only files are counted, never the directories holding them.
		File[] files = dir.listFiles();
		int n = 0;
		for (int i = 0; files != null && i < files.length; i++) {
			n += files[i].isDirectory() ? count(files[i]) : 1;
		}
		return n;
	}

	@Test
	public void paidEachFormatSharesTheDrawing() throws Exception {
		// The flag is set before the harness starts.
		paid(true);
		AppHarness h = AppHarness.start();
		InteractionDraw d = h.draw.getInteractionDraw();
		drawSomething(d);

		byte[] bytes = Files.readAllBytes(share(h, 0).toPath());
		Bitmap png = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
		int drawn = drawn(png);
		// Between 100 pixels and a quarter of the image: enough to show both items were drawn, yet
		// far from a whole image that differs from its corner.
		assertTrue("drawn pixels " + drawn, drawn > 100 && drawn < png.getWidth() * png.getHeight() / 4);

		// PDF: one A4 page (the settings' default), turned for the wide drawing, with the drawing on it.
		BitmapPdfDocument.pages.clear();
		// pages is a static list in the PDF shadow, cleared first so that only this share's pages
		// are counted.
		assertTrue(share(h, 1).getName().endsWith(".pdf"));
		assertEquals(1, BitmapPdfDocument.pages.size());
		Bitmap page = BitmapPdfDocument.pages.get(0);
		// A width above the height shows the page was turned for the wide drawing.
		assertEquals(842, page.getWidth());
		assertEquals(595, page.getHeight());
		assertTrue(drawn(page) > 100);

		// The upper half of a circle (8,-32) r6 stretched x2 along y: from (14,-32) over (8,-20) to (2,-32).
		d.getBoard().getBoardItems().addItem(d.newContextPerform(null), new Ellipse(new Point(8, -32), 6,
				new Point(0, 2), 0.0, Math.PI, false, d.getBoard().getLayerHandler().getLayerDraw()));
		// Read as windows-1252 text, one group code or value per line.
		List<String> dxf = Files.readAllLines(share(h, 2).toPath(), java.nio.charset.Charset.forName("windows-1252"));
		List<String> entities = new ArrayList<String>();
		// Codes and values alternate. Starting after ENTITIES and stepping by two, a line that
		// trims to 0 is a code 0, and the next line names the entity: '0' then 'LINE' gives LINE.
		// This needs a code line right after ENTITIES.
		for (int i = dxf.indexOf("ENTITIES") + 1; i < dxf.size() - 1; i += 2) {
			if (dxf.get(i).trim().equals("0")) {
				entities.add(dxf.get(i + 1).trim());
			}
		}
		// The entity order matches the order the items were added: the line, the circle, then the
		// ellipse as a POLYLINE whose vertices close with SEQEND.
		assertEquals("[LINE, CIRCLE, POLYLINE]", entities.subList(0, 3).toString());
		assertEquals("[SEQEND, ENDSEC, EOF]", entities.subList(entities.size() - 3, entities.size()).toString());
		// The radius is the value after the first line equal to 40 following the last CIRCLE line;
		// here it is 2.
		int circle = dxf.lastIndexOf("CIRCLE");
		assertEquals(2.0, Double.parseDouble(dxf.get(dxf.subList(circle, dxf.size()).indexOf("40") + circle + 1)), 1e-9);
		List<Point> vertices = new ArrayList<Point>();
		// A vertex is found where the line before is VERTEX and the line two on is code 10. x sits
		// three lines on and y five lines on, one code-value pair after x.
		for (int i = dxf.indexOf("ENTITIES") + 1; i < dxf.size() - 3; i += 2) {
			if (dxf.get(i - 1).equals("VERTEX") && dxf.get(i + 2).equals("10")) {
				vertices.add(new Point(Double.parseDouble(dxf.get(i + 3)), Double.parseDouble(dxf.get(i + 5))));
			}
		}
		assertTrue(vertices.size() > 3);
		for (Point v : vertices) {
			// Each vertex must lie on the ellipse centred at (8, -32) with half-axes 6 along x and
			// 12 along y; (8, -20), for example, gives dx 0 and dy 1, a sum of 1. No vertex may
			// dip below y -32, which keeps it on the upper half.
			double dx = (v.x() - 8) / 6, dy = (v.y() + 32) / 12;
			assertEquals("vertex " + v.x() + "," + v.y(), 1.0, dx * dx + dy * dy, 1e-6);
			assertTrue("vertex " + v.x() + "," + v.y(), v.y() > -32 - 1e-6);
		}
		// The polyline runs from x 14 to x 2, following the direction of the sweep.
		assertEquals(14.0, vertices.get(0).x(), 1e-6);
		assertEquals(2.0, vertices.get(vertices.size() - 1).x(), 1e-6);

		// The drawing-file entry shares the board's own file, and loading it back gives the three
		// items drawn.
		File privafen = share(h, 3);
		assertEquals(d.getBoard().getFile(), privafen);
		assertEquals(3, d.getContainer().getStorage().loadDrawing(privafen, null, false).getBoardItems().getTotalItemCount());
	}

	@Test
	public void emptyBoardSharesNothingAndSaysSo() throws Exception {
		paid(true);
		AppHarness h = AppHarness.start();
		// With the flag on, all four entries still share nothing on an empty board. The toast is
		// checked once, after the loop, as the latest one.
		for (int i = 0; i < 4; i++) {
			assertNull(share(h, i));
		}
		assertEquals("Nothing to share, the drawing is empty.", ShadowToast.getTextOfLatestToast());
	}
}
