/*
 * Makes a concentric copy of one selected circle with a larger or smaller radius. createInput
 * proposes a distance with Out and In choices, setInputValue fills both from the picked point, and
 * performSubpart adds the new circle on the same layer. It then splits items against it, fits the
 * window and clears the selection.
 */
package se.privafen.how;

import se.privafen.how.help.Help;
import se.privafen.how.help.HelpFactory;
import se.privafen.ui.ContextDraw;
import se.privafen.ui.ContextPerform;
import se.privafen.ui.ContextPick;
import se.privafen.ui.RgbColor;
import se.privafen.what.Board;
import se.privafen.what.Circle;
import se.privafen.what.Point;
import se.privafen.what.Selection;

public class ActionOffsetCircle extends ActionPickModeEnabled {

  public ActionOffsetCircle(RgbColor buttomBrush) {
    super(buttomBrush);
  }

  @Override
  public String getTitle(Board board) {
    return "Offset";
  }
  
  @Override
  public boolean canPerformAction(Board board, Selection selection) {
    return selection.getSelectedBoardItems().size() == 1 && selection.getSelectedBoardItems().get(0) instanceof Circle;
  }
  
  @Override
  public Help getHelp(HelpFactory hf) {
    return null;
  }

  @Override
  public boolean needInput(Board board) {
    return true;
  }

  @Override
  protected Input createInput(Board board) {
    Circle circle = (Circle)board.getSelection().getFirstSelection();
    // The default distance is a fifth of the radius, e.g. 2 for radius 10; option index 0 is Out
    // and 1 is In.
    return new InputLength("Enter offset distance", circle.getRadius() / 5, new String[]{"Out", "In"});
  }

  
  @Override
  public Action performSubpart(ContextPerform pc) {
    double offset = Math.abs(((InputLength)pc.input).getLength());
    // The value is made non-negative first, so this rejects only zero and creates nothing.
    if (offset <= 0) {
      pc.getViewAndWindow().messageToUser("Offset can not be zero or below.");
      return null;
    }
    if (pc.input.getActionsChosen() == 1) {
      offset = -offset;
    }
    Circle c = (Circle)pc.selection.getFirstSelection();
    // Choosing In negates the distance, so radius 10 with 2 In gives 8, and with Out gives 12.
    Circle nc = new Circle(c.getCenter(), c.getRadius() + offset, c.getLayer());
    pc.addItem(nc);
    splitNewItems(pc, nc, pc.boardItems);
    pc.expandWindowToFit(nc);
    pc.selection.clear();
    return null;
  }

  @Override
  public void setInputValue(ContextPick pc) {
    Point manualRefPoint = pc.getManualRefPoint();
    Input input = pc.getInput();
    Circle circle = (Circle)pc.selection.getFirstSelection();
    // Radius minus the pick's distance from the center: inside the circle this is positive and
    // selects In, on or outside it selects Out, and the size becomes the proposed distance.
    double offset = circle.getRadius() - circle.getCenter().distance(manualRefPoint);
    InputLength il = (InputLength)input;
    il.setLength(Math.abs(offset));
    if (offset > 0) {
      il.setActionsChosen(1);
    } else {
      il.setActionsChosen(0);
    }
  }
  
  @Override
  public Point getFirstReferencePickPoint(ContextPick co) {
    Circle c = (Circle)co.selection.getFirstSelection();
    Point p = co.getManualRefPoint().newSubtract(c.getCenter());
    // Puts the reference point on the circle in the pick's direction; when the pick coincides with
    // the center it falls back to the point at angle zero.
    return Tools.same(0.0, p.getLength()) ? new Point(c.getCenter().x() + c.getRadius(), c.getCenter().y()) : p.newLength(c.getRadius()).newAdd(c.getCenter());
  }
  
  @Override
  protected void createSupportLineSub(ContextDraw c, Point firstRefP, Point corner, Point pickPoint) {
    createSupportLine(c, firstRefP, pickPoint, true, true);
  }
}
