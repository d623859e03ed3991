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
 * Measure of the distance between p1 and p2. The dimension line lies on the left of p1->p2,
 * (offsetStep + 1) * 2 text heights out, so flipping the points puts it on the other side.
 */
public class Distance extends BoardItemDraw {

	public static final String TAG_ID = "Distance";
	public static final int TYPE_VERTICAL = 1;
	public static final int TYPE_HORIZONTAL = 2;
	public static final int TYPE_ADAPTABLE = 3;

	private final Point p1;
	private final Point p2;
	private final int type;
	private final int offsetStep;
	private final List<Point> selectPoints = new ArrayList<Point>(2);
	private Point textP1;
	private Point textP2;

	public Distance(Point p1, Point p2, int type, int offsetStep, Layer layer) {
		super(layer);
		this.p1 = p1;
		this.p2 = p2;
		this.type = type;
		this.offsetStep = offsetStep;
		selectPoints.add(p1);
		selectPoints.add(p2);
	}

	public Point getP1() {
		return p1;
	}

	public Point getP2() {
		return p2;
	}

	public int getType() {
		return type;
	}

	public int getOffsetStep() {
		return offsetStep;
	}

	/**
	 * The measured value: the straight distance, or its horizontal or vertical part.
	 */
	public double getValue() {
		switch (type) {
		case TYPE_HORIZONTAL:
			return Math.abs(p2.x() - p1.x());
		case TYPE_VERTICAL:
			return Math.abs(p2.y() - p1.y());
		default:
			return p1.distance(p2);
		}
	}

	/**
	 * Unit vector along the dimension line.
	 */
	private Point getDirection() {
		Point d = p2.newSubtract(p1);
		if (type == TYPE_HORIZONTAL) {
			d = new Point(d.x() < 0 ? -1 : 1, 0);
		} else if (type == TYPE_VERTICAL) {
			d = new Point(0, d.y() < 0 ? -1 : 1);
		}
		return d.getLength() == 0 ? new Point(1, 0) : d.newLength(1);
	}

	/**
	 * The two ends of the dimension line for text height h.
	 */
	private Point[] getDimensionLine(double h) {
		Point n = getDirection().newRotate(Math.PI / 2);
		double m1 = p1.x() * n.x() + p1.y() * n.y();
		double m2 = p2.x() * n.x() + p2.y() * n.y();
		double m = Math.max(m1, m2) + (offsetStep + 1) * 2 * h;
		return new Point[] { p1.newAdd(new Point(n.x() * (m - m1), n.y() * (m - m1))),
				p2.newAdd(new Point(n.x() * (m - m2), n.y() * (m - m2))) };
	}

	/**
	 * Places the text line from the text height of the layer, relative heights taken from the
	 * diagonal of all items.
	 */
	public void computeTextP1P2(double diagonalOfAllItems) {
		double h = getLayer().getTextHeight();
		if (getLayer().isTextHeightIsRelative()) {
			h = h * (diagonalOfAllItems > 0 ? diagonalOfAllItems : 1);
		}
		computeTextP1P2FromHeight(h);
	}

	private void computeTextP1P2FromHeight(double h) {
		Point[] d = getDimensionLine(h);
		Point up = getDirection().newRotate(Math.PI / 2).newLength(h * 0.3);
		textP1 = d[0].newAdd(up);
		textP2 = d[1].newAdd(up);
	}

	@Override
	public String getTagId() {
		return TAG_ID;
	}

	@Override
	public BoardItem newBoardItem(Layer newLayer) {
		return new Distance(p1, p2, type, offsetStep, newLayer);
	}

	@Override
	public List<Point> getSelectPoints() {
		return selectPoints;
	}

	@Override
	public double getSelectDistance(Point p, ContextDraw context, ViewAndWindow vw) {
		Point[] d = getDimensionLine(getLayer() == null ? 0 : getLayer().getTextHeight(context));
		return Math.min(Line.computeSelectDistance(p, d[0], d[1]),
				Math.min(Line.computeSelectDistance(p, p1, d[0]), Line.computeSelectDistance(p, p2, d[1])));
	}

	@Override
	public boolean canSplit() {
		return false;
	}

	@Override
	public BoardItem rotateItem(Point aroundRef, double angle, ContextPerform c) {
		return new Distance(p1.newRotate(aroundRef, angle), p2.newRotate(aroundRef, angle), type, offsetStep, getLayer());
	}

	@Override
	public BoardItem copyItem(Point offsetFromOrigo, BoardItems itemsOnBoard, LayerHandler layers) {
		return new Distance(p1.newAdd(offsetFromOrigo), p2.newAdd(offsetFromOrigo), type, offsetStep, getLayer());
	}

	/**
	 * The points swap, so the dimension line is mirrored to the other side too.
	 */
	@Override
	public BoardItem mirrorItem(Point firstPointOfLine, Point secondPointOfLine, BoardItems itemsOnBoard,
			LayerHandler layers) {
		return new Distance(p2.mirror(firstPointOfLine, secondPointOfLine), p1.mirror(firstPointOfLine, secondPointOfLine),
				type, offsetStep, getLayer());
	}

	@Override
	public BoardItem moveItem(Point moveRel, ContextPerform c) {
		return new Distance(p1.newAdd(moveRel), p2.newAdd(moveRel), type, offsetStep, getLayer());
	}

	@Override
	public BoardItem scaleItem(Point constantPoint, double factor, Point direction, ContextPerform c) {
		return new Distance(p1.scale(constantPoint, factor, direction), p2.scale(constantPoint, factor, direction), type,
				offsetStep, getLayer());
	}

	/**
	 * The measure follows the points it measures.
	 */
	@Override
	public BoardItem notifyPointReplacement(ContextPerform c, Point replacePoint, Point withPoint) {
		boolean r1 = p1.same(replacePoint);
		boolean r2 = p2.same(replacePoint);
		if (!r1 && !r2) {
			return null;
		}
		return new Distance(r1 ? withPoint : p1, r2 ? withPoint : p2, type, offsetStep, getLayer());
	}

	@Override
	public void expandBoardToFit(Dimension board) {
		super.expandBoardToFit(board);
		if (textP1 != null) {
			board.expandToFit(textP1, 0);
			board.expandToFit(textP2, 0);
		}
	}

	@Override
	public void extendWindowToFit(ViewAndWindow vw, double windowTakePercent) {
		List<Point> points = new ArrayList<Point>(selectPoints);
		if (textP1 != null) {
			points.add(textP1);
			points.add(textP2);
		}
		for (Point p : points) {
			vw.expandWindowToFit(p.x(), p.y(), windowTakePercent);
		}
	}

	@Override
	public void createScreenItem(ContextDraw c, ScreenItemFactory sif, boolean selected) {
		BrushLine bl = c.newBrushLine(getLayer(), selected);
		BrushText bt = c.newBrushText(getLayer(), selected);
		double h = bt.getHeightDraw();
		Point[] d = getDimensionLine(h);
		Point dir = getDirection();
		Point out = dir.newRotate(Math.PI / 2).newLength(h / 2);
		// Extension lines reach a little past the dimension line, which has a slanted tick at each end.
		sif.createLine(c, p1, d[0].newAdd(out), bl);
		sif.createLine(c, p2, d[1].newAdd(out), bl);
		sif.createLine(c, d[0], d[1], bl);
		Point tick = dir.newRotate(Math.PI / 4).newLength(h / 2);
		sif.createLine(c, d[0].newSubtract(tick), d[0].newAdd(tick), bl);
		sif.createLine(c, d[1].newSubtract(tick), d[1].newAdd(tick), bl);
		computeTextP1P2FromHeight(h);
		String text = c.getContainer().getInteractionSettings().getLengthType().convertFromMeterToType(getValue());
		double w = sif.measureTextWidthDraw(c, bt, text);
		// The text is centred on the dimension line and written left to right.
		Point mid = textP1.newMidPoint(textP2);
		Point half = (dir.x() < -EPS || Math.abs(dir.x()) <= EPS && dir.y() < 0 ? dir.newRotate(Math.PI) : dir).newLength(w / 2);
		sif.createTextOnLine(c, mid.newSubtract(half), mid.newAdd(half), text, bt);
		createScreenItemSelectPoints(c, sif);
	}
}
