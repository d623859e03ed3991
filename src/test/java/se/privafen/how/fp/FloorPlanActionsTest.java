package se.privafen.how.fp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import se.privafen.ctrl.InteractionDraw;
import se.privafen.ctrl.ViewAndWindow;
import se.privafen.lib.ui.AppHarness;
import se.privafen.ui.ContextPerform;
import se.privafen.what.BoardItem;
import se.privafen.what.Point;
import se.privafen.what.fp.Door;
import se.privafen.what.fp.InducedRoom;
import se.privafen.what.fp.RoomArea;
import se.privafen.what.fp.Wall;
import se.privafen.what.fp.WallItem;
import se.privafen.what.fp.WallOpening;
import se.privafen.what.fp.Window;

/**
 * The floor-plan actions as a user runs them: Change Mode, select, the action's edge button, the
 * camera's Enter Value Mode and the input dialog; then the wall and room rules they rest on.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FloorPlanActionsTest {

	private AppHarness app;

	private List<BoardItem> items() {
		return app.draw.getInteractionDraw().getBoard().getBoardItems().getItems();
	}

	private String board() {
		return board(items());
	}

	/** The items as text, e.g. "Wall((0.0, 0.0), (4.0, 0.0))", numbers rounded to 0.1, room areas by name. */
	public static String board(List<BoardItem> items) {
		StringBuffer s = new StringBuffer();
		for (BoardItem item : items) {
			Matcher m = Pattern.compile("-?\\d+\\.\\d+(E-?\\d+)?").matcher(item instanceof RoomArea ? ((RoomArea) item).getName() : item.toString());
			while (m.find()) {
				m.appendReplacement(s, String.valueOf(Math.round(Double.parseDouble(m.group()) * 10) / 10.0));
			}
			m.appendTail(s).append(" ");
		}
		return s.toString().trim();
	}

	private RoomArea roomArea() {
		for (BoardItem item : items()) {
			if (item instanceof RoomArea) {
				return (RoomArea) item;
			}
		}
		return null;
	}

	private void choose(String item) {
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		shadowOf(d).clickOnItem(Arrays.asList(shadowOf(d).getItems()).indexOf(item));
		shadowOf(Looper.getMainLooper()).idle();
	}

	private void start(String mode) throws Exception {
		app = AppHarness.start();
		app.press("Change Mode");
		choose(mode);
	}

	/** Types the values into the open input dialog's fields, in order, and clicks the button. */
	private void enter(String button, String... values) {
		shadowOf(Looper.getMainLooper()).idle();
		List<View> views = new ArrayList<View>();
		collect(ShadowDialog.getLatestDialog().getWindow().getDecorView(), views);
		int i = 0;
		for (View v : views) {
			if (v instanceof EditText && i < values.length) {
				((EditText) v).setText(values[i++]);
			}
		}
		for (View v : views) {
			if (v instanceof Button && ((Button) v).getText().toString().equals(button)) {
				v.performClick();
				shadowOf(Looper.getMainLooper()).idle();
				return;
			}
		}
		throw new AssertionError("No button " + button);
	}

	private static void collect(View v, List<View> out) {
		out.add(v);
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			collect(((ViewGroup) v).getChildAt(i), out);
		}
	}

	/** The action starts in camera mode; the user switches to Enter Value Mode and types. */
	private void enterValues(String button, String... values) {
		app.press(button);
		app.press("Enter Value Mode");
		enter("Add", values);
	}

	private Point lastSelected;

	/** A double touch on a select point selects the items holding it (a third touch soon after would be another). */
	private void selectAt(double x, double y) throws InterruptedException {
		if (lastSelected != null && lastSelected.same(new Point(x, y))) {
			Thread.sleep(600);
		}
		lastSelected = new Point(x, y);
		app.tap(x, y);
		app.tap(x, y);
	}

	/** A finger from view point (fromX, fromY) to where the pick lands on board point (x, y), lifted. */
	private void drag(float fromX, float fromY, double x, double y) {
		InteractionDraw id = app.draw.getInteractionDraw();
		ViewAndWindow vw = id.getViewAndWindow();
		float off = vw.getDotsForOneMmOnScreen() * 5, w = vw.getViewWidth(), h = vw.getViewHeight();
		float vx = vw.convertToViewX(x) + off, vy = vw.convertToViewY(y) + off;
		id.onTouch(-1, fromX, fromY, -1, -1, w, h);
		id.onTouch(0, vx, vy, -1, -1, w, h);
		id.onTouch(1, vx, vy, -1, -1, w, h);
	}

	private void pickAt(double x, double y) {
		ViewAndWindow vw = app.draw.getInteractionDraw().getViewAndWindow();
		float off = vw.getDotsForOneMmOnScreen() * 5;
		drag(vw.convertToViewX(x) + off, vw.convertToViewY(y) + off, x, y);
	}

	/** A 4 by 3 room inside, corner (0, 0), made by Create Room in the efficient mode. */
	private void room() throws Exception {
		start("Efficient");
		app.pick(0, 0);
		enterValues("Create Room", "4", "3");
	}

	@Test
	public void wallsAndWallItems() throws Exception {
		start("Efficient");
		app.pick(0, 0);
		app.pick(6, 0);
		app.press("Wall");
		assertEquals("Wall((0.0, 0.0), (6.0, 0.0))", board());
		selectAt(3, 0);
		enterValues("Add Window", "0.5", "1");
		selectAt(3.75, 0);
		enterValues("Add Door", "0.2", "0.8");
		selectAt(4.25, 0);
		enterValues("Add Opening", "0.1", "0.3");
		assertEquals("Wall((0.5, 0.0), (0.0, 0.0)) Wall((1.7, 0.0), (1.5, 0.0)) Window((0.5, 0.0), (1.5, 0.0)) "
				+ "Wall((2.6, 0.0), (2.5, 0.0)) Door((1.7, 0.0), (2.5, 0.0)) Wall((2.9, 0.0), (6.0, 0.0)) "
				+ "WallOpening((2.6, 0.0), (2.9, 0.0))", board());
	}

	@Test
	public void rooms() throws Exception {
		room();
		assertEquals("Wall((0.0, 0.0), (0.0, 3.2)) Wall((0.0, 3.2), (4.2, 3.2)) Wall((4.2, 3.2), (4.2, 0.0)) "
				+ "Wall((4.2, 0.0), (0.0, 0.0))", board());
		selectAt(4.2, 1.6);
		enterValues("Add Door", "1", "0.9");
		// Beyond the door (4.2, 2.1)-(4.2, 1.2): depth, width and offset from the door's P0 end.
		String[][] appends = { { "Append Room", "2", "3", "0.5", "Wall((6.4, -0.5), (6.4, 2.7))" },
				{ "Append Room D", "1.5", "Wall((5.9, 1.1), (5.9, 2.2))" },
				{ "Append Room DW", "1.5", "2", "Wall((5.9, 0.0), (5.9, 2.2))" },
				{ "Append Room W", "2.5", "Wall((6.4, -0.5), (6.4, 2.2))" } };
		for (String[] a : appends) {
			selectAt(4.2, 1.65);
			enterValues(a[0], Arrays.copyOfRange(a, 1, a.length - 1));
			assertTrue(a[0] + ": " + board(), board().contains(a[a.length - 1]));
			assertTrue(new InducedRoom(new Point(5, 1.65), app.draw.getInteractionDraw().getBoard().getBoardItems()).getWalls() != null);
			app.press("Undo");
			app.press("Clear Selection");
		}
		app.pick(0, 0);
		selectAt(2.1, 0);
		enterValues("Extend Room", "1", "2", "0.5");
		assertTrue(board(), board().contains("Wall((0.0, 0.0), (0.5, 0.0)) Wall((0.5, 0.0), (0.5, -1.2)) "
				+ "Wall((0.5, -1.2), (2.7, -1.2)) Wall((2.7, -1.2), (2.7, 0.0)) Wall((2.7, 0.0), (4.2, 0.0))"));
	}

	@Test
	public void roomByPickEndsAtThePick() throws Exception {
		start("Efficient");
		app.pick(0, 0);
		app.press("Create Room");
		app.press("Touch Mode");
		pickAt(4.2, 3.2);
		app.press("Done");
		assertEquals("Wall((0.0, 0.0), (0.0, 3.2)) Wall((0.0, 3.2), (4.2, 3.2)) Wall((4.2, 3.2), (4.2, 0.0)) "
				+ "Wall((4.2, 0.0), (0.0, 0.0))", board());
	}

	@Test
	public void roomsInTheIntuitiveMode() throws Exception {
		start("Intuitive");
		app.press("Create Room");
		choose("Kitchen");
		assertEquals("Wall((2.5, 2.5), (2.5, 7.5)) Wall((2.5, 7.5), (7.5, 7.5)) Wall((7.5, 7.5), (7.5, 2.5)) "
				+ "Wall((7.5, 2.5), (2.5, 2.5)) Kitchen", board());
		assertEquals(4.8 * 4.8, roomArea().getComputedAreaNumber(), 1e-9);
		app.tap(2.5, 5);
		// One touch selects the wall: this mode selects no points in the main mode.
		app.press("Add Wall Item");
		choose("Door");
		app.tap(2.5, 5);
		app.press("Append Room");
		choose("Bedroom");
		assertTrue(board(), board().contains("Door((2.5, 4.5), (2.5, 5.5))") && board().contains("Wall((0.5, 4.0), (0.5, 6.0))")
				&& board().endsWith("Bedroom"));
		app.tap(5, 2.5);
		app.press("Extend Room");
		assertTrue(board(), board().contains("Wall((5.8, 2.5), (5.8, 0.8))"));
	}

	@Test
	public void roomAreas() throws Exception {
		room();
		app.pick(2, 1.5);
		app.press("Room Area");
		choose("Kitchen");
		assertEquals("Kitchen", roomArea().getName());
		assertEquals(12, roomArea().getComputedAreaNumber(), 1e-9);
		assertTrue(roomArea().getShowComputedArea());
		selectAt(2, 1.5);
		app.press("Change Name");
		enter("Change", "Pantry");
		selectAt(2, 1.5);
		app.press("Change Area Visibility");
		assertEquals("Pantry", roomArea().getName());
		assertFalse(roomArea().getShowComputedArea());
		assertEquals(12, roomArea().getComputedAreaNumber(), 1e-9);
	}

	@Test
	public void wallEditing() throws Exception {
		start("Efficient");
		app.pick(0, 0);
		app.pick(4, 0);
		app.press("Wall");
		selectAt(2, 0);
		app.press("Change Thickness");
		enter("Change", "0.3");
		assertEquals(0.15, ((Wall) items().get(0)).getWidthLeft(), 1e-9);
		selectAt(2, 0);
		app.press("Split");
		assertEquals("Wall((0.0, 0.0), (2.0, 0.0)) Wall((2.0, 0.0), (4.0, 0.0))", board());
		selectAt(1, 0);
		selectAt(3, 0);
		app.press("Join");
		assertEquals("Wall((0.0, 0.0), (4.0, 0.0))", board());
		selectAt(2, 0);
		enterValues("Add Door", "1", "1");
		selectAt(1.5, 0);
		app.press("Change Width");
		enter("Change", "0.8");
		assertEquals("Wall((1.0, 0.0), (0.0, 0.0)) Wall((1.8, 0.0), (4.0, 0.0)) Door((1.0, 0.0), (1.8, 0.0))", board());
		selectAt(1.4, 0);
		app.press("Change Hanging");
		pickAt(1.7, 0.8);
		app.press("Done");
		// Hinged at (1.8, 0.1) now, the handle of the door open at a right angle near the touch.
		assertEquals("(1.8, 0.9)", board(Arrays.<BoardItem> asList(((Door) items().get(2)).getPointOpenHandle())));
		selectAt(2.9, 0);
		ViewAndWindow vw = app.draw.getInteractionDraw().getViewAndWindow();
		drag(vw.convertToViewX(2.9), vw.convertToViewY(0), 2.9, 1);
		// The wall leaves its line; a plain wall, not a second door, links it to the door.
		assertEquals("Wall((1.0, 0.0), (0.0, 0.0)) Door((1.8, 0.0), (1.0, 0.0)) Wall((1.8, 0.0), (1.8, 1.0)) "
				+ "Wall((1.8, 1.0), (4.0, 1.0))", board());
	}

	/** Done before any pick performs the input's default values: the second Done of Add Door in touch mode. */
	@Test
	public void doneWithDefaultValues() throws Exception {
		start("Efficient");
		app.pick(0, 0);
		app.pick(4, 0);
		app.press("Wall");
		selectAt(2, 0);
		app.press("Add Door");
		app.press("Touch Mode");
		app.press("Done");
		app.press("Done");
		assertTrue(board(), board().contains("Door((0.0, 0.0), (1.0, 0.0))"));
	}

	/** On a fresh install, Insert Furniture at the selected point, then mid screen with nothing selected: the shipped counter chosen in the grid. */
	@Test
	public void insertFurniture() throws Exception {
		start("Efficient");
		java.io.File file = new java.io.File(app.draw.getContainer().getStorage().getDefaultTemplateFolder(), "Counter.privafen");
		app.pick(1, 1);
		for (int i = 0; i < 2; i++) {
			app.press("Insert Furniture");
			List<View> views = new ArrayList<View>();
			collect(ShadowDialog.getLatestDialog().getWindow().getDecorView(), views);
			for (View v : views) {
				if (v instanceof se.privafen.lib.ui.FileSelectorGrid) {
					int at = ((se.privafen.lib.ui.FileSelectorGrid) v).getFiles().indexOf(file);
					assertTrue(at >= 0);
					((se.privafen.lib.ui.FileSelectorGrid) v).performItemClick(null, at, at);
				}
			}
			shadowOf(Looper.getMainLooper()).idle();
			app.press("Clear Selection");
			app.press("Change Mode");
			choose("Intuitive");
		}
		String lines = "";
		for (BoardItem block : items()) {
			se.privafen.what.Line line = (se.privafen.what.Line) ((se.privafen.what.Block) block).getBlockItems().get(0);
			lines += board(Arrays.<BoardItem> asList(line.getP0(), line.getP1())) + " ";
		}
		Point mid = app.draw.getInteractionDraw().getViewAndWindow().getCenterPoint();
		assertEquals("(1.0, 1.0) (3.4, 1.0) " + board(Arrays.<BoardItem> asList(mid, mid.newAdd(new Point(2.4, 0)))) + " ", lines);
	}

	@Test
	public void joinInLineWallsAndSplitOverlappingWalls() throws Exception {
		app = AppHarness.start();
		ContextPerform c = app.draw.getInteractionDraw().newContextPerform(null);
		c.addItem(new Wall(new Point(0, 0), new Point(2, 0), 0.1, 0.2, null));
		c.addItem(new Wall(new Point(4, 0), new Point(2, 0), 0.2, 0.1, null));
		c.addItem(new Wall(new Point(4, 0), new Point(6, 0), 0.1, 0.1, null));
		c.addItem(new Wall(new Point(6, 0), new Point(8, 0), 0.1, 0.1, null));
		c.addItem(new Wall(new Point(8, 0), new Point(8, 2), 0.1, 0.1, null));
		c.addItem(new Wall(new Point(8, 0), new Point(9, 0), 0.1, 0.1, null));
		ActionAbstract.joinInLineWalls(c, c.boardItems);
		// Opposite directions with swapped sides join; other widths or a third wall at the point don't.
		assertEquals("Wall((0.0, 0.0), (4.0, 0.0)) Wall((4.0, 0.0), (8.0, 0.0)) Wall((8.0, 0.0), (8.0, 2.0)) "
				+ "Wall((8.0, 0.0), (9.0, 0.0))", board());
		items().clear();
		c.addItem(new Wall(new Point(0, 0), new Point(4, 0), 0.1, 0.1, null));
		c.addItem(new Window(new Point(3, 0), new Point(5, 0), 0.1, 0.1, null));
		c.addItem(new Wall(new Point(6, 0), new Point(1, 0), 0.1, 0.1, null));
		ActionAbstract.splitAndRemoveOverlappingWalls(c, c.boardItems);
		// Each stretch is kept once, the window winning over the walls.
		String[] kept = board().split(" (?=W)");
		Arrays.sort(kept);
		assertEquals("[Wall((0.0, 0.0), (1.0, 0.0)), Wall((1.0, 0.0), (3.0, 0.0)), Wall((6.0, 0.0), (5.0, 0.0)), "
				+ "Window((3.0, 0.0), (5.0, 0.0))]", Arrays.toString(kept));
	}

	@Test
	public void roomInductionAndArea() throws Exception {
		room();
		app.pick(2, 1.5);
		app.press("Room Area");
		choose("Kitchen");
		selectAt(4.2, 1.6);
		enterValues("Add Opening", "1", "0.9");
		// The opening closes the room as the wall did; an extension adds its floor to the area.
		assertEquals(12, roomArea().getComputedAreaNumber(), 1e-9);
		app.pick(0, 0);
		selectAt(2.1, 0);
		enterValues("Extend Room", "1", "2", "0.5");
		// 4 by 3, 2 by 1 and the 2 by 0.2 where the wall stood.
		assertEquals(14.4, roomArea().getComputedAreaNumber(), 1e-9);
		assertEquals(10, new InducedRoom(new Point(1, -1), app.draw.getInteractionDraw().getBoard().getBoardItems()).getWalls().size());
		assertNull(new InducedRoom(new Point(5, 1), app.draw.getInteractionDraw().getBoard().getBoardItems()).getWalls());
	}

	@Test
	public void wallItemsStayOnTheirWallWhenItMoves() throws Exception {
		start("Efficient");
		app.pick(0, 0);
		enterValues("Create Room", "4", "6");
		selectAt(4.2, 3.1);
		enterValues("Add Window", "1", "2");
		// The wall pieces and the window of the right wall, moved 1 to the right together.
		selectAt(4.2, 5.65);
		selectAt(4.2, 4.1);
		selectAt(4.2, 1.55);
		app.press("Move");
		enter("Move", "1", "0");
		assertEquals("Wall((0.0, 0.0), (0.0, 6.2)) Wall((0.0, 6.2), (5.2, 6.2)) Wall((5.2, 0.0), (0.0, 0.0)) "
				+ "Wall((5.2, 5.1), (5.2, 6.2)) Window((5.2, 5.1), (5.2, 3.1)) Wall((5.2, 3.1), (5.2, 0.0))", board());
	}
}
