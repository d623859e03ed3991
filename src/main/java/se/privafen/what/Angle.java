/*
 * Measures the angle at a vertex between two legs and labels it, built from four points: the
 * vertex, one point on each leg and the select point. getArc derives the measuring arc from those
 * points on each call, and both hit testing and drawing use it. Every transform returns a new
 * Angle made from the four transformed points on the same layer. Replacing a point moves only the
 * vertex and the leg points. Drawing adds the arc, leg extensions where needed, a label with the
 * sweep in the configured degree type, and then the select markers.
 */
package se.privafen.what;

import java.util.ArrayList;
import java.util.List;

import se.privafen.ctrl.ViewAndWindow;
import se.privafen.ui.BrushLine;
import se.privafen.ui.BrushText;
import se.privafen.ui.ContextDraw;
import se.privafen.ui.ContextPerform;
import se.privafen.ui.ScreenItemFactory;

/**
 * Measure of the angle at center between the legs toward p1 and p2. The arc is drawn through the
 * select point, on the side of the legs where the select point lies, and the text at the select point.
 */
public class Angle extends BoardItemDraw {

	public static final String TAG_ID = "Angle";

	private final Point center;
	private final Point p1;
	private final Point p2;
	private final Point select;
	/**
	 * Filled once by the constructor, in the order vertex, leg 1, leg 2, select point.
	 * getSelectPoints returns this list itself, not a copy.
	 */
	private final List<Point> selectPoints = new ArrayList<Point>(4);

	public Angle(Point center, Point p1, Point p2, Point select, Layer layer) {
		super(layer);
		this.center = center;
		this.p1 = p1;
		this.p2 = p2;
		this.select = select;
		selectPoints.add(center);
		selectPoints.add(p1);
		selectPoints.add(p2);
		selectPoints.add(select);
	}

	public Point getCenter() {
		return center;
	}

	public Point getP1() {
		return p1;
	}

	public Point getP2() {
		return p2;
	}

	public Point getSelect() {
		return select;
	}

	/**
	 * The measuring arc: from leg 1 to leg 2 counter-clockwise when the select point lies in
	 * between, otherwise from leg 2 to leg 1.
	 */
	public Arc getArc() {
		// Both leg angles are read from the vertex. The sweep is the counter-clockwise turn from
		// leg 1 to leg 2, and as is the turn from leg 1 to the select point.
		double a1 = p1.newSubtract(center).getAngle();
		double a2 = p2.newSubtract(center).getAngle();
		double sweep = normalizeAngle(a2 - a1);
		double as = normalizeAngle(select.newSubtract(center).getAngle() - a1);
		// The radius is the select point's distance from the vertex, so the arc always passes
		// through the select point.
		double r = select.distance(center);
		// Example: a1 = 0, a2 = π/2, so the sweep is π/2. With the select point at π/4, as = π/4 ≤
		// π/2, and the arc runs from 0 through π/2.
		if (as <= sweep) {
			return new Arc(center, r, a1, sweep, false, null);
		}
		// With the select point at π instead, as = π > π/2, so the arc starts at leg 2 (π/2) and
		// sweeps 3π/2, the other side of the legs, which contains π.
		return new Arc(center, r, a2, 2 * Math.PI - sweep, false, null);
	}

	@Override
	public String getTagId() {
		return TAG_ID;
	}

	@Override
	public BoardItem newBoardItem(Layer newLayer) {
		return new Angle(center, p1, p2, select, newLayer);
	}

	@Override
	public List<Point> getSelectPoints() {
		return selectPoints;
	}

	@Override
	public double getSelectDistance(Point p, ContextDraw context, ViewAndWindow vw) {
		// Only the select point and the arc count for hits; the legs themselves are not tested.
		return Math.min(p.distance(select), getArc().getSelectDistance(p, context, vw));
	}

	@Override
	public boolean canSplit() {
		return false;
	}

	@Override
	public BoardItem rotateItem(Point aroundRef, double angle, ContextPerform c) {
		return new Angle(center.newRotate(aroundRef, angle), p1.newRotate(aroundRef, angle), p2.newRotate(aroundRef, angle),
				select.newRotate(aroundRef, angle), getLayer());
	}

	@Override
	public BoardItem copyItem(Point offsetFromOrigo, BoardItems itemsOnBoard, LayerHandler layers) {
		return new Angle(center.newAdd(offsetFromOrigo), p1.newAdd(offsetFromOrigo), p2.newAdd(offsetFromOrigo),
				select.newAdd(offsetFromOrigo), getLayer());
	}

	@Override
	public BoardItem mirrorItem(Point firstPointOfLine, Point secondPointOfLine, BoardItems itemsOnBoard,
			LayerHandler layers) {
		return new Angle(center.mirror(firstPointOfLine, secondPointOfLine), p1.mirror(firstPointOfLine, secondPointOfLine),
				p2.mirror(firstPointOfLine, secondPointOfLine), select.mirror(firstPointOfLine, secondPointOfLine), getLayer());
	}

	@Override
	public BoardItem moveItem(Point moveRel, ContextPerform c) {
		return new Angle(center.newAdd(moveRel), p1.newAdd(moveRel), p2.newAdd(moveRel), select.newAdd(moveRel), getLayer());
	}

	@Override
	public BoardItem scaleItem(Point constantPoint, double factor, Point direction, ContextPerform c) {
		return new Angle(center.scale(constantPoint, factor, direction), p1.scale(constantPoint, factor, direction),
				p2.scale(constantPoint, factor, direction), select.scale(constantPoint, factor, direction), getLayer());
	}

	/**
	 * The measure follows the vertex and leg points it measures.
	 */
	@Override
	public BoardItem notifyPointReplacement(ContextPerform c, Point replacePoint, Point withPoint) {
		// The select point is never matched. Replacing only that point returns null, and a moved
		// vertex keeps the old select point, which changes the arc's radius.
		boolean rc = center.same(replacePoint);
		boolean r1 = p1.same(replacePoint);
		boolean r2 = p2.same(replacePoint);
		if (!rc && !r1 && !r2) {
			return null;
		}
		return new Angle(rc ? withPoint : center, r1 ? withPoint : p1, r2 ? withPoint : p2, select, getLayer());
	}

	@Override
	public void createScreenItem(ContextDraw c, ScreenItemFactory sif, boolean selected) {
		BrushLine bl = c.newBrushLine(getLayer(), selected);
		BrushText bt = c.newBrushText(getLayer(), selected);
		Arc arc = getArc();
		sif.createArc(c, arc, bl);
		// Legs shorter than the arc radius are drawn out to the arc.
		if (center.distance(p1) < arc.getRadius()) {
			// Draws from the leg point outward along the leg to the arc. Example: vertex (0,0), p1
			// (1,0), radius 3 gives a line from (1,0) to (3,0).
			sif.createLine(c, p1, p1.newSubtract(center).newLength(arc.getRadius()).newAdd(center), bl);
		}
		if (center.distance(p2) < arc.getRadius()) {
			sif.createLine(c, p2, p2.newSubtract(center).newLength(arc.getRadius()).newAdd(center), bl);
		}
		// The label is the arc's sweep, not the turn from p1 to p2, so it shows the side the
		// select point chose.
		String text = c.getContainer().getInteractionSettings().getDegreeType().convertFromRadianToType(arc.getSweepAngle());
		double w = sif.measureTextWidthDraw(c, bt, text);
		// Lifts the label by 0.3 of the text brush's height above the select point.
		Point up = new Point(0, bt.getHeightDraw() * 0.3);
		// The label is always horizontal and centred on the select point. Example: w = 4 runs it
		// from select + (-2, 0.3h) to select + (2, 0.3h).
		sif.createTextOnLine(c, select.newAdd(new Point(-w / 2, 0)).newAdd(up), select.newAdd(new Point(w / 2, 0)).newAdd(up),
				text, bt);
		createScreenItemSelectPoints(c, sif);
	}
}
