/*
 * Marks a room on a floor plan by a text point, finds the room's outline from the walls around
 * that point, and computes the enclosed area with the shoelace formula. The derived outline, area
 * value and area label are rebuilt in computeInducedVariables and cleared in
 * resetInducedVariables. Until walls are found they stay null. Moving is the only transform: it
 * returns a new instance, while other transforms return null and their can-methods return false.
 */
package se.privafen.what.fp;

import java.util.ArrayList;
import java.util.List;

import se.privafen.ctrl.ViewAndWindow;
import se.privafen.ui.ContextDraw;
import se.privafen.ui.ContextPerform;
import se.privafen.ui.ScreenItemFactory;
import se.privafen.what.Area;
import se.privafen.what.BoardItem;
import se.privafen.what.BoardItems;
import se.privafen.what.Layer;
import se.privafen.what.LayerHandler;
import se.privafen.what.Point;
import se.privafen.what.Text;

public class RoomArea extends BoardItem {

	public static final String TAG_ID = "RoomArea";
	private Area area;
	private Text computedArea;
	private double computedAreaNumber;
	/**
	 * Built once on first request and holding only the text point; this stays valid because moving
	 * creates a new instance rather than changing this one.
	 */
	private List<Point> selectPoints = null;
	private final Text name;
	private final Layer layerText;
	private final boolean showComputedArea;

	public RoomArea(
			final Point textPoint,
			final String name,
			final Layer layerBackground,
			final Layer layerText,
			final boolean showComputedArea) {
		super(layerBackground);
		// The name is centred at angle 0 on the text layer, while the item itself belongs to the
		// background layer.
		this.name = new Text(textPoint, 0d, name, Text.ALIGN_CENTER, layerText);
		this.layerText = layerText;
		this.showComputedArea = showComputedArea;
	}

	@Override
	public BoardItem newBoardItem(Layer newLayer) {
		// Only the background layer changes; derived outline and area are not carried over and
		// must be computed again.
		return new RoomArea(getTextPoint(), getName(), newLayer, getLayerText(),
				getShowComputedArea());
	}

	/**
	 * @returns the text
	 */
	public Text getText() {
		return name;
	}

	/**
	 * @returns the textPoint
	 */
	public Point getTextPoint() {
		return name.getPoint();
	}

	/**
	 * @returns the name
	 */
	public String getName() {
		return name.getText();
	}

	/**
	 * @returns the showComputedArea
	 */
	public boolean getShowComputedArea() {
		return showComputedArea;
	}

	/**
	 * @returns the layerBackground
	 */
	public Layer getLayerBackground() {
		return getLayer();
	}

	/**
	 * @returns the layerText
	 */
	public Layer getLayerText() {
		return layerText;
	}

	public Area getArea() {
		return area;
	}

	@Override
	public void resetInducedVariables(ContextPerform c) {
		computedArea = null;
		area = null;
		// -1 marks that no area has been computed.
		computedAreaNumber = -1d;
	}

	@Override
	public void computeInducedVariables(ContextPerform c) {
		// If no enclosing walls are found, the outline, value and label keep their reset state.
		final InducedRoom inducedRoom = new InducedRoom(getTextPoint(), c.boardItems, c); 
		if (inducedRoom.getWalls()!=null) {
			final List<Point> edge = inducedRoom.getWallPoints();
			area = new Area(edge, getLayer());
			double areaNumber = 0;
			// Shoelace sum, e.g. square (0,0),(2,0),(2,2),(0,2) gives terms 0+4+4+0=8, so area
			// 0.5*8=4; the absolute value makes the result independent of winding direction.
			for (int i=0; i<edge.size(); i++) {
				final Point pi0 = edge.get(i);
				final Point pi1;
				// The last vertex pairs with the first to close the polygon.
				if (i<edge.size()-1) 
					pi1 = edge.get(i + 1);
				else 
					pi1 = edge.get(0);
				areaNumber += (pi0.x() * pi1.y() - pi1.x() * pi0.y());
			}
			computedAreaNumber = 0.5 * Math.abs(areaNumber);

			// The area label sits 1.2 text heights lower in y than the name, at the same x.
			final double rowOffset = getLayerText().getTextHeight(c) * 1.2;
			final Point textPoint = getTextPoint();
			final Point areaTextPoint = new Point(textPoint.x(),
					textPoint.y() - rowOffset);
			// The value is treated as square metres and formatted for the length type chosen in
			// the interaction settings.
			String areaText = c.getInteractionSettings().getLengthType()
					.convertFromSquareMeterToType(computedAreaNumber);
			computedArea = new Text(areaTextPoint, 0d, areaText, Text.ALIGN_CENTER, layerText);
		}
	}

	public double getComputedAreaNumber() {
		return computedAreaNumber;
	}

	@Override
	public String getTagId() {
		return TAG_ID;
	}

	@Override
	public List<Point> getSelectPoints() {
		if (selectPoints==null) {
			selectPoints = new ArrayList<Point>();
			selectPoints.add(getTextPoint());
		}
		return selectPoints;
	}

	@Override
	public BoardItem notifyPointReplacement(ContextPerform c, Point replacePoint,
			Point withPoint) {
		return null;
	}

	@Override
	public boolean canSplit() {
		return false;
	}

	@Override
	public List<? extends BoardItem> split(List<Point> interceptPoints) {
		return null;
	}

	@Override
	public List<Point> interceptPointsOn(BoardItem item) {
		return null;
	}

	@Override
	public boolean canRotate() {
		return false;
	}

	@Override
	public BoardItem rotateItem(Point aroundRef, double angle,
			ContextPerform c) {
		return null;
	}

	@Override
	public boolean canCopy() {
		return false;
	}

	@Override
	public BoardItem copyItem(final Point offset, BoardItems boardItems,
			LayerHandler layerHandler) {
		return null;
	}

	@Override
	public boolean canMirror() {
		return false;
	}

	@Override
	public BoardItem mirrorItem(Point firstPointOfLine,
			Point secondPointOfLine, BoardItems boardItems,
			LayerHandler layerHandler) {
		return null;
	}

	@Override
	public boolean canMove() {
		return true;
	}

	@Override
	public BoardItem moveItem(Point moveRel, ContextPerform c) {
		// Only the text point shifts; the outline is found again from the walls around the new
		// point.
		return new RoomArea(getTextPoint().newAdd(moveRel), getName(), getLayerBackground(),
				getLayerText(), showComputedArea);
	}

	@Override
	public boolean canScale() {
		return false;
	}

	@Override
	public BoardItem scaleItem(Point constantPoint, double factor,
			Point direction, ContextPerform c) {
		return null;
	}

	@Override
	public void extendWindowToFit(ViewAndWindow viewAndWindow,
			double paddingPercent) {
	}

	@Override
	public void createScreenItem(ContextDraw contextDraw, ScreenItemFactory screenItemFactory, boolean selected) {
		// Outline and label are skipped while no walls have been found.
		if (area != null)
			area.createScreenItem(contextDraw, screenItemFactory, selected);
		name.createScreenItem(contextDraw, screenItemFactory, selected);
		if (showComputedArea) {
			if (computedArea!=null) computedArea.createScreenItem(contextDraw, screenItemFactory, selected);
		}
		// Select points are drawn after the content.
		createScreenItemSelectPoints(contextDraw, screenItemFactory);
	}

	@Override
	public double getSelectDistance(Point p, ContextDraw context, ViewAndWindow window) {
		// Selection distance is measured to the text point only, not to the outline.
		return  p.distance(getTextPoint());
	}


}
