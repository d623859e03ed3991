package se.privafen.ui;

import java.util.ArrayList;
import java.util.List;

import se.privafen.ctrl.Container;
import se.privafen.ctrl.ViewAndWindow;
import se.privafen.how.Action;
import se.privafen.what.Board;
import se.privafen.what.ViewAndWindowPoint;

/**
 * Buttons of actions on screen. Touch codes are those of DrawView: -1 finger put down, 0 finger
 * dragged, 1 finger lifted, -2 and 2 a second finger put down and lifted.
 */
public abstract class ButtonLayout {

  private final Container container;
  private List<Action> actions = new ArrayList<Action>();
  private Action fingerOnAction = null;
  private boolean fingerOffButton = false;

  public ButtonLayout(Container container) {
    this.container = container;
  }

  public Container getContainer() {
    return container;
  }

  public abstract void addingActions(List<Action> activeActions, ViewAndWindow vw, Board board);

  /**
   * The action to perform for the touch, or null.
   */
  public abstract Action onTouch(Board board, ViewAndWindowPoint vwp, int touch);

  public abstract void drawButtons(Board board, ViewAndWindow vw);

  /**
   * The list is copied, since callers refill theirs.
   */
  public void setActions(List<Action> actions) {
    this.actions = new ArrayList<Action>(actions);
  }

  public List<Action> getActions() {
    return actions;
  }

  public Action getFingerOnAction() {
    return fingerOnAction;
  }

  public void setFingerOnAction(Action fingerOnAction) {
    this.fingerOnAction = fingerOnAction;
  }

  public void setFingerOffButton(boolean fingerOffButton) {
    this.fingerOffButton = fingerOffButton;
  }

  /**
   * True when the last touch was on a button: the finger is on it or was lifted from it.
   */
  public boolean hasFingerOnButton() {
    return fingerOnAction != null || fingerOffButton;
  }
}
