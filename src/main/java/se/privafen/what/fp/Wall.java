package se.privafen.what.fp;

import java.util.ArrayList;
import java.util.List;

import se.privafen.ui.BrushLine;
import se.privafen.ui.ContextDraw;
import se.privafen.ui.ScreenItemFactory;
import se.privafen.what.BoardItem;
import se.privafen.what.Layer;
import se.privafen.what.Point;

/**
 * A plain wall, drawn filled between its faces. It is the only wall item that can be split.
 */
public class Wall extends WallItem {

	public static final String TAG_ID = "Wall";
	public static final double DEFAULT_HALF_WIDTH_IN_METER = 0.1;

	public Wall(Point p0, Point p1, double widthLeft, double widthRight, Layer layer) {
		super(p0, p1, widthLeft, widthRight, layer);
	}

	@Override
	public WallItem newWallItem(Point p0, Point p1, double widthLeft, double widthRight, Layer layer, WallItem template) {
		return new Wall(p0, p1, widthLeft, widthRight, layer);
	}

	@Override
	public String getTagId() {
		return TAG_ID;
	}

	/**
	 * The outline runs through the end points too, so walls meeting at a point cover the joint
	 * between them. A free end is closed by a line across.
	 */
	@Override
	protected void createWallItemScreenItem(ContextDraw c, ScreenItemFactory sif, boolean selected, WallEnd e0,
			WallEnd e1) {
		List<Point> outline = new ArrayList<Point>();
		outline.add(e0.right);
		outline.add(e1.right);
		outline.add(getP1());
		outline.add(e1.left);
		outline.add(e0.left);
		outline.add(getP0());
		sif.createArea(c, outline, c.newBrushLine(getLayer(), selected, true));
		BrushLine b = c.newBrushLine(getLayer(), selected);
		line(c, sif, e0.left, e1.left, b);
		line(c, sif, e0.right, e1.right, b);
		if (!e0.isConnected()) {
			line(c, sif, e0.left, e0.right, b);
		}
		if (!e1.isConnected()) {
			line(c, sif, e1.left, e1.right, b);
		}
	}

	@Override
	public boolean canSplit() {
		return true;
	}

	/**
	 * Pieces between the points that lie inside the wall, in order from p0, with its widths.
	 */
	@Override
	public List<? extends BoardItem> split(List<Point> points) {
		List<Point> inner = new ArrayList<Point>();
		for (Point p : points) {
			boolean known = p.same(getP0()) || p.same(getP1()) || !onLine(p);
			for (Point q : inner) {
				known = known || q.same(p);
			}
			if (!known) {
				inner.add(p);
			}
		}
		if (inner.isEmpty()) {
			return null;
		}
		final Point p0 = getP0();
		inner.sort((a, b) -> Double.compare(a.distance(p0), b.distance(p0)));
		List<Wall> pieces = new ArrayList<Wall>();
		Point from = p0;
		for (Point p : inner) {
			pieces.add(new Wall(from, p, getWidthLeft(), getWidthRight(), getLayer()));
			from = p;
		}
		pieces.add(new Wall(from, getP1(), getWidthLeft(), getWidthRight(), getLayer()));
		return pieces;
	}
}
