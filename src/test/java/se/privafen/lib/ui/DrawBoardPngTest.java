package se.privafen.lib.ui;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import se.privafen.ctrl.InteractionDraw;
import se.privafen.ui.ContextPerform;
import se.privafen.ui.RgbColor;
import se.privafen.what.Arc;
import se.privafen.what.Board;
import se.privafen.what.Circle;
import se.privafen.what.Distance;
import se.privafen.what.Layer;
import se.privafen.what.LineType;
import se.privafen.what.Line;
import se.privafen.what.Point;
import se.privafen.what.Text;

/**
 * A line, an arc, a circle, a text and a distance drawn by TouchDrawController.onDraw into
 * ViewAndWindowImagePng as Share as PNG does it (white page, colours inverted at export).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DrawBoardPngTest {

	private Bitmap image;
	private ViewAndWindowImagePng view;

	@Test
	public void boardDrawnWhereItsItemsAreInTheirLayerColours() throws Exception {
		AppHarness h = AppHarness.start();
		InteractionDraw id = h.draw.getInteractionDraw();
		// The screen's own frames would build the screen items for the screen, not for the export.
		id.stopDrawWorker();
		Board board = id.getBoard();
		Layer red = new Layer("Red", new RgbColor(1, 0, 0), 10, 0.05, false, 0.02, true, LineType.LINE_TYPE_CONTINUOUS, 0.2, false);
		Layer blue = red.cloneLayer("Blue");
		blue.setRgbColor(new RgbColor(0, 0, 1));
		Layer text = board.getLayerHandler().getLayer("Text");
		text.setTextHeight(0.5);
		text.setTextHeightIsRelative(false);
		// Wide lines, so that antialiasing leaves their colour whole in the middle.
		for (Layer l : new Layer[] { board.getLayerHandler().getLayerDraw(), board.getLayerHandler().getLayerDimension() }) {
			l.setLineWidth(0.05);
			l.setLineWidthIsRelative(false);
		}
		ContextPerform c = id.newContextPerform(null);
		c.addItem(new Line(new Point(0, 0), new Point(4, 0), board.getLayerHandler().getLayerDraw()));
		c.addItem(new Arc(new Point(2, 0), 1.5, 0, Math.PI, false, red));
		c.addItem(new Circle(new Point(6, 2), 1, blue));
		c.addItem(new Text(new Point(1, 4), 0, "HHH", Text.ALIGN_CENTER, text));
		c.addItem(new Distance(new Point(0, -1), new Point(4, -1), Distance.TYPE_HORIZONTAL, 0,
				board.getLayerHandler().getLayerDimension()));
		c.boardItems.notifyPointReplacementAndRecomputeInducedVariables(c);

		view = new ViewAndWindowImagePng(id.getContainer(), h.draw.getDrawView()).initiateSurroundingImage(board, 0.2,
				false, true);
		id.getTouchDrawController().onDraw(view);
		image = view.getBitmap();
		new File("target/screens").mkdirs();
		try (FileOutputStream out = new FileOutputStream("target/screens/board-png-test.png")) {
			image.compress(Bitmap.CompressFormat.PNG, 100, out);
		}

		int black = Color.BLACK;
		assertTrue("line", found(1, 0, 1, 0, black));
		assertTrue("arc top", found(2, 1.5, 2, 1.5, Color.RED));
		assertFalse("arc is the upper half", found(2, -1.5, 2, -1.5, Color.RED));
		assertTrue("circle", found(7, 2, 7, 2, Color.BLUE) && found(6, 3, 6, 3, Color.BLUE));
		assertFalse("circle centre", found(6, 2, 6, 2, Color.BLUE));
		// A centred text ends at its point (Text puts both ends of its line one text width away).
		assertTrue("text", found(0.2, 4.05, 0.9, 4.3, black));
		// The dimension line of the distance lies above the measured points, in the dimension
		// layer's yellow inverted.
		assertTrue("distance", found(1, -0.95, 1, -0.1, Color.rgb(0, 0, 153)));
		// An export draws no buttons: the top right corner stays page white.
		assertTrue(close(image.getPixel(image.getWidth() - 5, 5), Color.WHITE));
	}

	/** A pixel of the colour (lines are antialiased) within 3 dots of the board box. */
	private boolean found(double x0, double y0, double x1, double y1, int color) {
		int vx0 = (int) view.convertToViewX(x0) - 3, vx1 = (int) view.convertToViewX(x1) + 3;
		int vy0 = (int) view.convertToViewY(y1) - 3, vy1 = (int) view.convertToViewY(y0) + 3;
		for (int x = Math.max(vx0, 0); x <= Math.min(vx1, image.getWidth() - 1); x++) {
			for (int y = Math.max(vy0, 0); y <= Math.min(vy1, image.getHeight() - 1); y++) {
				if (close(image.getPixel(x, y), color)) {
					return true;
				}
			}
		}
		return false;
	}

	private static boolean close(int a, int b) {
		return Math.abs(Color.red(a) - Color.red(b)) < 100 && Math.abs(Color.green(a) - Color.green(b)) < 100
				&& Math.abs(Color.blue(a) - Color.blue(b)) < 100;
	}
}
