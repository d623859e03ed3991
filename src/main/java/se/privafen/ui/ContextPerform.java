/*
 * Bundles what an action needs to change the board and gathers the follow-up work it asks for. It
 * extends the drawing context with the board, input, layer handler and selection, and hands itself
 * to the board items on add and replace calls. Moved points, items the window should fit and
 * recompute requests only accumulate in its collections here, and the getters return those live
 * collections, so code running after the action reads, and can change, the same objects. Both
 * public constructors end in one private constructor, the pick-mode one taking board, view and
 * layers from the container.
 */
package se.privafen.ui;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;

import se.privafen.ctrl.Container;
import se.privafen.ctrl.InteractionDraw;
import se.privafen.ctrl.InteractionSettings;
import se.privafen.ctrl.TouchDrawController;
import se.privafen.ctrl.TouchDrawControllerTouch;
import se.privafen.ctrl.ViewAndWindow;
import se.privafen.how.Input;
import se.privafen.what.Board;
import se.privafen.what.BoardItem;
import se.privafen.what.BoardItems;
import se.privafen.what.LayerHandler;
import se.privafen.what.Point;
import se.privafen.what.Selection;

/**
 * What an action performs on: the board, its items and selection, the input, the layers and the
 * view. Item changes go through here; the moved points, the items to fit in the window and the
 * scheduled recomputes are collected for after the action.
 */
public class ContextPerform extends ContextDraw {

  /**
   * Public and not final, so callers can reassign the selection, input and layer handler; the
   * getters return whatever is current.
   */
  public Selection selection;
  public Input input;
  public LayerHandler layerHandler;
  private final Board board;
  /**
   * Supplied by the caller, not computed, so it can differ from the inherited getDiagonal, which
   * measures the board items at call time.
   */
  private final double diagonalOfDimensionSurroundingAllItems;
  /**
   * Only the pick-mode constructor can make this true; the other public constructor passes false.
   */
  private final boolean performActionForPreviewInTouchMode;
  private final List<BoardItem> expandWindowToFitItems = new ArrayList<BoardItem>();
  /**
   * A LinkedHashSet, so an item scheduled twice keeps one entry, in first-scheduled order.
   */
  private final Collection<BoardItem> scheduledRecomputeInducedVariables = new LinkedHashSet<BoardItem>();
  /**
   * A list, so a point scheduled twice stays in it twice.
   */
  private final Collection<Point> scheduledRecomputeInducedVariablesForItemsWithPoint = new ArrayList<Point>();
  private final Map<Point, Point> pointsMoved = new LinkedHashMap<Point, Point>();

  /**
   * Preview in pick mode: board and view are those of the container's InteractionDraw, the
   * items and selection are the preview set.
   */
  public ContextPerform(Container container, Input input, BoardItems boardItems, Selection selection,
      double diagonalOfDimensionSurroundingAllItems, boolean performActionForPreviewInTouchMode) {
    // Board, view and layer handler all come from the container's InteractionDraw, which must
    // therefore be set; the same view is passed as the screen item factory.
    this(container, container.getInteractionDraw().getBoard(), input, container.getInteractionDraw()
        .getViewAndWindow(), container.getInteractionDraw().getViewAndWindow(), container.getInteractionDraw()
        .getBoard().getLayerHandler(), boardItems, selection, diagonalOfDimensionSurroundingAllItems,
        performActionForPreviewInTouchMode);
  }

  public ContextPerform(Container container, Board board, Input input, ViewAndWindow viewAndWindow,
      ScreenItemFactory screenItemFactory, LayerHandler layerHandler, BoardItems boardItems, Selection selection,
      double diagonalOfDimensionSurroundingAllItems) {
    this(container, board, input, viewAndWindow, screenItemFactory, layerHandler, boardItems, selection,
        diagonalOfDimensionSurroundingAllItems, false);
  }

  private ContextPerform(Container container, Board board, Input input, ViewAndWindow viewAndWindow,
      ScreenItemFactory screenItemFactory, LayerHandler layerHandler, BoardItems boardItems, Selection selection,
      double diagonalOfDimensionSurroundingAllItems, boolean performActionForPreviewInTouchMode) {
    super(container, boardItems, viewAndWindow, screenItemFactory);
    this.board = board;
    this.input = input;
    this.layerHandler = layerHandler;
    this.selection = selection;
    this.diagonalOfDimensionSurroundingAllItems = diagonalOfDimensionSurroundingAllItems;
    this.performActionForPreviewInTouchMode = performActionForPreviewInTouchMode;
  }

  public Board getBoard() {
    return board;
  }

  public BoardItems getBoardItems() {
    return boardItems;
  }

  public Selection getSelection() {
    return selection;
  }

  public Input getInput() {
    return input;
  }

  public LayerHandler getLayerHandler() {
    return layerHandler;
  }

  public InteractionDraw getInteractionDraw() {
    return container.getInteractionDraw();
  }

  public InteractionSettings getInteractionSettings() {
    return container.getInteractionSettings();
  }

  public TouchDrawController getTouchDrawController() {
    return getInteractionDraw().getTouchDrawController();
  }

  /**
   * The pick context of the touch controller, null when not in pick mode.
   */
  public ContextPick getPickContext() {
    // Null when the container has no InteractionDraw, and also when its controller is not the
    // touch controller.
    if (getInteractionDraw() == null) {
      return null;
    }
    TouchDrawController tdc = getInteractionDraw().getTouchDrawController();
    return (tdc instanceof TouchDrawControllerTouch) ? ((TouchDrawControllerTouch) tdc).getPickContext() : null;
  }

  public boolean getPerformActionForPreviewInTouchMode() {
    return performActionForPreviewInTouchMode;
  }

  public double getDiagonalOfDimensionSurroundingAllItems() {
    return diagonalOfDimensionSurroundingAllItems;
  }

  public void showUserMsg(String msg) {
    // Without a view the message is dropped.
    if (getViewAndWindow() != null) {
      getViewAndWindow().messageToUser(msg);
    }
  }

  // ----- Item operations

  public void addItem(BoardItem item) {
    // Passes this context with the item, as replaceItem does.
    boardItems.addItem(this, item);
  }

  public void addAllItems(List<BoardItem> items) {
    boardItems.addAllItems(this, items);
  }

  /**
   * Replace first, then notify with the old and new points.
   */
  public void replaceItem(BoardItem oldItem, BoardItem newItem) {
    boardItems.replaceItem(this, oldItem, newItem);
  }

  public boolean removeItem(BoardItem item) {
    // Unlike adding and replacing, removal does not pass this context on; the result is the board
    // items' own answer.
    return boardItems.removeItem(item);
  }

  /**
   * Records that a point moved; items sharing the old point follow it when the board items are
   * notified of point replacements.
   */
  public void pointMoved(Point oldPoint, Point newPoint) {
    // A second move from the same old point overwrites the new point but keeps the entry's first
    // position in the map.
    pointsMoved.put(oldPoint, newPoint);
  }

  public Map<Point, Point> getPointsMoved() {
    return pointsMoved;
  }

  public void expandWindowToFit(BoardItem item) {
    // Only records the request; duplicates are kept and the window is not changed here.
    expandWindowToFitItems.add(item);
  }

  public void expandWindowToFit(List<? extends BoardItem> items) {
    expandWindowToFitItems.addAll(items);
  }

  public List<BoardItem> getExpandWindowToFitItems() {
    return expandWindowToFitItems;
  }

  // ----- Scheduled recomputes of induced variables

  public Collection<BoardItem> getScheduledRecomputeInducedVariables() {
    return scheduledRecomputeInducedVariables;
  }

  public Collection<Point> getScheduledRecomputeInducedVariablesForItemsWithPoint() {
    return scheduledRecomputeInducedVariablesForItemsWithPoint;
  }

  public void scheduleRecomputeInducedVariablesForItemsWithPoint(Point p) {
    scheduledRecomputeInducedVariablesForItemsWithPoint.add(p);
  }
}
