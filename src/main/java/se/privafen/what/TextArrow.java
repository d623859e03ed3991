/*
 * Models a text with a leader line from a text point to an arrow head. Every move, rotate, copy,
 * mirror and scale transforms both points and builds a new TextArrow with the same text and layer.
 * A point replacement moves only the arrow head. Drawing puts down the leader line, two barbs at
 * the head, and the text on the side of the text point away from the arrow, and then the select
 * points.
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
 * A text with a leader line from the text point to an arrow head.
 */
public class TextArrow extends BoardItemDraw {

	public static final String TAG_ID = "TextArrow";

	private final Point arrowHead;
	private final Point textPoint;
	private final String text;
	/**
	 * Filled by the constructor with the arrow head first and then the text point; getSelectPoints
	 * hands out this list itself.
	 */
	private final List<Point> selectPoints = new ArrayList<Point>(2);

	public TextArrow(Point arrowHead, Point textPoint, String text, Layer layer) {
		super(layer);
		this.arrowHead = arrowHead;
		this.textPoint = textPoint;
		this.text = text;
		selectPoints.add(arrowHead);
		selectPoints.add(textPoint);
	}

	public Point getPointArrawHead() {
		return arrowHead;
	}

	public Point getPointText() {
		return textPoint;
	}

	public String getText() {
		return text;
	}

	@Override
	public String getTagId() {
		return TAG_ID;
	}

	@Override
	public BoardItem newBoardItem(Layer newLayer) {
		return new TextArrow(arrowHead, textPoint, text, newLayer);
	}

	@Override
	public List<Point> getSelectPoints() {
		return selectPoints;
	}

	@Override
	public double getSelectDistance(Point p, ContextDraw context, ViewAndWindow vw) {
		// Only the two points enter the measure, so the width of the text does not widen the area
		// where the item can be picked.
		return Line.computeSelectDistance(p, arrowHead, textPoint);
	}

	@Override
	public boolean canSplit() {
		return false;
	}

	@Override
	public BoardItem rotateItem(Point aroundRef, double angle, ContextPerform c) {
		return new TextArrow(arrowHead.newRotate(aroundRef, angle), textPoint.newRotate(aroundRef, angle), text, getLayer());
	}

	@Override
	public BoardItem copyItem(Point offsetFromOrigo, BoardItems itemsOnBoard, LayerHandler layers) {
		return new TextArrow(arrowHead.newAdd(offsetFromOrigo), textPoint.newAdd(offsetFromOrigo), text, getLayer());
	}

	@Override
	public BoardItem mirrorItem(Point firstPointOfLine, Point secondPointOfLine, BoardItems itemsOnBoard,
			LayerHandler layers) {
		return new TextArrow(arrowHead.mirror(firstPointOfLine, secondPointOfLine),
				textPoint.mirror(firstPointOfLine, secondPointOfLine), text, getLayer());
	}

	@Override
	public BoardItem moveItem(Point moveRel, ContextPerform c) {
		return new TextArrow(arrowHead.newAdd(moveRel), textPoint.newAdd(moveRel), text, getLayer());
	}

	@Override
	public BoardItem scaleItem(Point constantPoint, double factor, Point direction, ContextPerform c) {
		return new TextArrow(arrowHead.scale(constantPoint, factor, direction), textPoint.scale(constantPoint, factor, direction),
				text, getLayer());
	}

	/**
	 * The arrow head follows the point it points at.
	 */
	@Override
	public BoardItem notifyPointReplacement(ContextPerform c, Point replacePoint, Point withPoint) {
		// Only the arrow head is compared, so replacing a point that matches only the text point
		// returns null.
		return arrowHead.same(replacePoint) ? new TextArrow(withPoint, textPoint, text, getLayer()) : null;
	}

	@Override
	public void createScreenItem(ContextDraw c, ScreenItemFactory sif, boolean selected) {
		BrushLine bl = c.newBrushLine(getLayer(), selected);
		BrushText bt = c.newBrushText(getLayer(), selected);
		double h = bt.getHeightDraw();
		sif.createLine(c, textPoint, arrowHead, bl);
		// When the two points coincide the direction has zero length and newLength would divide by
		// zero, so the barbs are skipped.
		if (!textPoint.same(arrowHead)) {
			// Two barbs, 20 degrees off the leader, one text height long.
			Point back = textPoint.newSubtract(arrowHead).newLength(h);
			// Example: with h = 0.5, the head at (0,0) and the text at (2,0), back is (0.5,0) and
			// the barbs end near (0.47, ±0.17).
			sif.createLine(c, arrowHead, back.newRotate(Math.PI / 9).newAdd(arrowHead), bl);
			sif.createLine(c, arrowHead, back.newRotate(-Math.PI / 9).newAdd(arrowHead), bl);
		}
		// The text runs away from the arrow: to the right of the text point when the arrow is to the left.
		double w = sif.measureTextWidthDraw(c, bt, text);
		// The text stands 0.3 text heights clear of the text point; h = 0.5 gives a gap of 0.15.
		Point gap = new Point(h * 0.3, 0);
		// Equal x, as on a vertical leader, also puts the text to the right.
		if (arrowHead.x() <= textPoint.x()) {
			Point start = textPoint.newAdd(gap);
			// Example: text point (2,0), h = 0.5 and w = 1.2 run the text from (2.15,0) to
			// (3.35,0).
			sif.createTextOnLine(c, start, start.newAdd(new Point(w, 0)), text, bt);
		} else {
			Point end = textPoint.newSubtract(gap);
			// The text ends one gap short of the text point and starts w further left.
			sif.createTextOnLine(c, end.newSubtract(new Point(w, 0)), end, text, bt);
		}
		createScreenItemSelectPoints(c, sif);
	}
}
