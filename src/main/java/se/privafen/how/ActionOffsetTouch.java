/*
 * Touch version of the line offset. The touched point is stored as an InputPoint. performSubpart
 * measures the vector from the line's perpendicular foot to the touch. In preview mode it copies
 * the line along that vector; otherwise it returns ActionSetDistance, which asks for the exact
 * distance and then copies the line along the same direction.
 */
package se.privafen.how;

import se.privafen.ctrl.ViewAndWindow;
import se.privafen.how.help.Help;
import se.privafen.how.help.HelpFactory;
import se.privafen.ui.ButtonLayoutItems;
import se.privafen.ui.ContextDraw;
import se.privafen.ui.ContextPerform;
import se.privafen.ui.ContextPick;
import se.privafen.ui.RgbColor;
import se.privafen.what.Board;
import se.privafen.what.Line;
import se.privafen.what.Point;
import se.privafen.what.Selection;

public class ActionOffsetTouch extends ActionOneTouchAbstract {

  public ActionOffsetTouch(RgbColor buttomBrush) {
    super(buttomBrush);
  }

  @Override
  public String getTitle(Board board) {
    return "Copy Offset";
  }

  @Override
  public boolean canPerformAction(Board board, Selection selection) {
    return selection.getSelectedBoardItems().size() == 1 && selection.getSelectedBoardItems().get(0) instanceof Line;
  }

  @Override
  public Help getHelp(HelpFactory hf) {
    return hf.newHelpThree(this, "Move Copy", "Create Offset Item", "Creates an line, arc, or circle on an offset distance from chosen item.", "Select the item to be copied. Only one item is allowed.", " and then enter the offset distance and select the side.");
  }

  @Override
  public boolean needInput(Board board) {
    return true;
  }

  @Override
  public void setInputValue(ContextPick pc) {
    Point manualRefPoint = pc.getManualRefPoint();
    Input input = pc.getInput();
    ((InputPoint)input).setPoint(manualRefPoint);
  }

  @Override
  public Action performSubpart(ContextPerform c) {
    Point touchPoint = ((InputPoint)c.getInput()).getPoint();
    Line selectedLine = (Line)c.getSelection().getSelectedBoardItems().get(0);
    Point pointOnLine = selectedLine.closestPerpendicularPoint(touchPoint);
    // The vector from the line to the touch gives both side and distance, so no separate side
    // choice is needed.
    Point offsetVector = touchPoint.newSubtract(pointOnLine);

    ActionSetDistance nextAction;
    // Returning null here creates nothing, because a touch on the line has no usable side.
    if (offsetVector.getLength() < Tools.TOLERANCE) { // Skip if the distance is too small.
      nextAction = null;
    }
    else if (c.getPerformActionForPreviewInTouchMode()) {
      // copyItem receives the vector itself, so the copy passes through the touched point.
      Line newLine = (Line)selectedLine.copyItem(offsetVector, c.boardItems, c.layerHandler);
      c.addItem(newLine);
      c.expandWindowToFit(newLine);
      c.selection.clear();
      nextAction = null;
    } else {
      // The vector is kept in the next action so its direction survives the distance entry.
      nextAction = new ActionSetDistance(offsetVector);
    }
    return nextAction;
  }

  @Override
  public Point getFirstReferencePickPoint(ContextPick c) {
    Line line = (Line)c.selection.getFirstSelection();
    return line.closestPerpendicularPoint(c.getManualRefPoint());
  }

  @Override
  protected void createSupportLineSub(ContextDraw c, Point firstRefP, Point corner, Point pickPoint) {
    createSupportLine(c, firstRefP, pickPoint, true, true);
  }
  
  @Override
  public ButtonLayoutItems.Button getOnItemButton(Selection selection, ViewAndWindow window) {
    Line selectedLine = (Line)selection.getFirstSelection();
    // Midpoint of P0 and the line's midpoint, one fourth along the line: P0 (0,0) and P1 (8,0)
    // give (2,0).
    Point oneFourthPoint = selectedLine.getP0().newMidPoint(selectedLine.getP0().newMidPoint(selectedLine.getP1()));
    return new ButtonLayoutItems.Button(oneFourthPoint,
      ButtonLayoutItems.Button.LARGE_BUTTON_RADIUS_IN_MM_ON_SCREEN,
      selectedLine.getP0().newSubtract(selectedLine.getP1()).getAngle() + Math.toRadians(90), ButtonLayoutItems.Button.ON_ITEM_TYPE_TWO_DIRECTIONS, window);
  }
  
  /**
   * Follow-up step that holds the side found by the touch and only asks for the distance.
   */
  public static class ActionSetDistance extends Action {
    private final Point offsetVector;
    public ActionSetDistance(Point offsetVector) {
      super(RgbColor.BLACK);
      this.offsetVector = offsetVector;
    }

    @Override
    public String getTitle(Board board) {
      return "Offset Distance";
    }

    @Override
    public boolean canPerformAction(Board board, Selection selection) {
      return true;
    }

    @Override
    public boolean needInput(Board board) {
      return true;
    }

    @Override
    public Input getInput(Board board) {
      // Prefilled with the touched distance, so pressing Create unchanged reproduces the touch
      // offset.
      return new InputLength("Enter offset distance", offsetVector.getLength(), new String[]{"Create"});
    }

    @Override
    public Action performSubpart(ContextPerform c) {
      // Any other input type creates nothing and just ends the step.
      if (c.getInput() instanceof InputLength) {
        double offsetDistance = ((InputLength)c.getInput()).getLength();
        Line selectedLine = (Line)c.getSelection().getSelectedBoardItems().get(0);
        // The stored vector is rescaled to the entered distance, keeping its direction; e.g. a
        // touch 4 away and 2.5 entered moves the copy 2.5 toward the touched side.
        Line newLine = (Line)selectedLine.copyItem(offsetVector.newLength(offsetDistance), c.boardItems, c.layerHandler);
        c.addItem(newLine);
        c.expandWindowToFit(newLine);
        c.selection.clear();
      }
      return null;
    }
  }
}
