/*
 * Defines the shared behaviour of every board action: its button colour, which draw modes enable
 * it, how its input is created, and how a perform is wrapped for undo. perform brackets the
 * subclass's performSubpart. It captures the board state before and after, recomputes induced
 * variables, widens the window to fit, records the Change on the board and resets active actions.
 * undo and redo restore one of the two recorded states. The splitNewItems helpers cut changed
 * items and board items at their intercept points when automatic split and join is enabled. The
 * icon helpers draw button icons with fixed brushes.
 */
package se.privafen.how;

import java.util.ArrayList;
import java.util.List;

import se.privafen.PrivafenException;
import se.privafen.ctrl.InteractionDraw;
import se.privafen.ctrl.ViewAndWindow;
import se.privafen.how.help.Help;
import se.privafen.how.help.HelpFactory;
import se.privafen.ui.BrushLine;
import se.privafen.ui.Button;
import se.privafen.ui.ButtonIcon;
import se.privafen.ui.ButtonLayoutItems;
import se.privafen.ui.CanvasScreen;
import se.privafen.ui.ContextPerform;
import se.privafen.ui.RgbColor;
import se.privafen.what.Board;
import se.privafen.what.BoardItem;
import se.privafen.what.BoardItems;
import se.privafen.what.LineType;
import se.privafen.what.Point;
import se.privafen.what.Rectangle;
import se.privafen.what.Selection;

public abstract class Action implements ButtonIcon.IconDrawer {

  /**
   * Class-wide counter shared by all subclasses, so each new Action instance takes the next id in
   * creation order, starting at 1.
   */
  private static int           NEXT_SEQUENCE_ID  = 1;

  private static double        BUTTON_BRUSH_ALPHA            = 0.8;

  protected final BrushLine    ICON_YELLOW       = new BrushLine(RgbColor.YELLOW_LIGHT, 1.0,
                                                     LineType.LINE_TYPE_CONTINUOUS, 0.0F, true, true);
  protected final BrushLine    ICON_WHITE        = new BrushLine(RgbColor.newBrush255(200, 200, 200), 3.0,
                                                     LineType.LINE_TYPE_CONTINUOUS, 0.0F);
  protected final BrushLine    ICON_WHITE_FILLED = new BrushLine(RgbColor.newBrush255(200, 200, 200), 3.0,
                                                     LineType.LINE_TYPE_CONTINUOUS, 0.0F, true, true);
  protected final BrushLine    ICON_WHITE_DOTED  = new BrushLine(RgbColor.newBrush255(200, 200, 200), 3.0,
                                                     LineType.LINE_TYPE_CUTTING_PLANE, 0.0F);
  protected final BrushLine    ICON_GREEN        = new BrushLine(RgbColor.GREEN, 2.0, LineType.LINE_TYPE_CUTTING_PLANE, 0.0F);

  private Input                input             = null;

  /**
   * Assigned once at construction from the static counter and never changed afterwards.
   */
  private int                  sequenceId        = NEXT_SEQUENCE_ID++;
  private RgbColor             buttonBrush;

  public Action(RgbColor buttonBrush) {
    // The given colour is not kept as is; a new brush with alpha 0.8 is derived from it.
    this.buttonBrush = buttonBrush.newBrush(BUTTON_BRUSH_ALPHA);
  }

  public int getSequenceId() {
    return sequenceId;
  }

  public RgbColor getButtonBrush() {
    return buttonBrush;
  }

  /**
   * Uses the fully qualified class name, so all instances of one subclass share the same id.
   */
  public String getActionId() {
    return this.getClass().getName();
  }

  public String getPositionKeyPrefix(Board board) {
    return getTitle(board);
  }

  /**
   * Mode 0 is enter value, 1 is touch and 2 is camera.
   */
  public boolean isEnabledForMode(int touchDrawMode) {
    // Dispatches on the three known mode constants to the per-mode hooks; by default only
    // enter-value mode is enabled.
    if (InteractionDraw.TOUCH_DRAW_MODE_ENTER_VALUE == touchDrawMode) {
      return isEnabledForEnterValueMode();
    } else if (InteractionDraw.TOUCH_DRAW_MODE_TOUCH == touchDrawMode) {
      return isEnabledForTouchMode();
    } else if (InteractionDraw.TOUCH_DRAW_MODE_CAMERA == touchDrawMode) {
      return isEnabledForCameraMode();
    }
    // Reached for any value other than the three mode constants.
    throw new PrivafenException("Should not happend.");
  }

  public boolean isEnabledForCameraMode() {
    return false;
  }

  public boolean isEnabledForEnterValueMode() {
    return true;
  }

  public boolean isEnabledForTouchMode() {
    return false;
  }

  public int getTouchDrawModeFirstTime() {
    return InteractionDraw.TOUCH_DRAW_MODE_ENTER_VALUE;
  }

  public boolean inPickModeDrawBoardItemIfSelected() {
    return true;
  }

  public boolean isPlacedOnEdge() {
    return true;
  }

  public boolean isPlacedOnItem() {
    return false;
  }

  public boolean performOnFingerDown() {
    return false;
  }

  public boolean performOnFingerUp() {
    return true;
  }

  public ButtonLayoutItems.Button getOnItemButton(final Selection selection, ViewAndWindow viewAndWindow) {
    return null;
  }

  public boolean inputIsPopulatedWithDefaultValues(Board board) {
    return false;
  }

  /**
   * Creates the input once and then returns the same instance.
   */
  public Input getInput(Board board) {
    // Created lazily on the first call and reused afterwards, even for a different board. If
    // createInput returns null, it is called again on every later call. Subclasses that override
    // getInput bypass this cache.
    if (input == null) {
      input = createInput(board);
    }
    return input;
  }

  protected Input createInput(Board board) {
    return null;
  }

  public Help getHelp(HelpFactory hf) {
    return null;
  }

  public Action perform(ContextPerform c) {
    // Built before performSubpart runs so it can hold the state before the change; undo later
    // restores that via getStateBefore.
    Change change = new Change(this, c.getInput(), c.getViewAndWindow(), c.getBoard(), c.getSelection());
    // Subclass does the actual work here; its returned action is passed back to the caller
    // unchanged.
    Action nextAction = performSubpart(c);
    // Runs after the subpart so that induced variables reflect the points the subpart replaced.
    c.boardItems.notifyPointReplacementAndRecomputeInducedVariables(c);
    c.getViewAndWindow().expandWindowToFit(c.getExpandWindowToFitItems());
    // The after state is taken only once recomputation and window expansion are done, so a later
    // redo restores the fully settled result.
    change.addAfterState(c.getViewAndWindow(), c.getBoard());
    // Stored on the board so undo and redo can later replay it with the before and after states.
    c.getBoard().addChange(change);
    c.getTouchDrawController().resetActiveActions();
    c.boardItems.recreateScreenItemsIfNeeded(c, c.selection);
    return nextAction;
  }

  /**
   * Add item and also expand window if needed so item fits in window.
   */
  public void addItem(BoardItem item, ContextPerform c) {
    c.addItem(item);
    c.expandWindowToFit(item);
  }

  public void undo(ContextPerform c, Change change) {
    change.getStateBefore().setStateTo(c.getBoard(), c.getViewAndWindow());
    c.getTouchDrawController().resetActiveActions();
  }

  public void redo(ContextPerform c, Change change) {
    change.getStateAfter().setStateTo(c.getBoard(), c.getViewAndWindow());
    c.getTouchDrawController().resetActiveActions();
  }

  protected void splitNewItems(ContextPerform performContext, BoardItem changedItem, BoardItems boardItems) {
    if (splitNewItems(performContext, changedItem, boardItems.getItems())) {
      boardItems.setRecreateScreenItemsFlag();
    }
  }

  /**
   * Wraps the single changed item in a one-element list and reports true exactly when automatic
   * split and join is enabled.
   */
  private boolean splitNewItems(ContextPerform performContext, BoardItem changedItem, List<BoardItem> boardItems) {
    boolean performed = false;
    if (performContext.getInteractionSettings().getUseAutomaticSplitAndJoin()) {
      List<BoardItem> changed = new ArrayList<BoardItem>();
      changed.add(changedItem);
      splitNewItems(performContext, changed, boardItems);
      performed = true;
    }
    return performed;
  }

  protected void splitNewItems(ContextPerform performContext, List<BoardItem> changed, BoardItems boardItems) {
    if (splitNewItems(performContext, changed, boardItems.getItems())) {
      boardItems.setRecreateScreenItemsFlag();
    }
  }

  /**
   * Returns true only when automatic split and join is enabled; otherwise both lists are left
   * untouched.
   */
  private boolean splitNewItems(ContextPerform performContext, List<BoardItem> changed, List<BoardItem> boardItems) {
    boolean recreateScreenItems = false;
    if (performContext.getInteractionSettings().getUseAutomaticSplitAndJoin()) { // Split new items
      // The changed items are taken out first so they are not intersected with themselves; callers
      // add them to the board list beforehand, and they are added back at the end.
      boardItems.removeAll(changed);
      // Both loop bounds are re-read on every pass, so pieces appended during splitting are
      // visited in turn. Example: a changed line crossing one board line once, if each splits in
      // two, gives changed [c1, c2] and board [..., b1, ..., b2], and the appended pieces are
      // themselves tested.
      for (int i = 0; i < changed.size(); i++) {
        for (int k = 0; k < boardItems.size(); k++) {
          // Re-read on each inner pass so that, after a split, later board items are tested
          // against the replacing first piece.
          BoardItem cbi = changed.get(i);
          BoardItem bk = boardItems.get(k);
          // Locked items are neither split nor used to split others.
          if(!(cbi.isLocked() || bk.isLocked())){
            List<Point> iPoints = cbi.interceptPointsOn(bk);
            if (iPoints != null && iPoints.size() > 0) {
              List<? extends BoardItem> cbiSplits = cbi.split(iPoints);
              if (cbiSplits != null && cbiSplits.size() > 0) {
                // The first piece replaces the item in place; any further pieces are appended to
                // the changed list.
                changed.set(i, cbiSplits.get(0));
                for (int p = 1; p < cbiSplits.size(); p++) {
                  changed.add(cbiSplits.get(p));
                }
              }
              // The same intercept points are used to split the board item, with its first piece
              // kept at index k.
              List<? extends BoardItem> bkSplits = bk.split(iPoints);
              if (bkSplits != null && bkSplits.size() > 0) {
                boardItems.set(k, bkSplits.get(0));
                for (int p = 1; p < bkSplits.size(); p++) {
                  boardItems.add(bkSplits.get(p));
                }
              }
            }
          }
        }
      }
      // Changed items, now possibly split into pieces, are returned to the board list.
      boardItems.addAll(changed);
      recreateScreenItems = true;
    }
    return recreateScreenItems;
  }

  public boolean useIconOnButton() {
    return false;
  }
  
  public void drawIcon(CanvasScreen canvasScreen, Button button) {
    // Thrown by default; only subclasses that draw their own icon override this.
    throw new PrivafenException("Default is still text so this method should be called if useIconOnButton() return false.");
  }
  
  protected void drawIconLine(CanvasScreen canvasScreen, float x0, float y0, float x1, float y1, boolean isGreen) {
    if(!isGreen){
      canvasScreen.drawLine(x0, y0, x1, y1, ICON_WHITE);
    } else {
      canvasScreen.drawLine(x0, y0, x1, y1, ICON_GREEN);
    }
  }

  protected void drawIconSelectPoint(CanvasScreen canvasScreen, float x, float y) {
    canvasScreen.drawCircle(x, y, 3.0F, ICON_YELLOW);
  }

  
  protected void drawIconCircle(CanvasScreen canvasScreen, float x, float y, float r) {
    canvasScreen.drawCircle(x, y, r, ICON_WHITE);
  }

  protected void drawIconRectangle(CanvasScreen canvasScreen, float leftUpx, float leftUpy, float width, float height) {
    canvasScreen.drawBox(new Rectangle(leftUpx, leftUpy, width, height), ICON_WHITE);
  }
  
  protected void drawIconArc(CanvasScreen canvasScreen, float x, float y, float radius, float startAngle, float sweepAngle) {
    canvasScreen.drawArc(x, y, radius, startAngle, sweepAngle, ICON_WHITE);
  }
  
  
  protected void drawIconArcFill(CanvasScreen canvasScreen, float x, float y, float radius, float startAngle, float sweepAngle) {
    canvasScreen.drawArc(x, y, radius, startAngle, sweepAngle, ICON_WHITE_FILLED);
  }
  
  protected void drawIconEllipse(CanvasScreen canvasScreen, float xCenter, float yCenter, float radiusArcSpace, float stretchUnitLength,
      float stretchUnitAngle, float startArcSpaceAngle, float sweepArcSpaceAngle) {
    canvasScreen.drawEllipse(xCenter, yCenter, radiusArcSpace, stretchUnitLength, stretchUnitAngle, startArcSpaceAngle, sweepArcSpaceAngle, ICON_WHITE);
  }

  protected void drawIconArea(CanvasScreen canvasScreen, float[] x, float[] y) {
    canvasScreen.drawArea(x, y, ICON_WHITE);
  }

  protected void drawIconAreaFilled(CanvasScreen canvasScreen, float[] x, float[] y) {
    canvasScreen.drawArea(x, y, ICON_WHITE_FILLED);
  }

  protected void drawIconAreaDoted(CanvasScreen canvasScreen, float[] x, float[] y) {
    canvasScreen.drawArea(x, y, ICON_WHITE_DOTED);
  }

  public abstract boolean canPerformAction(Board board, Selection selection);

  public abstract String getTitle(Board board);

  public abstract boolean needInput(Board board);

  public abstract Action performSubpart(ContextPerform performContext);
}
