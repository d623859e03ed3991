package se.privafen.what.fp;

import se.privafen.ui.BrushLine;
import se.privafen.ui.ContextDraw;
import se.privafen.ui.ScreenItemFactory;
import se.privafen.what.BoardItem;
import se.privafen.what.BoardItems;
import se.privafen.what.Layer;
import se.privafen.what.LayerHandler;
import se.privafen.what.Point;

/**
 * A door in a wall. It is hung at p0 on the face it opens to, the right face (a quarter turn
 * clockwise from p0 to p1) or the left one, and its leaf is as long as the door is wide.
 */
public class Door extends WallItem {

	public static final String TAG_ID = "Door";

	private final boolean openRight;

	public Door(Point p0, Point p1, double widthLeft, double widthRight, boolean openRight, Layer layer) {
		super(p0, p1, widthLeft, widthRight, layer);
		this.openRight = openRight;
	}

	/**
	 * A door template keeps its own hanging, any other one gives this door's.
	 */
	@Override
	public WallItem newWallItem(Point p0, Point p1, double widthLeft, double widthRight, Layer layer, WallItem template) {
		boolean right = template instanceof Door ? ((Door) template).openRight : openRight;
		return new Door(p0, p1, widthLeft, widthRight, right, layer);
	}

	@Override
	public String getTagId() {
		return TAG_ID;
	}

	public boolean getOpenRight() {
		return openRight;
	}

	/**
	 * Unit vector from the centre line to the face the door opens to.
	 */
	private Point openSide() {
		return getP1().newSubtract(getP0()).newRotate(openRight ? -Math.PI / 2 : Math.PI / 2).newLength(1);
	}

	private Point getHinge() {
		return getP0().newAdd(openSide().newLength(openRight ? getWidthRight() : getWidthLeft()));
	}

	/**
	 * The handle end of the leaf when the door stands open at a right angle.
	 */
	public Point getPointOpenHandle() {
		return getHinge().newAdd(openSide().newLength(getLength()));
	}

	/**
	 * Mirroring turns the door to open to the other side.
	 */
	@Override
	public BoardItem mirrorItem(Point firstPointOfLine, Point secondPointOfLine, BoardItems itemsOnBoard,
			LayerHandler layers) {
		return new Door(getP0().mirror(firstPointOfLine, secondPointOfLine), getP1().mirror(firstPointOfLine,
				secondPointOfLine), getWidthRight(), getWidthLeft(), !openRight, getLayer());
	}

	/**
	 * The frame ends, the open leaf and the arc its handle sweeps from the closed position.
	 */
	@Override
	protected void createWallItemScreenItem(ContextDraw c, ScreenItemFactory sif, boolean selected, WallEnd e0,
			WallEnd e1) {
		BrushLine b = c.newBrushLine(getLayer(), selected);
		line(c, sif, e0.left, e0.right, b);
		line(c, sif, e1.left, e1.right, b);
		Point hinge = getHinge();
		line(c, sif, hinge, getPointOpenHandle(), b);
		double start = getP1().newSubtract(getP0()).getAngle();
		sif.createArc(c, hinge, getLength(), start, openRight ? -Math.PI / 2 : Math.PI / 2, b);
	}
}
