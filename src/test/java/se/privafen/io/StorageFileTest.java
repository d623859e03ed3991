/*
 * Tests that drawings survive storage. The first test puts one item of each kind on a board, saves
 * it, reloads it through a second container and compares the item classes, the item count and the
 * XML from the board tag converter. The second test loads a hand-written version 1.0 file. It then
 * writes the reloaded board back as XML, deletes one line's end point and checks that loading
 * skips only that line. The helpers create containers, turn boards into XML or class-name lists,
 * and write raw text into the working drawings folder.
 */
package se.privafen.io;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import se.privafen.ctrl.Container;
import se.privafen.lib.ctrl.PrivafenApplication;
import se.privafen.what.Angle;
import se.privafen.what.Arc;
import se.privafen.what.Area;
import se.privafen.what.Block;
import se.privafen.what.Board;
import se.privafen.what.BoardItem;
import se.privafen.what.Circle;
import se.privafen.what.Distance;
import se.privafen.what.Ellipse;
import se.privafen.what.Layer;
import se.privafen.what.LayerHandler;
import se.privafen.what.Line;
import se.privafen.what.Point;
import se.privafen.what.Text;
import se.privafen.what.TextArrow;
import se.privafen.what.fp.Door;
import se.privafen.what.fp.RoomArea;
import se.privafen.what.fp.Wall;
import se.privafen.what.fp.WallOpening;
import se.privafen.what.fp.Window;

/**
 * The drawing file on storage: version 2.0 written and read back, version 1.0 read, a bad item skipped.
 */
@RunWith(RobolectricTestRunner.class)
public class StorageFileTest {

	/**
	 * Each call builds a new container from the running application and calls initiate on it
	 * before returning, so the storage and board the tests reach through it are set up.
	 */
	private static Container container() {
		Container c = ((PrivafenApplication) RuntimeEnvironment.getApplication()).createNewContainer();
		c.initiate(-1.0F, -1.0F);
		return c;
	}

	/**
	 * The text holds every attribute the converter writes, so comparing two of these strings
	 * checks values and not just item kinds.
	 */
	private static String xml(Board board) throws Exception {
		StringWriter w = new StringWriter();
		board.getContainer().getStorage().getBoardTagConverter().convertBoardToTag(board).writeXml(w);
		return w.toString();
	}

	/**
	 * Class names in board order, so list equality checks both which kinds were loaded and their
	 * order.
	 */
	private static List<String> kinds(Board board) {
		List<String> kinds = new ArrayList<String>();
		for (BoardItem item : board.getBoardItems().getItems()) {
			kinds.add(item.getClass().getSimpleName());
		}
		return kinds;
	}

	@Test
	public void everyKindOfItemSurvivesSaveAndLoad() throws Exception {
		Container c = container();
		StorageFile storage = c.getStorage();
		Board board = c.getInteractionDraw().getBoard();
		LayerHandler lh = board.getLayerHandler();
		Layer draw = lh.getLayerDraw();
		Layer dim = lh.getLayerDimension();
		Layer walls = lh.getLayer("Wall Items");
		// There are sixteen top-level items, which matches the count asserted after loading. The
		// Block wraps its own line and circle, and the walls, window, opening and door share one
		// layer.
		List<BoardItem> items = Arrays.<BoardItem> asList(
				new Point(1, 2),
				new Line(new Point(0, 0), new Point(10, 5), draw),
				new Circle(new Point(3, 3), 2.5, draw),
				new Arc(new Point(5, 5), 2.0, 0.25, 1.5, false, draw),
				new Ellipse(new Point(-4, 2), 1.5, new Point(2, 1), true, draw),
				new Distance(new Point(0, -1), new Point(6, -1), Distance.TYPE_HORIZONTAL, 2, dim),
				new Text(new Point(2, 8), 0.5, "Hall", Text.ALIGN_RIGHT, lh.getLayer("Text")),
				new TextArrow(new Point(1, 1), new Point(4, 6), "Note", dim),
				new Angle(new Point(0, 0), new Point(3, 0), new Point(0, 3), new Point(1, 1), dim),
				new Block(Arrays.<BoardItem> asList(new Line(new Point(20, 0), new Point(22, 2), draw),
						new Circle(new Point(21, 1), 0.5, draw)), new Point(0, 1), 1, 2, 3, 1),
				new Area(Arrays.asList(new Point(30, 0), new Point(34, 0), new Point(32, 3)), lh.getLayer("Area Cold")),
				new Wall(new Point(0, 20), new Point(10, 20), 0.1, 0.05, walls),
				new Window(new Point(1, 20), new Point(2, 20), 0.1, 0.05, walls),
				new WallOpening(new Point(3, 20), new Point(4, 20), 0.1, 0.05, walls),
				new Door(new Point(6, 20), new Point(7, 20), 0.1, 0.05, false, walls),
				new RoomArea(new Point(5, 15), "Kitchen", lh.getLayer("Area Living"), lh.getLayer("Text"), false));
		board.getBoardItems().addAllItems(c.getInteractionDraw().newContextPerform(null), items);
		// The mode is set before the snapshot, so whatever part of it the converter writes must
		// also come back from the file.
		board.setActionMode(1);
		String before = xml(board);

		storage.saveDrawing(board);
		// A separate container reads the saved file, so the result comes from what was written to
		// board.getFile() and not from the first container's state.
		Board loaded = container().getStorage().loadDrawing(board.getFile(), null, false);

		assertEquals(kinds(board), kinds(loaded));
		assertEquals(16, loaded.getBoardItems().getTotalItemCount());
		assertEquals(before, xml(loaded));
	}

	/**
	 * The text is written as UTF-8 and replaces any file of that name in the working drawings
	 * folder.
	 */
	private static File write(Container c, String name, String text) throws Exception {
		File file = new File(c.getStorage().getWorkingDrawingsFolder(), name);
		FileOutputStream out = new FileOutputStream(file);
		out.write(text.getBytes("UTF-8"));
		out.close();
		return file;
	}

	@Test
	public void version1IsReadAndABadItemIsSkipped() throws Exception {
		Container c = container();
		// In this 1.0 layout a layer is declared once with an id, and each item refers to it
		// through its layer attribute, with points nested inside.
		File v1 = write(c, "old.privafen", "<?xml version=\"1.0\"?>"
				+ "<tns:Drawing xmlns:tns=\"http://se.privafen\" version=\"1.0\">"
				+ "<tns:Layer id=\"7\" name=\"Walls\" lineWidth=\"0\" lineWidthIsRelative=\"false\" lineTypeId=\"0\""
				+ " textHeight=\"0.02\" textHeightIsRelative=\"true\" brushRed=\"1\" brushGreen=\"0\" brushBlue=\"0\"/>"
				+ "<tns:Line layer=\"7\"><tns:Point x=\"0\" y=\"0\"/><tns:Point x=\"4\" y=\"3\"/></tns:Line>"
				+ "<tns:Circle layer=\"7\" radius=\"2\"><tns:Point x=\"1\" y=\"1\"/></tns:Circle>"
				+ "<tns:Text layer=\"7\" text=\"Old\"><tns:Point x=\"1\" y=\"1\"/></tns:Text>"
				+ "</tns:Drawing>");
		Board old = c.getStorage().loadDrawing(v1, null, false);
		assertEquals(Arrays.asList("Line", "Circle", "Text"), kinds(old));
		Line line = (Line) old.getBoardItems().getItems().get(0);
		assertEquals("Walls", line.getLayer().getName());
		// The line runs from (0, 0) to (4, 3), so its length is 5 only if both points were read.
		assertEquals(5.0, line.getP0().distance(line.getP1()), 1e-9);

		// A 2.0 file with a line that lacks its end point: the circle after it still loads.
		String saved = xml(old);
		// Group 1 keeps the first Line's opening tag and first Point, and the Point after them is
		// dropped. This makes a broken file in the format the current writer produces.
		File bad = write(c, "bad.privafen", saved.replaceFirst("(<tns:Line[^>]*>\\s*<tns:Point[^>]*/>)\\s*<tns:Point[^>]*/>", "$1"));
		Board rest = c.getStorage().loadDrawing(bad, null, false);
		assertEquals(Arrays.asList("Circle", "Text"), kinds(rest));
		// The layer still loads even though the only line drawn on it was skipped.
		assertTrue(rest.getLayerHandler().getLayer("Walls") != null);
	}
}
