/*
 * Checks how ViewAndWindow maps between board and view on a 200 by 100 view that shows the board
 * window 0..10 by 0..10, and how zooming and fitting change that mapping.
 */
package se.privafen.ctrl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Collections;

import org.junit.Test;

import se.privafen.what.Dimension;
import se.privafen.what.Line;
import se.privafen.what.Point;

public class ViewAndWindowTest {

	private static ViewAndWindow view() {
		ViewAndWindow vw = new ViewAndWindowLoader(null);
		vw.setViewSize(200, 100);
		vw.setBoardWindow(0, 0, 10, 10);
		return vw;
	}

	private static void assertAt(ViewAndWindow vw, Point board, float x, float y) {
		assertEquals(x, vw.convertToViewX(board.x()), 1e-3);
		assertEquals(y, vw.convertToViewY(board.y()), 1e-3);
	}

	@Test
	public void boardToScreenAndBack() {
		// The scale is min(200/10, 100/10) = 10, so the window spans 100 px, centred from x 50 to
		// 150; (60, 30) maps back to ((60-50)/10, (100-30)/10) = (1, 7).
		ViewAndWindow vw = view();
		// One scale for both axes, the window centred, board y up and view y down.
		assertAt(vw, new Point(0, 0), 50, 100);
		assertAt(vw, new Point(10, 10), 150, 0);
		Point p = vw.convertToBoardPoint(60, 30);
		assertTrue(p.same(new Point(1, 7)));
		assertAt(vw, p, 60, 30);

		vw.zoom(2, 60, 30);
		assertAt(vw, p, 60, 30);
		assertEquals(20, vw.getBoardToViewScale(), 1e-9);
		// Zooming by 2 about (60, 30) keeps (1, 7) there; (2, 7) is one board unit to the right,
		// 20 px, at x 80.
		assertAt(vw, new Point(2, 7), 80, 30);

	}

	@Test
	public void expandWindowToFit() {
		ViewAndWindow vw = view();
		vw.expandWindowToFit(5, 5, ViewAndWindow.WINDOW_TAKE_PERCENT);
		assertEquals(10, vw.getBoardToViewScale(), 1e-9);

		vw.expandWindowToFit(Collections.singletonList(new Line(new Point(0, 0), new Point(30, -4), null)));
		Dimension visible = vw.getBoardWindowDimension();
		// At scale 10 the view showed x -5..15 and y 0..10, whose corners the next assert checks;
		// 5 % margins on each side leave the middle 90 %.
		double mx = visible.getWidth() * 0.05;
		double my = visible.getHeight() * 0.05;
		// The old visible window stays visible, and the new point lies within its middle 90 %.
		assertTrue(visible.isInOrOnEdge(new Point(-5, 10)) && visible.isInOrOnEdge(new Point(15, 0)));
		assertTrue(visible.getMaxX() - mx >= 30 - 1e-9 && visible.getMinY() + my <= -4 + 1e-9);
	}
}
