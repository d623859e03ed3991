package se.privafen.what;

import java.util.List;

import se.privafen.ctrl.ViewAndWindow;
import se.privafen.ui.ContextDraw;
import se.privafen.ui.ContextPerform;
import se.privafen.ui.ScreenItemFactory;

/**
 * Root of all items on a board. Items are not changed in place: every transform returns a new item.
 * The screen item is what a ScreenItemFactory built for the item between
 * startCreatingScreenItem(item) and doneCreatingScreenItem(item).
 */
public abstract class BoardItem {

	/**
	 * Graphics built for one holder item by a ScreenItemFactory.
	 */
	public interface ScreenItem {
		void draw(ContextPerform c, BoardItem holder, ViewAndWindow vw);
	}

	private final Layer layer;
	private ScreenItem screenItem;
	private ScreenItem screenItemSelectPoints;

	protected BoardItem(Layer layer) {
		this.layer = layer;
	}

	public Layer getLayer() {
		return layer;
	}

	/**
	 * Items with no layer (previews and helpers) are never locked.
	 */
	public boolean isLocked() {
		return layer != null && layer.isLocked();
	}

	public abstract String getTagId();

	public abstract BoardItem newBoardItem(Layer newLayer);

	public abstract List<Point> getSelectPoints();

	public List<Point> getSnapToPoints() {
		return getSelectPoints();
	}

	public abstract double getSelectDistance(Point p, ContextDraw context, ViewAndWindow vw);

	public abstract List<Point> interceptPointsOn(BoardItem other);

	/**
	 * The pieces of the item cut at the points, or null when it is not cut.
	 */
	public List<? extends BoardItem> split(List<Point> points) {
		return null;
	}

	public boolean canSplit() {
		return true;
	}

	public boolean canRotate() {
		return true;
	}

	public abstract BoardItem rotateItem(Point aroundRef, double angle, ContextPerform c);

	public boolean canCopy() {
		return true;
	}

	public abstract BoardItem copyItem(Point offsetFromOrigo, BoardItems itemsOnBoard, LayerHandler layers);

	public boolean canMirror() {
		return true;
	}

	public abstract BoardItem mirrorItem(Point firstPointOfLine, Point secondPointOfLine, BoardItems itemsOnBoard,
			LayerHandler layers);

	public boolean canMove() {
		return true;
	}

	public abstract BoardItem moveItem(Point moveRel, ContextPerform c);

	public boolean canScale() {
		return true;
	}

	public abstract BoardItem scaleItem(Point constantPoint, double factor, Point direction, ContextPerform c);

	/**
	 * Grows the window to hold the select points.
	 */
	public void extendWindowToFit(ViewAndWindow vw, double windowTakePercent) {
		for (Point p : getSelectPoints()) {
			vw.expandWindowToFit(p.x(), p.y(), windowTakePercent);
		}
	}

	public abstract void createScreenItem(ContextDraw c, ScreenItemFactory sif, boolean selected);

	/**
	 * Builds the screen item of this item: the factory collects everything createScreenItem creates.
	 */
	public void recreateScreenItem(ContextDraw c, ScreenItemFactory sif, boolean selected) {
		sif.startCreatingScreenItem(this);
		createScreenItem(c, sif, selected);
		sif.doneCreatingScreenItem(this);
	}

	/**
	 * The select points get a screen item of their own, drawn only when asked for.
	 */
	protected void createScreenItemSelectPoints(ContextDraw c, ScreenItemFactory sif) {
		screenItemSelectPoints = sif.createSelectPoints(c, getSelectPoints());
	}

	public ScreenItem getScreenItem() {
		return screenItem;
	}

	public void setScreenItem(ScreenItem screenItem) {
		this.screenItem = screenItem;
	}

	public void drawScreenItem(ContextPerform c, ViewAndWindow vw, boolean drawSelectPoints) {
		if (screenItem != null) {
			screenItem.draw(c, this, vw);
		}
		if (drawSelectPoints && screenItemSelectPoints != null) {
			screenItemSelectPoints.draw(c, this, vw);
		}
	}

	/**
	 * True when every select point lies inside or on the edge of the area.
	 */
	public boolean isInOrOnEdge(Dimension area) {
		for (Point p : getSelectPoints()) {
			if (!area.isInOrOnEdge(p)) {
				return false;
			}
		}
		return true;
	}

	public void resetInducedVariables(ContextPerform c) {
	}

	public void computeInducedVariables(ContextPerform c) {
	}

	/**
	 * A new item where replacePoint is swapped for withPoint, or null when this item does not hold
	 * the point.
	 */
	public BoardItem notifyPointReplacement(ContextPerform c, Point replacePoint, Point withPoint) {
		return null;
	}
}
