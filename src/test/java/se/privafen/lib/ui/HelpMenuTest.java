/*
 * Drives the Help menu as a user would, in three tests. The first chooses a help from a category
 * list, follows its steps as the board changes, and cancels it. The second runs a floor plan guide
 * from part to part through its option buttons, then plays a help video in VideoPlayer. The third
 * checks how a text box wraps a word wider than the box. The harness h is set at the start of each
 * test and read through draw() and layout(). Help is reached through the list menu: chooseHelp
 * clicks by label at each level, then through the HelpListView.
 */
package se.privafen.lib.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.VideoView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import se.privafen.ctrl.InteractionDraw;
import se.privafen.how.ModeFloorPlanEfficient;
import se.privafen.lib.R;
import se.privafen.how.fp.ActionNewRoom;
import se.privafen.how.help.Guide;
import se.privafen.how.help.Help;
import se.privafen.ui.ButtonLayoutEdgeAndHelp;
import se.privafen.what.Line;
import se.privafen.what.Point;
import se.privafen.what.fp.Wall;

/** Help menu -> category -> help list -> active help on the edge-and-help layout, as a user runs it. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HelpMenuTest {

	/**
	 * Set by each test's own start; the helpers read it, so they run only after that.
	 */
	private AppHarness h;

	private InteractionDraw draw() {
		return h.draw.getInteractionDraw();
	}

	private ButtonLayoutEdgeAndHelp layout() {
		return draw().getTouchDrawController().getButtonLayoutEdgeAndHelp();
	}

	/**
	 * Clicks the first list row whose text equals the given label, and idles so the next dialog
	 * exists; fails the test if no row matches.
	 */
	private void choose(AlertDialog dialog, String text) {
		ListView list = dialog.getListView();
		for (int i = 0; i < list.getCount(); i++) {
			if (text.equals(list.getItemAtPosition(i).toString())) {
				shadowOf(dialog).clickOnItem(i);
				shadowOf(Looper.getMainLooper()).idle();
				return;
			}
		}
		fail("no item " + text);
	}

	/** Menu -> Help -> category -> the help titled title in the HelpListView. */
	private void chooseHelp(String category, String title) {
		// Opens the menu as a list, chooses Help, then the category; the help list is the first
		// child of the latest dialog's content view.
		h.draw.showMenuInListView();
		shadowOf(Looper.getMainLooper()).idle();
		choose(ShadowAlertDialog.getLatestAlertDialog(), "Help");
		choose(ShadowAlertDialog.getLatestAlertDialog(), category);
		android.view.ViewGroup content = ShadowDialog.getLatestDialog().findViewById(android.R.id.content);
		HelpListView list = (HelpListView) content.getChildAt(0);
		for (int i = 0; i < list.getCount(); i++) {
			if (((Help) list.getItemAtPosition(i)).getTitle().equals(title)) {
				list.performItemClick(list, i, i);
				shadowOf(Looper.getMainLooper()).idle();
				return;
			}
		}
		fail("no help " + title);
	}

	/**
	 * Converts board coordinates to view coordinates before tapping, so the taps follow the
	 * current window.
	 */
	private void tapBoard(double x, double y) {
		h.tap(draw().getViewAndWindow().convertToViewX(x), draw().getViewAndWindow().convertToViewY(y));
	}

	@Test
	public void chosenHelpFollowsTheBoardAndCancelHelpEndsIt() throws Exception {
		h = AppHarness.start();
		draw().getBoard().getBoardItems().addItem(draw().newContextPerform(null),
				new Line(new Point(0, 0), new Point(0, 10), draw().getBoard().getLayerHandler().getLayerDraw()));
		draw().getViewAndWindow().setBoardWindow(-20, -20, 20, 20);
		h.frame();

		// After one frame with a line on the board, the Select category must be among those
		// offered.
		assertTrue(draw().getHelpCategoriesUsed().contains("Select"));
		chooseHelp("Select", "Select an Ortho Point");
		Help help = layout().getActiveHelp();
		assertEquals("Select an Ortho Point", help.getTitle());
		h.frame();
		assertFalse(help.getSteps().get(0).isDone());

		// Tapping the line's end (0, 0) leaves the first step undone; tapping (0, 10) completes
		// it, after which the help has no current step.
		tapBoard(0, 0);
		h.frame();
		assertFalse(help.getSteps().get(0).isDone());
		tapBoard(0, 10);
		h.frame();
		assertTrue(help.getSteps().get(0).isDone());
		assertNull(help.getCurrentStep());

		// An action's help: its select step holds now, its perform step once the action is done.
		chooseHelp("Other", "Clear Selection");
		help = layout().getActiveHelp();
		h.frame();
		// The earlier taps left a selection, so the first step of the Clear Selection help already
		// holds and the current step is the second.
		assertSame(help.getSteps().get(1), help.getCurrentStep());
		h.press("Clear Selection");
		h.frame();
		assertNull(help.getCurrentStep());

		// Cancel Help clears the active help on the layout.
		h.press("Cancel Help");
		assertNull(layout().getActiveHelp());
	}

	private void pressOption(String text) {
		// Finds the option's index in the guide's current part and taps the centre of the option
		// button at the same index, so the button list must follow the option order.
		java.util.List<se.privafen.how.help.Option> options = layout().getGuide().getCurrentPart().getOptions();
		for (int i = 0; i < options.size(); i++) {
			if (options.get(i).getText().equals(text)) {
				se.privafen.ui.Button b = layout().getOptionButtons(draw().getViewAndWindow()).get(i);
				h.tap(b.getX() + b.getWidth() / 2, b.getY() + b.getHeight() / 2);
				return;
			}
		}
		fail("no option " + text);
	}

	@Test
	public void floorPlanGuideStartsAndMovesFromPartToPart() throws Exception {
		h = AppHarness.start();
		// Switches the board to the efficient floor plan mode and resets the active actions so the
		// mode's buttons are in place before the frame.
		draw().getBoard().setActionMode(ModeFloorPlanEfficient.ID);
		draw().getTouchDrawController().resetActiveActions();
		h.frame();
		chooseHelp("Guides", "Create complete floor plan");
		Guide guide = layout().getGuide();
		// An empty board runs the first option at once: Create Room from the origin, with its help.
		assertEquals("Create the first room", guide.getCurrentPart().getTitle());
		assertTrue(draw().getSelectedAction() instanceof ActionNewRoom);
		assertEquals("Create Room", layout().getActiveHelp().getTitle());

		h.press("Enter Value Mode");
		shadowOf(Looper.getMainLooper()).idle();
		// Reads the Enter Value Mode dialog as a table: the first field of rows 1 and 3 gets 4 and
		// 3, and the second child of the group in row 4 is clicked.
		android.view.ViewGroup table = (android.view.ViewGroup) ((android.view.ViewGroup) ShadowDialog.getLatestDialog()
				.findViewById(android.R.id.content)).getChildAt(0);
		((EditText) ((android.view.ViewGroup) table.getChildAt(1)).getChildAt(0)).setText("4");
		((EditText) ((android.view.ViewGroup) table.getChildAt(3)).getChildAt(0)).setText("3");
		android.view.ViewGroup actions = (android.view.ViewGroup) ((android.view.ViewGroup) table.getChildAt(4)).getChildAt(0);
		actions.getChildAt(1).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		h.frame();
		// The room's walls finish the first part; the guide moves on and ends the help it started.
		assertEquals(4, draw().getBoard().getBoardItems().getItems().stream().filter(i -> i instanceof Wall).count());
		assertEquals("Add doors and windows", guide.getCurrentPart().getTitle());
		assertNull(layout().getActiveHelp());

		// Next and Back move one part forward and back again; Cancel Guide clears the guide.
		pressOption("Next");
		assertEquals("Append rooms", guide.getCurrentPart().getTitle());
		pressOption("Back");
		assertEquals("Add doors and windows", guide.getCurrentPart().getTitle());
		h.frame();
		h.press("Cancel Guide");
		assertNull(layout().getGuide());

		// A help with a video id plays it in VideoPlayer.
		chooseHelp("Add Furniture", "Insert Furniture and Scale");
		// A help with a video makes the application start VideoPlayer, whose video view is then
		// checked for the help's video id.
		android.content.Intent intent = shadowOf(h.draw.getApplication()).getNextStartedActivity();
		assertEquals(VideoPlayer.class.getName(), intent.getComponent().getClassName());
		VideoPlayer player = org.robolectric.Robolectric.buildActivity(VideoPlayer.class, intent).setup().get();
		VideoView video = (VideoView) player.findViewById(R.id.videoView);
		assertEquals("yRXrS3b0NUo", shadowOf(video).getVideoURIString());
	}

	/** A word wider than the text box is drawn whole on one row of its own. */
	@Test
	public void wordWiderThanTheTextBoxTakesOneRow() {
		// A 100 by 100 view and window with no container draws into a bitmap, so the drawing can
		// be checked without the app.
		ViewAndWindowAndriod vw = new ViewAndWindowAndriod(null, 100, 100);
		android.graphics.Bitmap bitmap = android.graphics.Bitmap.createBitmap(100, 100, android.graphics.Bitmap.Config.ARGB_8888);
		vw.setCanvas(new android.graphics.Canvas(bitmap));
		// With height 20, the call must return 30 for the single word placed at (0, 10) in a box
		// of width 5.
		assertEquals(30, vw.drawTextBox("Wide", 0, 10, 5, new se.privafen.ui.BrushText(se.privafen.ui.RgbColor.WHITE, 20)), 1e-3);
		// A new ARGB_8888 bitmap is all transparent, so a difference from one proves the word was
		// painted.
		assertFalse(bitmap.sameAs(android.graphics.Bitmap.createBitmap(100, 100, android.graphics.Bitmap.Config.ARGB_8888)));
	}
}
