package se.privafen.ctrl;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Set;

import se.privafen.how.Action;
import se.privafen.how.Mode;
import se.privafen.ui.ButtonLayoutEdgeAndHelp;
import se.privafen.ui.ButtonLayoutItems;
import se.privafen.ui.ContextPerform;
import se.privafen.ui.RgbColor;
import se.privafen.what.Arc;
import se.privafen.what.Board;
import se.privafen.what.BoardItem;
import se.privafen.what.BoardItems;
import se.privafen.what.Circle;
import se.privafen.what.Layer;
import se.privafen.what.Line;
import se.privafen.what.Point;
import se.privafen.what.Selection;
import se.privafen.what.ViewAndWindowPoint;

/**
 * The main controller: the buttons of the actions that can perform on the selection, selecting
 * points and items by touch, and moving and zooming the window.
 * <ul>
 * <li>One finger tapped on a select point selects or unselects that point; tapped twice within
 * the double-touch time it selects the items holding the point instead. Tapped on an item away
 * from its select points it selects or unselects the item.</li>
 * <li>Two fingers put down and lifted in place select a point between them: the intersection of
 * two items there, or the nearest point on one item, or a point taking the x or y of a selected
 * point, or else the free point itself.</li>
 * <li>One finger dragged moves the window; two fingers dragged move and zoom it.</li>
 * </ul>
 */
public class TouchDrawController {

	/**
	 * A finger that moves less than this many millimetres taps.
	 */
	public static final float TAP_SLOP_MM = 2.0F;
	private static final RgbColor GRID_COLOR = new RgbColor(0.5, 0.5, 0.5, 0.4);

	private final InteractionDraw interactionDraw;

	// The gesture: fingers at the start, the window at the start and whether it moved.
	private float startX0, startY0, startX1, startY1;
	private float lastX0, lastY0, lastX1, lastY1;
	private Point startCorner0, startCorner1;
	private float startViewWidth, startViewHeight;
	private boolean twoFingers = false;
	private boolean moved = false;
	private boolean gestureOnButton = false;
	private Point lastTapPoint = null;
	private long lastTapTime = 0;

	public TouchDrawController(InteractionDraw interactionDraw) {
		this.interactionDraw = interactionDraw;
	}

	public InteractionDraw getInteractionDraw() {
		return interactionDraw;
	}

	public Container getContainer() {
		return interactionDraw.getContainer();
	}

	public Board getBoard() {
		return interactionDraw.getBoard();
	}

	public ViewAndWindow getViewAndWindow() {
		return interactionDraw.getViewAndWindow();
	}

	public ButtonLayoutEdgeAndHelp getButtonLayoutEdgeAndHelp() {
		return interactionDraw.getButtonLayoutEdgeAndHelp();
	}

	public ButtonLayoutItems getButtonLayoutItems() {
		return interactionDraw.getButtonLayoutItems();
	}

	/**
	 * Called when the controller becomes the current one.
	 */
	public void setup() {
		resetActiveActions();
	}

	protected boolean allowTouchBetweenSelectedActionAndCallBack() {
		return false;
	}

	/**
	 * The actions of the board's mode that can perform on the selection, in button order.
	 */
	protected List<Action> getActiveActions() {
		List<Action> actions = new ArrayList<Action>();
		Mode mode = getContainer().getActionMode(getBoard().getActionModeId());
		for (Action action : mode.getActions()) {
			if (action.canPerformAction(getBoard(), getBoard().getSelection())) {
				actions.add(action);
			}
		}
		return actions;
	}

	/**
	 * Rebuilds the buttons: edge actions go to the edge-and-help layout and on-item actions to
	 * the item layout. An on-item action being picked keeps its button.
	 */
	public void resetActiveActions() {
		List<Action> edge = new ArrayList<Action>();
		List<Action> onItem = new ArrayList<Action>();
		for (Action action : getActiveActions()) {
			if (action.isPlacedOnItem()) {
				onItem.add(action);
			} else if (action.isPlacedOnEdge()) {
				edge.add(action);
			}
		}
		Action selected = interactionDraw.getSelectedAction();
		if (onItem.isEmpty() && selected != null && selected.isPlacedOnItem()) {
			onItem.add(selected);
		}
		getButtonLayoutEdgeAndHelp().addingActions(edge, getViewAndWindow(), getBoard());
		getButtonLayoutItems().addingActions(onItem, getViewAndWindow(), getBoard());
		getBoard().getBoardItems().setRecreateScreenItemsFlag();
	}

	// ----- Touch

	public boolean onTouch(int touchType, float x0, float y0, float x1, float y1, float viewWidth, float viewHeight) {
		ViewAndWindowPoint wp = new ViewAndWindowPoint(getViewAndWindow(), x0, y0);
		if (touchType == -1) {
			gestureOnButton = false;
		}
		if (touchType != 1) {
			Action onItemAction = getButtonLayoutItems().onTouch(getBoard(), wp, touchType);
			if (onItemAction != null && !gestureOnButton && !twoFingers) {
				gestureOnButton = true;
				logOnTouchUserEvent(touchType, x0, y0, x1, y1, viewWidth, viewHeight);
				interactionDraw.userSelectedAction(onItemAction);
				return true;
			}
		}
		// Only a gesture that began on a button reaches the buttons, so a button that appears under a
		// resting finger is not performed when it lifts.
		Action action = touchType == -1 || gestureOnButton
				? getButtonLayoutEdgeAndHelp().onTouch(getBoard(), wp, touchType) : null;
		if (action != null) {
			gestureOnButton = true;
			logOnTouchUserEvent(touchType, x0, y0, x1, y1, viewWidth, viewHeight);
			interactionDraw.userSelectedAction(action);
			return true;
		}
		if (getButtonLayoutEdgeAndHelp().hasFingerOnButton()) {
			gestureOnButton = true;
			return true;
		}
		if (gestureOnButton) {
			return true;
		}
		onTouchOnBoard(touchType, x0, y0, x1, y1, viewWidth, viewHeight);
		return true;
	}

	private void onTouchOnBoard(int touchType, float x0, float y0, float x1, float y1, float viewWidth,
			float viewHeight) {
		float slop = getViewAndWindow().getDotsForOneMmOnScreen() * TAP_SLOP_MM;
		if (touchType == -1) {
			twoFingers = false;
			moved = false;
			startGesture(x0, y0, x1, y1, viewWidth, viewHeight);
		} else if (touchType == -2) {
			twoFingers = true;
			moved = false;
			startGesture(x0, y0, x1, y1, viewWidth, viewHeight);
		} else if (touchType == 0) {
			if (twoFingers && x1 >= 0) {
				lastX1 = x1;
				lastY1 = y1;
			}
			lastX0 = x0;
			lastY0 = y0;
			float d0 = distance(x0, y0, startX0, startY0);
			float d1 = twoFingers && x1 >= 0 ? distance(x1, y1, startX1, startY1) : 0;
			if (Math.max(d0, d1) > slop) {
				moved = true;
			}
			if (moved) {
				if (twoFingers && x1 >= 0) {
					moveWindow((x0 + x1) / 2, (y0 + y1) / 2, (startX0 + startX1) / 2, (startY0 + startY1) / 2,
							distance(startX0, startY0, startX1, startY1) / Math.max(distance(x0, y0, x1, y1), 1));
				} else if (!twoFingers) {
					moveWindow(x0, y0, startX0, startY0, 1.0);
				}
			}
		} else if (touchType == 2) {
			if (twoFingers && !moved) {
				logOnTouchUserEvent(touchType, x0, y0, x1, y1, viewWidth, viewHeight);
				float mx = x1 >= 0 ? (x0 + x1) / 2 : (lastX0 + lastX1) / 2;
				float my = x1 >= 0 ? (y0 + y1) / 2 : (lastY0 + lastY1) / 2;
				selectPointBetweenFingers(getViewAndWindow().convertToBoardPoint(mx, my));
			}
			// The finger left after a two finger gesture does not tap.
			moved = true;
		} else if (touchType == 1) {
			if (!twoFingers && !moved) {
				logOnTouchUserEvent(touchType, x0, y0, x1, y1, viewWidth, viewHeight);
				tap(getViewAndWindow().convertToBoardPoint(x0, y0));
			}
		}
	}

	private static float distance(float xa, float ya, float xb, float yb) {
		return (float) Math.sqrt((xa - xb) * (xa - xb) + (ya - yb) * (ya - yb));
	}

	private void startGesture(float x0, float y0, float x1, float y1, float viewWidth, float viewHeight) {
		startX0 = lastX0 = x0;
		startY0 = lastY0 = y0;
		startX1 = lastX1 = x1;
		startY1 = lastY1 = y1;
		startViewWidth = viewWidth;
		startViewHeight = viewHeight;
		startCorner0 = getViewAndWindow().convertToBoardPoint(0, 0);
		startCorner1 = getViewAndWindow().convertToBoardPoint(viewWidth, viewHeight);
	}

	/**
	 * The board point that was under the view point (fromX, fromY) at the start of the gesture
	 * comes under (toX, toY), with the window scaled by windowScale (below 1 zooms in).
	 */
	private void moveWindow(float toX, float toY, float fromX, float fromY, double windowScale) {
		Point anchor = startBoardPoint(fromX, fromY);
		Point underTo = startBoardPoint(toX, toY);
		getViewAndWindow().setBoardWindow(anchor.x() + (startCorner0.x() - underTo.x()) * windowScale,
				anchor.y() + (startCorner0.y() - underTo.y()) * windowScale,
				anchor.x() + (startCorner1.x() - underTo.x()) * windowScale,
				anchor.y() + (startCorner1.y() - underTo.y()) * windowScale);
	}

	private Point startBoardPoint(float x, float y) {
		return new Point(startCorner0.x() + (startCorner1.x() - startCorner0.x()) * x / startViewWidth,
				startCorner0.y() + (startCorner1.y() - startCorner0.y()) * y / startViewHeight);
	}

	/**
	 * Board distance within which a touch hits a point or an item.
	 */
	protected double getSelectDistance() {
		return getContainer().getInteractionSettings().getMaxSelectAndSnapDistanceInPercentOfScreen()
				* getViewAndWindow().getBoardWindowDimension().getMaxSide();
	}

	private ContextPerform newDrawContext() {
		return interactionDraw.newContextPerform(null);
	}

	private void tap(Point p) {
		Board board = getBoard();
		Selection selection = board.getSelection();
		double limit = getSelectDistance();
		long now = getContainer().getCurrentTimeMillis();
		Point nearest = null;
		for (BoardItem item : board.getBoardItems().getItems()) {
			if (item.getLayer() == null || item.getLayer().isVisible()) {
				for (Point sp : item.getSelectPoints()) {
					if (sp.distance(p) <= limit && (nearest == null || sp.distance(p) < nearest.distance(p))) {
						nearest = sp;
					}
				}
			}
		}
		if (nearest != null) {
			Point selectedPoint = getSelectedPointNear(nearest, 0);
			// A mode that selects no points in the main mode selects the items at once.
			boolean doubleTouch = !getContainer().getActionMode(board.getActionModeId()).canSelectPointsInMainMode()
					|| lastTapPoint != null && lastTapPoint.same(nearest)
					&& now - lastTapTime <= getContainer().getInteractionSettings().getFastDoubleTouchTimeToSelectItems();
			if (doubleTouch) {
				// The point picked by the first touch gives way to the items holding it.
				if (selectedPoint != null) {
					selection.unselect(selectedPoint);
				}
				List<BoardItem> items = board.getBoardItems().getItemsContainingSelectPoint(nearest);
				boolean allSelected = true;
				for (BoardItem item : items) {
					allSelected &= selection.isSelected(item);
				}
				for (BoardItem item : items) {
					if (allSelected) {
						selection.unselect(item);
					} else if (!selection.isSelected(item) && !item.isLocked()) {
						selection.select(item);
					}
				}
				// The two touches are used up: a touch soon after is a first one again, not a
				// second double touch that would unselect the items just selected.
				nearest = null;
			} else if (selectedPoint != null) {
				selection.unselect(selectedPoint);
			} else {
				selection.select(new Point(nearest.x(), nearest.y()));
			}
		} else if (getSelectedPointNear(p, limit) != null) {
			selection.unselect(getSelectedPointNear(p, limit));
		} else {
			BoardItem item = getNearestItem(p, limit);
			if (item != null && selection.isSelected(item)) {
				selection.unselect(item);
			} else if (item != null && !item.isLocked()) {
				selection.select(item);
			}
		}
		lastTapPoint = nearest;
		lastTapTime = now;
		selectionChanged();
	}

	/**
	 * A selected point within the limit of p; with limit 0 one at the same place.
	 */
	private Point getSelectedPointNear(Point p, double limit) {
		for (BoardItem item : getBoard().getSelection().getSelectedBoardItems()) {
			if (item instanceof Point && (((Point) item).same(p) || ((Point) item).distance(p) <= limit)) {
				return (Point) item;
			}
		}
		return null;
	}

	private BoardItem getNearestItem(Point p, double limit) {
		List<BoardItem> near = getItemsNear(p, limit);
		return near.isEmpty() ? null : near.get(0);
	}

	/**
	 * Visible items within the limit of p, nearest first.
	 */
	private List<BoardItem> getItemsNear(final Point p, double limit) {
		final ContextPerform c = newDrawContext();
		List<BoardItem> near = new ArrayList<BoardItem>();
		for (BoardItem item : getBoard().getBoardItems().getItems()) {
			if ((item.getLayer() == null || item.getLayer().isVisible())
					&& item.getSelectDistance(p, c, getViewAndWindow()) <= limit) {
				near.add(item);
			}
		}
		Collections.sort(near, new Comparator<BoardItem>() {
			public int compare(BoardItem a, BoardItem b) {
				return Double.compare(a.getSelectDistance(p, c, getViewAndWindow()), b.getSelectDistance(p, c,
						getViewAndWindow()));
			}
		});
		return near;
	}

	private void selectPointBetweenFingers(Point m) {
		double limit = getSelectDistance();
		List<BoardItem> near = getItemsNear(m, limit);
		Point point = null;
		// An intersection of two items near the fingers comes first.
		double best = limit;
		for (int i = 0; i < near.size(); i++) {
			for (int k = i + 1; k < near.size(); k++) {
				List<Point> crossings = near.get(i).interceptPointsOn(near.get(k));
				if (crossings != null) {
					for (Point crossing : crossings) {
						if (crossing.distance(m) <= best) {
							best = crossing.distance(m);
							point = crossing;
						}
					}
				}
			}
		}
		if (point == null && !near.isEmpty()) {
			point = getNearPointOn(near.get(0), m);
		}
		if (point == null) {
			point = setNewTouchPointIfSnapToGridIsOn(m);
			for (BoardItem item : getBoard().getSelection().getSelectedBoardItems()) {
				if (item instanceof Point) {
					Point s = (Point) item;
					if (Math.abs(s.x() - m.x()) <= limit) {
						point = new Point(s.x(), m.y());
						break;
					} else if (Math.abs(s.y() - m.y()) <= limit) {
						point = new Point(m.x(), s.y());
						break;
					}
				}
			}
		}
		getBoard().getSelection().select(new Point(point.x(), point.y()));
		selectionChanged();
	}

	/**
	 * The point of the item nearest p: on a line, circle or arc the foot from p, otherwise the
	 * nearest select point.
	 */
	private Point getNearPointOn(BoardItem item, Point p) {
		if (item instanceof Line) {
			Point foot = ((Line) item).closestPerpendicularPoint(p);
			if (foot != null && ((Line) item).onLine(foot)) {
				return foot;
			}
		} else if (item instanceof Circle && !p.same(((Circle) item).getCenter())) {
			Circle circle = (Circle) item;
			return circle.getCenter().newAdd(p.newSubtract(circle.getCenter()).newLength(circle.getRadius()));
		} else if (item instanceof Arc && !p.same(((Arc) item).getCenter())) {
			Arc arc = (Arc) item;
			Point onCircle = arc.getCenter().newAdd(p.newSubtract(arc.getCenter()).newLength(arc.getRadius()));
			if (arc.onLine(onCircle)) {
				return onCircle;
			}
		}
		Point nearest = null;
		for (Point sp : item.getSelectPoints()) {
			if (nearest == null || sp.distance(p) < nearest.distance(p)) {
				nearest = sp;
			}
		}
		return nearest;
	}

	private void selectionChanged() {
		getBoard().getBoardItems().setRecreateScreenItemsFlag();
		resetActiveActions();
	}

	protected Point setNewTouchPointIfSnapToGridIsOn(Point p) {
		InteractionSettings settings = getContainer().getInteractionSettings();
		if (settings.getGridSnapTurnedOn() && settings.getGridDistance() > 0) {
			double d = settings.getGridDistance();
			return new Point(Math.round(p.x() / d) * d, Math.round(p.y() / d) * d);
		}
		return p;
	}

	protected void logOnTouchUserEvent(int touchType, float x0, float y0, float x1, float y1, float viewWidth,
			float viewHeight) {
		getContainer().logEvent("/touch/" + getClass().getSimpleName() + "/" + touchType + "/" + x0 + "," + y0 + ","
				+ x1 + "," + y1 + "/" + viewWidth + "x" + viewHeight);
	}

	// ----- Drawing

	/**
	 * Paints the grid, the board and its selection, then the buttons.
	 */
	public void onDraw(ViewAndWindow viewAndWindow) {
		drawItemsAndSelection(viewAndWindow, getBoard().getBoardItems(), getBoard().getSelection(), false, null);
		if (viewAndWindow.shouldButtonsBeDrawn()) {
			getButtonLayoutItems().drawButtons(getBoard(), viewAndWindow);
			getButtonLayoutEdgeAndHelp().drawButtons(getBoard(), viewAndWindow);
		}
	}

	/**
	 * Draws the visible items in draw priority order, except those to skip, and the selected
	 * points. With recreateScreenItems every screen item is made again, otherwise only when the
	 * items ask for it.
	 */
	protected void drawItemsAndSelection(ViewAndWindow viewAndWindow, BoardItems boardItems, Selection selection,
			boolean recreateScreenItems, Set<BoardItem> itemsToSkip) {
		// Also in exports, where the background colour is inverted when the settings say so.
		viewAndWindow.drawBackground(getContainer().getInteractionSettings().getBackgroundColorBrush());
		if (viewAndWindow.shouldGridBeDrawn()) {
			viewAndWindow.drawGrid(getContainer().getInteractionSettings().getGridDistance(), GRID_COLOR);
		}
		ContextPerform c = new ContextPerform(getContainer(), getBoard(), null, viewAndWindow, viewAndWindow,
				getBoard().getLayerHandler(), boardItems, selection, boardItems.getDimensionSurroundingAllItems()
						.getDiagonal());
		if (recreateScreenItems) {
			boardItems.recreateScreenItems(c, selection);
		} else {
			boardItems.recreateScreenItemsIfNeeded(c, selection);
		}
		List<BoardItem> items = new ArrayList<BoardItem>(boardItems.getItems());
		Collections.sort(items, new Comparator<BoardItem>() {
			public int compare(BoardItem a, BoardItem b) {
				return Integer.compare(drawPrio(a.getLayer()), drawPrio(b.getLayer()));
			}
		});
		viewAndWindow.setupScreenCanvasForBoardItems(c);
		for (BoardItem item : items) {
			if ((itemsToSkip == null || !itemsToSkip.contains(item))
					&& (item.getLayer() == null || item.getLayer().isVisible())) {
				item.drawScreenItem(c, viewAndWindow, viewAndWindow.shouldSelectScreenItemsBeDrawn());
			}
		}
		if (viewAndWindow.shouldSelectScreenItemsBeDrawn()) {
			for (BoardItem item : selection.getSelectedBoardItems()) {
				if (item instanceof Point) {
					item.recreateScreenItem(c, viewAndWindow, true);
					item.drawScreenItem(c, viewAndWindow, true);
				}
			}
		}
		viewAndWindow.resetScreenCanvas();
	}

	private static int drawPrio(Layer layer) {
		return layer == null ? Integer.MAX_VALUE : layer.getDrawPrio();
	}
}
