/*
 * Plain JUnit checks of board geometry, with no Android runner: crossings and splits of lines,
 * circles and arcs; select and snap distances; the move, rotate, scale and mirror transforms; and
 * the counting and lookup rules of Selection. Items are built with null layers. A ContextPerform
 * with null collaborators and a factor of 1.0 collects moved points for the transforms that take
 * one. Points are compared with same and BoardItemDraw.containsSame rather than equals.
 */
package se.privafen.what;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.List;

import org.junit.Test;

import se.privafen.ui.ContextPerform;
import se.privafen.what.fp.Door;
import se.privafen.what.fp.Wall;
import se.privafen.what.fp.WallItem;

public class GeometryTest {

	private static Point p(double x, double y) {
		return new Point(x, y);
	}

	private static ContextPerform context() {
		// Only the last argument is set; the transforms below take this context with all the
		// others null.
		return new ContextPerform(null, null, null, null, null, null, null, null, 1.0);
	}

	/**
	 * Order does not matter, and calling it with no expected points asserts an empty list.
	 */
	private static void assertPoints(List<Point> actual, Point... expected) {
		assertEquals(actual.toString(), expected.length, actual.size());
		for (Point e : expected) {
			assertTrue(actual + " lacks " + e, BoardItemDraw.containsSame(actual, e));
		}
	}

	@Test
	public void lineLineCrossingTouchingApart() {
		Line a = new Line(p(0, 0), p(4, 0), null);
		Line b = new Line(p(2, -1), p(2, 1), null);
		// The segments cross at (2, 0), and splitting a there gives two lines that meet at that
		// point.
		assertPoints(a.interceptPointsOn(b), p(2, 0));
		List<? extends BoardItem> pieces = a.split(a.interceptPointsOn(b));
		assertEquals(2, pieces.size());
		assertTrue(((Line) pieces.get(0)).getP1().same(p(2, 0)) && ((Line) pieces.get(1)).getP0().same(p(2, 0)));
		// An end on the other line: only the other one is split there.
		Line t = new Line(p(1, 0), p(1, 3), null);
		assertPoints(t.interceptPointsOn(a), p(1, 0));
		// split returns null, not a one-piece list, for a point at the item's own end.
		assertNull(t.split(t.interceptPointsOn(a)));
		assertEquals(2, a.split(t.interceptPointsOn(a)).size());
		// Parallel, and crossing only where the infinite lines meet beyond the segment.
		assertPoints(a.interceptPointsOn(new Line(p(0, 1), p(4, 1), null)));
		assertPoints(a.interceptPointsOn(new Line(p(5, -1), p(5, 1), null)));
	}

	@Test
	public void circlesArcsAndLinesCrossingTouchingApart() {
		Circle c = new Circle(p(0, 0), 2, null);
		Arc upper = new Arc(p(0, 0), 2, 0, Math.PI, false, null);
		Line across = new Line(p(-3, 0), p(3, 0), null);
		assertPoints(c.interceptPointsOn(across), p(-2, 0), p(2, 0));
		// Two crossings cut the line into three pieces.
		assertEquals(3, across.split(across.interceptPointsOn(c)).size());
		List<? extends BoardItem> halves = c.split(c.interceptPointsOn(across));
		assertEquals(2, halves.size());
		// Splitting the circle at its two crossings gives two arcs, the first sweeping π.
		assertEquals(Math.PI, ((Arc) halves.get(0)).getSweepAngle(), 1e-9);
		// The line y 2 is tangent to the radius-2 circle: it touches at one point, and split gives
		// null for it.
		assertPoints(c.interceptPointsOn(new Line(p(-3, 2), p(3, 2), null)), p(0, 2));
		assertNull(c.split(c.interceptPointsOn(new Line(p(-3, 2), p(3, 2), null))));
		assertPoints(c.interceptPointsOn(new Line(p(-3, 3), p(3, 3), null)));
		// Only the crossing within the arc's sweep counts.
		Line vertical = new Line(p(0, -3), p(0, 3), null);
		// The vertical line meets the full circle at (0, 2) and (0, -2), but the arc from 0 to π
		// holds only the upper point.
		assertPoints(upper.interceptPointsOn(vertical), p(0, 2));
		List<? extends BoardItem> quarters = upper.split(upper.interceptPointsOn(vertical));
		assertEquals(2, quarters.size());
		assertTrue(((Arc) quarters.get(0)).getP2().same(p(0, 2)));
		assertEquals(Math.PI / 2, ((Arc) quarters.get(1)).getSweepAngle(), 1e-9);
		// Circle with circle and arc: crossing, touching, apart, concentric.
		double h = Math.sqrt(4 - 1.5 * 1.5);
		assertPoints(c.interceptPointsOn(new Circle(p(3, 0), 2, null)), p(1.5, h), p(1.5, -h));
		assertPoints(upper.interceptPointsOn(new Circle(p(3, 0), 2, null)), p(1.5, h));
		// Centres 4 apart touch at (2, 0), centres 5 apart do not meet, and concentric circles
		// give no points.
		assertPoints(c.interceptPointsOn(new Circle(p(4, 0), 2, null)), p(2, 0));
		assertPoints(c.interceptPointsOn(new Circle(p(5, 0), 2, null)));
		assertPoints(c.interceptPointsOn(new Circle(p(0, 0), 1, null)));
	}

	@Test
	public void snapAndSelectDistances() {
		Line l = new Line(p(0, 0), p(4, 0), null);
		// Select distance is measured to the segment: 3 above its middle, 2 beyond the end at (6,
		// 0). distance for (6, 3) is 3, to the infinite line, not sqrt(13) to the end.
		assertEquals(3, l.getSelectDistance(p(2, 3), null, null), 1e-9);
		assertEquals(2, l.getSelectDistance(p(6, 0), null, null), 1e-9);
		assertEquals(3, l.distance(p(6, 3)), 1e-9);
		Arc upper = new Arc(p(0, 0), 2, 0, Math.PI, false, null);
		// (0, 3) is 1 above the arc's top. (0, -3) lies outside the sweep, so the nearest point is
		// an end: sqrt(2² + 3²) = sqrt(13).
		assertEquals(1, upper.getSelectDistance(p(0, 3), null, null), 1e-9);
		assertEquals(Math.sqrt(13), upper.getSelectDistance(p(0, -3), null, null), 1e-9);
		// The centre is a snap point but not a select point; the select points are the two ends
		// and the middle of the sweep.
		assertTrue(BoardItemDraw.containsSame(upper.getSnapToPoints(), p(0, 0)));
		assertFalse(BoardItemDraw.containsSame(upper.getSelectPoints(), p(0, 0)));
		assertPoints(upper.getSelectPoints(), p(2, 0), p(-2, 0), p(0, 2));
		Circle c = new Circle(p(0, 0), 2, null);
		// For a circle, the centre is a radius, 2, away, and (3, 0) is 1 from the rim.
		assertEquals(2, c.getSelectDistance(p(0, 0), null, null), 1e-9);
		assertEquals(1, c.getSelectDistance(p(3, 0), null, null), 1e-9);
	}

	@Test
	public void moveRotateScaleMirror() {
		ContextPerform c = context();
		Line moved = (Line) new Line(p(0, 0), p(4, 0), null).moveItem(p(1, 2), c);
		assertTrue(moved.getP0().same(p(1, 2)) && moved.getP1().same(p(5, 2)));
		// Moving records both end points among the context's moved points.
		assertEquals(2, c.getPointsMoved().size());
		Line turned = (Line) new Line(p(1, 0), p(2, 0), null).rotateItem(p(0, 0), Math.PI / 2, c);
		assertTrue(turned.getP0().same(p(0, 1)) && turned.getP1().same(p(0, 2)));
		// A rotation by π/2 takes the upper half's ends to (0, 2) and (0, -2), and the arc then
		// passes through (-2, 0).
		Arc arc = (Arc) new Arc(p(0, 0), 2, 0, Math.PI, false, null).rotateItem(p(0, 0), Math.PI / 2, c);
		assertTrue(arc.getP1().same(p(0, 2)) && arc.getP2().same(p(0, -2)) && arc.onLine(p(-2, 0)));
		// Mirroring turns the direction: the quarter from (2,0) to (0,2) runs from (0,2) to (-2,0).
		Arc mirrored = (Arc) new Arc(p(0, 0), 2, 0, Math.PI / 2, false, null).mirrorItem(p(0, 0), p(0, 1), null, null);
		assertTrue(mirrored.getP1().same(p(0, 2)) && mirrored.getP2().same(p(-2, 0)));
		// The mirrored arc no longer contains (2, 0).
		assertFalse(mirrored.onLine(p(2, 0)));
		Circle scaled = (Circle) new Circle(p(1, 0), 1, null).scaleItem(p(0, 0), 2, null, c);
		assertTrue(scaled.getCenter().same(p(2, 0)));
		assertEquals(2, scaled.getRadius(), 1e-9);
		// Scaling by 2 along the direction (1, 0) only stretches the circle into an ellipse with
		// half-axes 2 and 1.
		Ellipse stretched = (Ellipse) new Circle(p(0, 0), 1, null).scaleItem(p(0, 0), 2, p(1, 0), c);
		assertTrue(stretched.onLine(p(2, 0)) && stretched.onLine(p(0, 1)) && !stretched.onLine(p(1, 0)));
		// An arc so becomes its elliptic arc, mirrored by a negative factor: (2, 0) to (0, 1) or (0, 1) to (-2, 0).
		Arc quarter = new Arc(p(0, 0), 1, 0, Math.PI / 2, false, null);
		Ellipse right = (Ellipse) quarter.scaleItem(p(0, 0), 2, p(1, 0), c);
		Ellipse left = (Ellipse) quarter.scaleItem(p(0, 0), -2, p(1, 0), c);
		// Midpoints of the stretched quarter on either side: (cos 45°, sin 45°) with x doubled to
		// ±sqrt(2), and y sqrt(0.5).
		Point rightMid = p(Math.sqrt(2), Math.sqrt(0.5)), leftMid = p(-Math.sqrt(2), Math.sqrt(0.5));
		// The ellipse's select point at index 1 on the right, or at index 2 on the left, is the
		// scaled image of the quarter's start (1, 0).
		assertTrue(right.onLine(rightMid) && !right.onLine(leftMid) && right.getSelectPoints().get(1).same(p(2, 0)));
		assertTrue(left.onLine(leftMid) && !left.onLine(rightMid) && left.getSelectPoints().get(2).same(p(-2, 0)));
		// Scaling by 3 along x about (1, 0): x 1 stays, x 3 goes to 1 + 3·2 = 7, and y is
		// unchanged.
		Line scaledLine = (Line) new Line(p(1, 1), p(3, 1), null).scaleItem(p(1, 0), 3, p(1, 0), c);
		assertTrue(scaledLine.getP0().same(p(1, 1)) && scaledLine.getP1().same(p(7, 1)));
		// A selected point is the reference of these actions, never an item they change.
		Point ref = p(0, 0);
		assertFalse(ref.canMove() || ref.canRotate() || ref.canScale() || ref.canCopy() || ref.canMirror());
	}

	@Test
	public void selectionRules() {
		Selection s = new Selection(null);
		Wall wall = new Wall(p(0, 0), p(4, 0), 0.1, 0.1, null);
		Door door = new Door(p(1, 0), p(2, 0), 0.1, 0.1, false, null);
		Point first = p(0, 0);
		Point second = p(4, 0);
		// first is selected twice, and a count of 4 shows that the repeat adds nothing.
		s.select(first);
		s.select(wall);
		s.select(door);
		s.select(second);
		s.select(first);
		assertEquals(4, s.getCountItems());
		assertEquals(1, s.getCountEquals(Wall.class));
		assertEquals(2, s.getCountExtends(WallItem.class));
		assertEquals(0, s.getCountEquals(WallItem.class));
		// getItemEquals counts from 1 in selection order and gives null past the last match; first
		// keeps the place of its first selection.
		assertSame(first, s.getItemEquals(Point.class, 1));
		assertSame(second, s.getItemEquals(Point.class, 2));
		assertNull(s.getItemEquals(Point.class, 3));
		// The extends count of 2 takes in both the wall and the door, while no item is exactly a
		// WallItem; the door is the second such item.
		assertSame(door, s.getItemExtends(WallItem.class, 2));
		// The last selection is second, so selecting first again does not move it to the end.
		assertSame(second, s.getLastSelection());
		// Selection is by identity: a point at the same place is another point.
		assertFalse(s.isSelected(p(0, 0)));
		// The clone is independent: unselecting in s leaves the clone with 4 items and first still
		// first.
		Selection clone = s.cloneSelection();
		s.unselect(first);
		assertEquals(3, s.getCountItems());
		assertEquals(4, clone.getCountItems());
		assertSame(first, clone.getFirstSelection());
	}
}
