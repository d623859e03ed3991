package se.privafen.what.fp;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import se.privafen.ctrl.ViewAndWindow;
import se.privafen.ui.BrushLine;
import se.privafen.ui.ContextDraw;
import se.privafen.ui.ContextPerform;
import se.privafen.ui.ScreenItemFactory;
import se.privafen.what.BoardItem;
import se.privafen.what.BoardItemDraw;
import se.privafen.what.BoardItems;
import se.privafen.what.Distance;
import se.privafen.what.Layer;
import se.privafen.what.LayerHandler;
import se.privafen.what.Line;
import se.privafen.what.Point;

/**
 * An item of a wall: its centre line from p0 to p1 and its width on each side (left is a quarter
 * turn counter-clockwise from p0 to p1). Wall items meet at shared end points; a door, window or
 * opening lies on a wall by sharing its ends with the wall pieces beside it. Where items meet, the
 * faces are cut against each other: those corners are the induced ends, computed from the items
 * meeting at each point.
 */
public abstract class WallItem extends BoardItemDraw {

	/**
	 * Corners further out than this many widths (nearly parallel faces) are cut square instead.
	 */
	private static final double MITER_LIMIT = 20;

	private final Point p0;
	private final Point p1;
	private final double widthLeft;
	private final double widthRight;
	private final List<Point> selectPoints;
	private WallEnd end0;
	private WallEnd end1;

	protected WallItem(Point p0, Point p1, double widthLeft, double widthRight, Layer layer) {
		super(layer);
		this.p0 = p0;
		this.p1 = p1;
		this.widthLeft = widthLeft;
		this.widthRight = widthRight;
		List<Point> sp = new ArrayList<Point>();
		sp.add(p0);
		sp.add(p0.newMidPoint(p1));
		sp.add(p1);
		selectPoints = Collections.unmodifiableList(sp);
	}

	/**
	 * An item of the same kind as this one with the given geometry; a door keeps its hanging.
	 */
	public abstract WallItem newWallItem(Point p0, Point p1, double widthLeft, double widthRight, Layer layer,
			WallItem template);

	/**
	 * Draws the item between its end corners.
	 */
	protected abstract void createWallItemScreenItem(ContextDraw c, ScreenItemFactory sif, boolean selected,
			WallEnd e0, WallEnd e1);

	public Point getP0() {
		return p0;
	}

	public Point getP1() {
		return p1;
	}

	public double getLength() {
		return p0.distance(p1);
	}

	public double getWidthLeft() {
		return widthLeft;
	}

	public double getWidthRight() {
		return widthRight;
	}

	/**
	 * The end at p0, null until the induced variables are computed.
	 */
	public WallEnd getEnd0() {
		return end0;
	}

	public WallEnd getEnd1() {
		return end1;
	}

	/**
	 * The computed end, or a square cut end while none is computed.
	 */
	protected WallEnd end(boolean atP0) {
		WallEnd e = atP0 ? end0 : end1;
		return e != null ? e : computeEnd(this, atP0, Collections.<WallItem> emptyList());
	}

	/**
	 * Intersection of the two centre lines, null when they are parallel.
	 */
	public Point intercept(WallItem other) {
		return new Line(p0, p1, null).intercept(new Line(other.p0, other.p1, null));
	}

	public boolean isParallel(WallItem other) {
		return new Line(p0, p1, null).isParallel(new Line(other.p0, other.p1, null));
	}

	@Override
	public void resetInducedVariables(ContextPerform c) {
		end0 = null;
		end1 = null;
	}

	@Override
	public void computeInducedVariables(ContextPerform c) {
		end0 = computeEnd(this, true, c.boardItems.getWallItemsWithPoint(p0));
		end1 = computeEnd(this, false, c.boardItems.getWallItemsWithPoint(p1));
	}

	// ----- Geometry of the ends

	/**
	 * Unit vector from p along the item, null when p is not an end or the item has no length.
	 */
	static Point outward(WallItem w, Point p) {
		Point d;
		if (w.p0.same(p)) {
			d = w.p1.newSubtract(w.p0);
		} else if (w.p1.same(p)) {
			d = w.p0.newSubtract(w.p1);
		} else {
			return null;
		}
		return d.getLength() < EPS ? null : d.newLength(1);
	}

	/**
	 * Width of the face on the left (or right) of the direction going out from p.
	 */
	static double outwardWidth(WallItem w, Point p, boolean leftSide) {
		boolean fromP0 = w.p0.same(p);
		return (fromP0 == leftSide) ? w.widthLeft : w.widthRight;
	}

	/**
	 * The point at p on the face on the left (or right) of the direction going out from p.
	 */
	static Point facePoint(WallItem w, Point p, Point out, boolean leftSide) {
		return p.newAdd(out.newRotate(leftSide ? Math.PI / 2 : -Math.PI / 2).newLength(outwardWidth(w, p, leftSide)));
	}

	/**
	 * Where the face of w on the given side (going out from p) meets the face of the neighbour on
	 * the other side. Without a neighbour, or for faces that are parallel or meet too far out, the
	 * face is cut square at p.
	 */
	static Point corner(WallItem w, Point p, boolean leftSide, WallItem neighbour) {
		Point out = outward(w, p);
		Point wp = facePoint(w, p, out, leftSide);
		if (neighbour == null) {
			return wp;
		}
		Point nOut = outward(neighbour, p);
		Point np = facePoint(neighbour, p, nOut, !leftSide);
		Point x = intersect(wp, out, np, nOut);
		double limit = MITER_LIMIT * Math.max(Math.max(w.widthLeft, w.widthRight), EPS);
		return (x == null || x.distance(p) > limit) ? wp : x;
	}

	/**
	 * Intersection of the line through a along da with the line through b along db.
	 */
	static Point intersect(Point a, Point da, Point b, Point db) {
		double cross = da.x() * db.y() - da.y() * db.x();
		if (Math.abs(cross) < 1e-9) {
			return null;
		}
		double t = ((b.x() - a.x()) * db.y() - (b.y() - a.y()) * db.x()) / cross;
		return new Point(a.x() + da.x() * t, a.y() + da.y() * t);
	}

	/**
	 * Angle from a to b counter-clockwise, in [0, 2 pi).
	 */
	static double ccwAngle(Point a, Point b) {
		double r = b.getAngle() - a.getAngle();
		while (r < 0) {
			r += 2 * Math.PI;
		}
		while (r >= 2 * Math.PI) {
			r -= 2 * Math.PI;
		}
		return r;
	}

	/**
	 * The end of w at p0 (or p1) among the wall items meeting there. Going out from the point, the
	 * left face meets the right face of the nearest item counter-clockwise, and the right face the
	 * left face of the nearest item clockwise. Two walls of half width 0.1 meeting at a right angle
	 * get an outer corner 0.1 out on both faces, an inner corner 0.1 in, and the inner face starts
	 * 0.1 along the centre line.
	 */
	public static WallEnd computeEnd(WallItem w, boolean atP0, List<WallItem> atPoint) {
		Point p = atP0 ? w.p0 : w.p1;
		Point out = outward(w, p);
		if (out == null) {
			return new WallEnd(p, p, p, false);
		}
		WallItem ccw = null;
		WallItem cw = null;
		double minR = Double.MAX_VALUE;
		double maxR = -1;
		for (WallItem n : atPoint) {
			Point nOut = n == w ? null : outward(n, p);
			if (nOut != null) {
				double r = ccwAngle(out, nOut);
				// An item lying along this one is no neighbour.
				if (r > EPS && r < 2 * Math.PI - EPS) {
					if (r < minR) {
						minR = r;
						ccw = n;
					}
					if (r > maxR) {
						maxR = r;
						cw = n;
					}
				}
			}
		}
		Point outLeft = corner(w, p, true, ccw);
		Point outRight = corner(w, p, false, cw);
		double tl = (outLeft.x() - p.x()) * out.x() + (outLeft.y() - p.y()) * out.y();
		double tr = (outRight.x() - p.x()) * out.x() + (outRight.y() - p.y()) * out.y();
		double t = Math.max(tl, tr);
		Point base = p.newAdd(new Point(out.x() * t, out.y() * t));
		// Going out from p1 the left face is the item's right one.
		return atP0 ? new WallEnd(outLeft, outRight, base, ccw != null)
				: new WallEnd(outRight, outLeft, base, ccw != null);
	}

	// ----- Drawing

	@Override
	public void createScreenItem(ContextDraw c, ScreenItemFactory sif, boolean selected) {
		createWallItemScreenItem(c, sif, selected, end(true), end(false));
		createScreenItemSelectPoints(c, sif);
	}

	protected static void line(ContextDraw c, ScreenItemFactory sif, Point a, Point b, BrushLine brush) {
		sif.createLine(c, a, b, brush);
	}

	/**
	 * Dimensions of the item drawn while it is previewed: the length of its left face, of its right
	 * face and of its centre line, each when asked for. They go on the board's dimension layer,
	 * outside the item.
	 */
	public void createWallItemFrameDimension(ContextDraw c, ViewAndWindow vw, boolean leftFace, boolean rightFace,
			boolean centreLine) {
		Layer layer = c.getContainer().getInteractionDraw().getBoard().getLayerHandler().getLayerDimension();
		WallEnd e0 = end(true);
		WallEnd e1 = end(false);
		List<Distance> distances = new ArrayList<Distance>();
		if (leftFace) {
			distances.add(new Distance(e0.left, e1.left, Distance.TYPE_ADAPTABLE, 0, layer));
		}
		if (rightFace) {
			// Reversed, so the dimension lies on the right of the item.
			distances.add(new Distance(e1.right, e0.right, Distance.TYPE_ADAPTABLE, 0, layer));
		}
		if (centreLine) {
			distances.add(new Distance(p0, p1, Distance.TYPE_ADAPTABLE, 1, layer));
		}
		for (Distance d : distances) {
			d.computeTextP1P2(c.getDiagonal());
			d.createScreenItem(c, vw, false);
		}
	}

	// ----- Board item

	@Override
	public BoardItem newBoardItem(Layer newLayer) {
		return newWallItem(p0, p1, widthLeft, widthRight, newLayer, this);
	}

	/**
	 * The two ends and the middle, where another wall item can be joined.
	 */
	@Override
	public List<Point> getSelectPoints() {
		return selectPoints;
	}

	/**
	 * 0 inside the item, otherwise the distance to its face on the side of p.
	 */
	@Override
	public double getSelectDistance(Point p, ContextDraw context, ViewAndWindow vw) {
		double d = Line.computeSelectDistance(p, p0, p1);
		double w = p.isOnRightSide(p0, p1) > 0 ? widthLeft : widthRight;
		return Math.max(0, d - w);
	}

	@Override
	public boolean onLine(Point p) {
		return Line.computeSelectDistance(p, p0, p1) < EPS;
	}

	/**
	 * Where the centre lines of two wall items cross; other items are not cut by walls.
	 */
	@Override
	public List<Point> interceptPointsOn(BoardItem other) {
		if (!(other instanceof WallItem)) {
			return null;
		}
		WallItem o = (WallItem) other;
		Point x = new Line(p0, p1, null).getCrossPoint(new Line(o.p0, o.p1, null));
		if (x == null) {
			return null;
		}
		List<Point> l = new ArrayList<Point>();
		l.add(x);
		return l;
	}

	/**
	 * Only walls are split; see Wall.
	 */
	@Override
	public boolean canSplit() {
		return false;
	}

	@Override
	public BoardItem rotateItem(Point aroundRef, double angle, ContextPerform c) {
		return newWallItem(p0.newRotate(aroundRef, angle), p1.newRotate(aroundRef, angle), widthLeft, widthRight,
				getLayer(), this);
	}

	@Override
	public BoardItem copyItem(Point offsetFromOrigo, BoardItems itemsOnBoard, LayerHandler layers) {
		return newWallItem(p0.newAdd(offsetFromOrigo), p1.newAdd(offsetFromOrigo), widthLeft, widthRight, getLayer(),
				this);
	}

	/**
	 * Mirroring turns left into right, so the widths change sides.
	 */
	@Override
	public BoardItem mirrorItem(Point firstPointOfLine, Point secondPointOfLine, BoardItems itemsOnBoard,
			LayerHandler layers) {
		return newWallItem(p0.mirror(firstPointOfLine, secondPointOfLine), p1.mirror(firstPointOfLine,
				secondPointOfLine), widthRight, widthLeft, getLayer(), this);
	}

	/**
	 * Items joined at the ends follow.
	 */
	@Override
	public BoardItem moveItem(Point moveRel, ContextPerform c) {
		Point n0 = p0.newAdd(moveRel);
		Point n1 = p1.newAdd(moveRel);
		c.pointMoved(p0, n0);
		c.pointMoved(p1, n1);
		return newWallItem(n0, n1, widthLeft, widthRight, getLayer(), this);
	}

	/**
	 * The thickness is kept; only the centre line scales.
	 */
	@Override
	public BoardItem scaleItem(Point constantPoint, double factor, Point direction, ContextPerform c) {
		Point n0 = p0.scale(constantPoint, factor, direction);
		Point n1 = p1.scale(constantPoint, factor, direction);
		c.pointMoved(p0, n0);
		c.pointMoved(p1, n1);
		return newWallItem(n0, n1, widthLeft, widthRight, getLayer(), this);
	}

	@Override
	public BoardItem notifyPointReplacement(ContextPerform c, Point replacePoint, Point withPoint) {
		boolean r0 = p0.same(replacePoint);
		boolean r1 = p1.same(replacePoint);
		if (!r0 && !r1) {
			return null;
		}
		return newWallItem(r0 ? withPoint : p0, r1 ? withPoint : p1, widthLeft, widthRight, getLayer(), this);
	}

	@Override
	public void extendWindowToFit(ViewAndWindow vw, double windowTakePercent) {
		vw.expandWindowToFit(p0.x(), p0.y(), windowTakePercent);
		vw.expandWindowToFit(p1.x(), p1.y(), windowTakePercent);
	}

	@Override
	public String toString() {
		return getTagId() + "(" + p0 + ", " + p1 + ")";
	}
}
