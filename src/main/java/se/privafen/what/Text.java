/*
 * Models a text label on the board as one anchor point, an angle, a string and an alignment,
 * placed on a layer. Every transform builds a new Text instead of changing this one, and move and
 * scale also report the old and new anchor to the performer. Drawing measures the string and lays
 * it on a line through the anchor, rotated by the angle, while board fitting and hit testing use
 * cheaper estimates built from the layer's text height.
 */
package se.privafen.what;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import se.privafen.ctrl.ViewAndWindow;
import se.privafen.how.Tools;
import se.privafen.ui.BrushText;
import se.privafen.ui.ContextDraw;
import se.privafen.ui.ContextPerform;
import se.privafen.ui.ScreenItemFactory;

public class Text extends BoardItemDraw {
	
	public static final String TAG_ID = "Text";
	/**
	 * Alignment codes read by createScreenItem; any value other than ALIGN_LEFT or ALIGN_RIGHT is
	 * drawn centered.
	 */
	public static final  int ALIGN_LEFT = -1;
	public static final  int ALIGN_CENTER = 0;
	public static final  int ALIGN_RIGHT = 1;

	/**
	 * Holds exactly one element, the anchor; getPoint and expandBoardToFit read index 0, and
	 * getSelectPoints hands out the list itself.
	 */
	private List<Point> points = new ArrayList<Point>();
	private double angle;
	private final String text;
	private int alignment;

	public Text(Point point, double angle, String text, int alignment, Layer layer) {
		super(layer);
		this.points.add(point);
		// Wrapped after the add, so callers of getSelectPoints cannot replace the anchor or change
		// the size of the list.
		this.points = Collections.unmodifiableList(this.points);
		this.angle = angle;
		this.text = text;
		this.alignment = alignment;
	}

	public int getAlignment() {
		return alignment;
	}
	
	@Override
	public BoardItem newBoardItem(Layer newLayer) {
		// Same anchor, angle, text and alignment; only the layer differs.
		return new Text(getPoint(), angle, text, alignment, newLayer);
	}

	@Override
	public String getTagId() {
		return TAG_ID;
	}

	public String getText() {
		return text;
	}
	
	public Point getPoint() {
		return points.get(0);
	}

	public double getAngle() {
		return angle;
	}
	
	@Override
	public List<Point> getSelectPoints() {
		return points;
	}
	
	@Override
	public BoardItem copyItem(Point offsetFromOrigo, BoardItems itemsOnBoard, LayerHandler layers) {
		// OBS! Must create same kind/same class
		return new Text(getPoint().newAdd(offsetFromOrigo), getAngle(), text, alignment, getLayer());
	}

	/**
	 * Only the anchor is mirrored; the angle and alignment are kept as they are.
	 */
	@Override
	public BoardItem mirrorItem(Point firstPointOfLine, Point secondPointOfLine, BoardItems itemsOnBoard,
			LayerHandler layers) {
		// OBS! Must create same kind/same class
		return new Text(getPoint().mirror(firstPointOfLine, secondPointOfLine), getAngle(), text, alignment, getLayer());
	}
	@Override
	public BoardItem moveItem(Point moveRel, ContextPerform boardItemsPerformer) {
		Point newPoint = getPoint().newAdd(moveRel);
		// The performer gets the old anchor of this item and the new one before the new Text is
		// returned.
		boardItemsPerformer.pointMoved(getPoint(), newPoint);
		// OBS! Must create same kind/same class
		return new Text(newPoint, getAngle(), text, alignment, getLayer());
	}

	@Override
	public BoardItem scaleItem(Point constantPoint, double scale, Point direction, ContextPerform boardItemsPerformer) {
		Point newPoint = getPoint().scale(constantPoint, scale, direction);
		boardItemsPerformer.pointMoved(getPoint(), newPoint);
		// OBS! Must create same kind/same class
		return new Text(newPoint, getAngle(), text, alignment, getLayer());
	}

	@Override
	public void extendWindowToFit(ViewAndWindow vw, double windowTakePercent) {
		// Only the anchor is fitted into the window, not the extent of the drawn text.
		for (Point p : getSelectPoints()) {
			vw.expandWindowToFit(p.x(), p.y(), windowTakePercent);
		}

	}

	@Override
	public void expandBoardToFit(Dimension board) {
		double h = getLayer().getTextHeight();
		if (getLayer().isTextHeightIsRelative()) {
			// WARNING: Extreme case when board is just one single point => hd == 0
			double hd = board.getDiagonal();
			// A zero diagonal would make h zero, so 1 is used and the relative height then acts as
			// an absolute one.
			if (Tools.same(hd, 0)) {
				hd = 1; // Hm. Strange fix
			}
			// A relative height is a fraction of the board diagonal, e.g. height 0.02 on a
			// diagonal of 50 gives h = 1, and the board then covers the anchor plus and minus 1 in
			// x and in y.
			h = h * hd;
		}
		Point c = points.get(0); 
		board.expandToFit(c, 0); // precise
		board.expandToFit(c.newAdd(new Point(h, 0)), 0); // precise
		board.expandToFit(c.newAdd(new Point(-h, 0)), 0); // precise
		board.expandToFit(c.newAdd(new Point(0, h)), 0); // precise
		board.expandToFit(c.newAdd(new Point(0, -h)), 0); // precise
	}

	@Override
	public void createScreenItem(ContextDraw contextDraw, ScreenItemFactory sif, boolean selected) {
		BrushText bt = contextDraw.newBrushText(getLayer(), selected);
		double hl = sif.measureTextWidthDraw(contextDraw, bt, text);
		Point p = getPoint();
		Point left;
		Point right;
		// A measured width of zero or less draws no text, but the select points below are still
		// drawn.
		if (hl > 0) {
			// Both ends are offsets from the anchor, rotated by the angle: left alignment runs
			// from the anchor to +hl, right alignment from -hl to the anchor, and centered from
			// -hl to +hl.
			switch (alignment) {
			case ALIGN_LEFT:
				right = new Point(hl, 0).newRotate(getAngle());
				left = new Point(0, 0);
				break;
			case ALIGN_RIGHT:
				right = new Point(0, 0);
				left = new Point(-1 * hl, 0).newRotate(getAngle());
				break;
			default:
				right = new Point(hl, 0).newRotate(getAngle());
				left = right.newRotate(Math.PI);
				break;
			}
			sif.createTextOnLine(contextDraw, left.newAdd(p), right.newAdd(p), text, bt);
		}
		createScreenItemSelectPoints(contextDraw, sif);
	}

	@Override
	public double getSelectDistance(Point p, ContextDraw contextDraw, ViewAndWindow vw) {
		double height = getLayer().getTextHeight(contextDraw);
		// Width is estimated as 0.8 times the height per character of the trimmed text on each
		// side of the anchor, e.g. "abc" at height 2 gives hl = 4.8 and a horizontal segment from
		// x - 4.8 to x + 4.8 at y + 1; the angle and alignment are not used.
		double hl = text.trim().length() * 0.8 * height; // text length...
		Point pc = getPoint();
		return Line.computeSelectDistance(p, new Point(pc.x() - hl, pc.y() + height/2), new Point(pc.x() + hl, pc.y() + height/2));
	}

	@Override
	public boolean onLine(Point p) {
		// Text is never on a line
		return false;
	}

	/**
	 * Null, not an empty list, is returned here and by interceptPointsOn.
	 */
	@Override
	public List<? extends BoardItem> split(List<Point> pointsToSplitOn) {
		// Text can not be split
		return null;
	}

	@Override
	public List<Point> interceptPointsOn(BoardItem item) {
		// Text has no intercept points
		return null;
	}
	
	/**
	 * The same radians value is added to the angle, so the text turns along with its anchor.
	 */
	@Override
	public BoardItem rotateItem(Point aroundRef, double radians, ContextPerform boardItemsPerformer) {
		// OBS! Must create same kind/same class
		return new Text(getPoint().newRotate(aroundRef, radians), getAngle() + radians, text, alignment, getLayer());
	}


}
