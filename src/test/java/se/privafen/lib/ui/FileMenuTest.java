/*
 * Drives DrawActivity's File menu and related actions as a user would, with Robolectric's main
 * looper idled after each click. Shared helpers open menu File at an entry index, answer a name
 * prompt, add a line, and pick a file in the file dialog. pickFile uses findList to search the
 * dialog's views for the FileSelectorList. The tests cover six flows: save as, rename, new, load
 * and delete; survival across a pause; the limit on New; importing layers from a template;
 * inserting a drawing as a block; and working with the drawing folders deleted.
 * ComputeFileIconsTest reuses file and findList.
 */
package se.privafen.lib.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.EditText;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import se.privafen.ctrl.Container;
import se.privafen.ctrl.InteractionDraw;
import se.privafen.io.StorageFile;
import se.privafen.ui.RgbColor;
import se.privafen.what.Block;
import se.privafen.what.Board;
import se.privafen.what.Layer;
import se.privafen.what.LineType;
import se.privafen.lib.R;
import se.privafen.what.Line;
import se.privafen.what.Point;

/**
 * Menu File of DrawActivity as a user runs it: Save as, Rename, New, Load and Delete.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FileMenuTest {

	/**
	 * Runs every task queued on the main looper, so dialogs and their results exist before the
	 * next step reads them.
	 */
	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Opens Menu File and clicks entry i. */
	static void file(AppHarness h, int i) {
		// Entry indexes follow the menu order the tests use: 0 Load, 1 New, 2 Delete, 3 Rename, 4
		// Save as.
		assertTrue(shadowOf(h.draw).clickMenuItem(R.id.menu_file));
		idle();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(i);
		idle();
	}

	/** Types the name into the latest prompt and presses Ok. */
	static void answer(String name) {
		// Expects the prompt's custom view to be the EditText, and Ok to be the positive button.
		AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(prompt).getView()).setText(name);
		prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
	}

	static void addLine(InteractionDraw d) {
		d.getBoard().getBoardItems().addItem(d.newContextPerform(null),
				new Line(new Point(0, 0), new Point(10, 5), d.getBoard().getLayerHandler().getLayerDraw()));
	}

	@Test
	public void fileMenuSavesRenamesCreatesLoadsAndDeletes() throws Exception {
		AppHarness h = AppHarness.start();
		InteractionDraw d = h.draw.getInteractionDraw();
		addLine(d);

		// Save as names the board file with the .privafen suffix added to the typed name.
		file(h, 4); // Save as
		answer("Plan A");
		File saved = d.getBoard().getFile();
		assertEquals("Plan A.privafen", saved.getName());
		assertTrue(saved.exists());

		// Rename must move the file: the new name exists and the old one is gone.
		file(h, 3); // Rename
		answer("Plan B");
		File renamed = d.getBoard().getFile();
		assertEquals("Plan B.privafen", renamed.getName());
		assertTrue(renamed.exists());
		assertFalse(saved.exists());

		// New clears the board and gives it a file other than the renamed one.
		file(h, 1); // New
		assertEquals(0, d.getBoard().getBoardItems().getTotalItemCount());
		assertFalse(renamed.equals(d.getBoard().getFile()));

		file(h, 0); // Load, from the working folder list
		pickFile(renamed);
		assertEquals(renamed, d.getBoard().getFile());
		assertEquals(1, d.getBoard().getBoardItems().getTotalItemCount());

		// Delete asks first; pressing the positive button deletes the file and leaves an empty
		// board.
		file(h, 2); // Delete, after the question
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertFalse(renamed.exists());
		assertEquals(0, d.getBoard().getBoardItems().getTotalItemCount());
	}

	@Test
	public void drawingSurvivesPauseAndRestart() throws Exception {
		AppHarness h = AppHarness.start();
		addLine(h.draw.getInteractionDraw());
		// Pausing the activity saves the drawing; a fresh container initiated at 480 by 800 must
		// then open the same file with its one line.
		androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().callActivityOnPause(h.draw);
		// A new start of the app opens the drawing last saved.
		Container again = h.draw.getPrivafenApplication().createNewContainer();
		again.initiate(480, 800);
		assertEquals(h.draw.getInteractionDraw().getBoard().getFile(), again.getInteractionDraw().getBoard().getFile());
		assertEquals(1, again.getInteractionDraw().getBoard().getBoardItems().getTotalItemCount());
	}

	@Test
	public void newAtTheFreeLimitUnpaidShowsTheBuyDialogAndMakesNoDrawing() throws Exception {
		AppHarness h = AppHarness.start();
		InteractionDraw d = h.draw.getInteractionDraw();
		StorageFile storage = d.getContainer().getStorage();
		// Four empty drawing files, plus the current drawing's file, give five drawings.
		for (int i = 0; i < 4; i++) {
			new java.io.FileOutputStream(new File(storage.getWorkingDrawingsFolder(), "x" + i + ".privafen")).close();
		}
		addLine(d);
		File fifth = d.getBoard().getFile();
		file(h, 1); // New
		// New here must show a dialog titled with Buy and keep the current file; after the pause
		// the folder still counts five, so no new drawing was made.
		assertTrue(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle()).startsWith("Buy"));
		assertEquals(fifth, d.getBoard().getFile());
		androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().callActivityOnPause(h.draw);
		assertEquals(5, storage.countDrawings());
	}

	@Test
	public void importLayersInsertDrawingAndNewFromATemplate() throws Exception {
		AppHarness h = AppHarness.start();
		InteractionDraw d = h.draw.getInteractionDraw();
		StorageFile storage = d.getContainer().getStorage();
		File chair = new File(storage.getDefaultTemplateFolder(), "Chair.privafen");
		// Loads the Chair template, adds a red Chair layer with a line from (2, 3) to (4, 3), and
		// saves it back so the later picks read this content.
		Board template = storage.loadDrawing(chair, null, false);
		Layer red = new Layer("Chair", new RgbColor(1, 0, 0, 1), 12, 0, false, 0.02, true,
				LineType.LINE_TYPE_CONTINUOUS, 0.02, true);
		template.getLayerHandler().addOrReplaceLayer(red);
		template.getBoardItems().addItem(d.newContextPerform(null), new Line(new Point(2, 3), new Point(4, 3), red));
		storage.saveDrawing(template);

		assertTrue(shadowOf(h.draw).clickMenuItem(R.id.menu_import_layer));
		idle();
		pickFile(chair);
		// Import layer brings the red Chair layer in without adding any items to the board.
		assertEquals(1.0, d.getBoard().getLayerHandler().getLayer("Chair").getRgbColor().getRed(), 0);
		assertEquals(0, d.getBoard().getBoardItems().getTotalItemCount());

		Point at = new Point(1, 1);
		// The point at (1, 1) is item 0 and is picked as the insertion point, so the inserted
		// block becomes item 1.
		d.getBoard().getBoardItems().addItem(d.newContextPerform(null), at);
		h.pick(1, 1);
		h.press("Insert Privafen Drawing");
		pickFile(chair);
		Block block = (Block) d.getBoard().getBoardItems().getItems().get(1);
		Line line = (Line) block.getBlockItems().get(0);
		// The line's start (2, 3) lands on (1, 1), a shift of (-1, -2), so its end (4, 3) becomes
		// (3, 1).
		assertTrue(line.getP0().same(at));
		assertTrue(line.getP1().same(new Point(3, 1)));
		assertEquals("Chair", line.getLayer().getName());
		// A drawing with no items inserts nothing.
		template.getBoardItems().getItems().clear();
		// Saves the emptied template under a new name, so that inserting it can be checked against
		// the two items already there.
		template.setFile(new File(chair.getParentFile(), "Empty.privafen"));
		storage.saveDrawing(template);
		h.press("Clear Selection");
		h.pick(1, 1);
		h.press("Insert Privafen Drawing");
		pickFile(template.getFile());
		assertEquals(2, d.getBoard().getBoardItems().getItems().size());

		// New after the import keeps the Chair layer from the template while holding no items.
		file(h, 1); // New: empty, with the layers of the template imported from
		assertEquals(0, d.getBoard().getBoardItems().getTotalItemCount());
		assertEquals(1.0, d.getBoard().getLayerHandler().getLayer("Chair").getRgbColor().getRed(), 0);
	}

	@Test
	public void loadAndInsertFurnitureWithTheirFolderGone() throws Exception {
		AppHarness h = AppHarness.start();
		StorageFile storage = h.draw.getContainer().getStorage();
		// Empties and deletes both the working and the template folders, and asserts each deletion
		// succeeded.
		for (File folder : new File[] { storage.getWorkingDrawingsFolder(), storage.getDefaultTemplateFolder() }) {
			for (File f : folder.listFiles()) {
				f.delete();
			}
			assertTrue(folder.delete());
		}
		file(h, 0); // Load: the list offers only the way up
		// With the working folder gone, the load list holds just one entry, the way up.
		assertEquals(1, findList(ShadowDialog.getLatestDialog().getWindow().getDecorView()).getCurrentFiles().size());
		ShadowDialog.getLatestDialog().dismiss();
		h.press("Change Mode");
		// Selects the Efficient mode by finding its label in the dialog's items, not by a fixed
		// index.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(java.util.Arrays.asList(
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getItems()).indexOf("Efficient"));
		idle();
		h.pick(1, 1);
		// Insert Furniture with the template folder gone must still open its dialog.
		h.press("Insert Furniture"); // an empty grid
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
	}

	/** Clicks the file in the file dialog on screen. */
	static void pickFile(File file) {
		// Fails with the list's contents when the file is missing, then clicks its row by position
		// and idles.
		FileSelectorList list = findList(ShadowDialog.getLatestDialog().getWindow().getDecorView());
		int at = list.getCurrentFiles().indexOf(file);
		assertTrue(file + " not in " + list.getCurrentFiles(), at >= 0);
		list.performItemClick(null, at, at);
		idle();
	}

	/**
	 * Depth-first search of the view tree; returns the first FileSelectorList met, or null when
	 * there is none.
	 */
	static FileSelectorList findList(android.view.View v) {
		if (v instanceof FileSelectorList) {
			return (FileSelectorList) v;
		}
		if (v instanceof android.view.ViewGroup) {
			android.view.ViewGroup g = (android.view.ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				FileSelectorList l = findList(g.getChildAt(i));
				if (l != null) {
					return l;
				}
			}
		}
		return null;
	}
}
