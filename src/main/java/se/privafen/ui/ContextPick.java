package se.privafen.ui;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import se.privafen.ctrl.ViewAndWindow;
import se.privafen.how.ActionPickModeEnabled;
import se.privafen.how.Input;
import se.privafen.what.Board;
import se.privafen.what.BoardItems;
import se.privafen.what.Point;
import se.privafen.what.Selection;

/**
 * The pick state of one action in pick mode: the points picked so far, the current pick point,
 * the input they fill and a store for the action's own values.
 */
public class ContextPick {

  public Board board;
  public Selection selection;
  public ViewAndWindow viewAndWindow;
  public ActionPickModeEnabled action;
  public BoardItems pickBoardItems;
  private Input input = null;
  private Point manualRefPoint = null;
  private final List<Point> pickedPoints = new ArrayList<Point>();
  private int pickCount = 0;
  private final Map<String, Object> sessionStore = new HashMap<String, Object>();

  public ContextPick(Board board, ViewAndWindow viewAndWindow, ActionPickModeEnabled action) {
    this.board = board;
    this.selection = board.getSelection();
    this.viewAndWindow = viewAndWindow;
    this.action = action;
  }

  public Input getInput() {
    return input;
  }

  public void setInput(Input input) {
    this.input = input;
  }

  /**
   * The last picked point, after ortho and snap.
   */
  public Point getManualRefPoint() {
    return manualRefPoint;
  }

  public void setManualRefPoint(Point manualRefPoint) {
    this.manualRefPoint = manualRefPoint;
  }

  /**
   * The point picks are measured from: the previous pick when the action takes distances in a
   * chain and a step is done, otherwise the action's first reference point.
   */
  public Point getFirstRefPoint() {
    if (action.takeDistanceInChain() && !pickedPoints.isEmpty()) {
      return pickedPoints.get(pickedPoints.size() - 1);
    }
    return action.getFirstReferencePickPoint(this);
  }

  /**
   * The number of completed steps.
   */
  public int getPickCount() {
    return pickCount;
  }

  public void doneOneStepMore() {
    if (manualRefPoint != null) {
      pickedPoints.add(manualRefPoint);
    }
    pickCount++;
  }

  public boolean isAllStepsDone() {
    return pickCount >= action.getPickCountToDo(this);
  }

  public Map<String, Object> getSessionStore() {
    return sessionStore;
  }
}
