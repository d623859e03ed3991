/*
 * Makes a parallel copy of one selected line at a distance on a chosen side. While picking, the
 * perpendicular foot of the pick on the line gives the distance and the side. On perform, distance
 * and side become a vector that moves both end points, and the copy is added on the original's
 * layer.
 */
package se.privafen.how;

import se.privafen.how.help.Help;
import se.privafen.how.help.HelpFactory;
import se.privafen.ui.ContextDraw;
import se.privafen.ui.ContextPerform;
import se.privafen.ui.ContextPick;
import se.privafen.ui.RgbColor;
import se.privafen.what.Board;
import se.privafen.what.Line;
import se.privafen.what.Point;
import se.privafen.what.Selection;

/*
 * This class can create an copy of an item given a offset on right or left side.
 * Currently works for line items.
 */
public class ActionOffset extends ActionPickModeEnabled {

  public ActionOffset(RgbColor buttomBrush) {
    super(buttomBrush);
  }

  @Override
  public String getTitle(Board board) {
    return "Offset";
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
  protected Input createInput(Board board) {
    Line line = (Line)board.getSelection().getFirstSelection();
    return new InputLength("Enter offset distance", line.getLength() / 3, new String[]{"Left/Down", "Right/Up"});
  }
  
  @Override
  public Action performSubpart(ContextPerform c) {
    double length = Math.abs(((InputLength)c.input).getLength());
    // Left/Down makes the length negative; the sign only picks the side in the tests below, since
    // the vector is scaled by the absolute value.
    if (c.input.getActionsChosen() == 0) {
      length = -length;
    }
    Line line = (Line)c.selection.getFirstSelection();
    Point offset = ((line.getP1().newSubtract(line.getP0())).newRotate(Math.PI / 2)).newLength(Math.abs(length));
    double angle = offset.getAngle() * 180.0 / Math.PI;
    // A positive length must end outside 135 to 315 degrees and a negative one inside, so a
    // perpendicular on the wrong side is turned half a turn; e.g. 90 degrees with Left/Down chosen
    // is below 135 and is flipped to point the opposite way.
    if (length > 0 && 135 < angle && angle < 315) {
      offset = offset.newRotate(Math.PI);
    }
    if (length < 0 && (135 > angle || angle > 315)) {
      offset = offset.newRotate(Math.PI);
    }
    Point p1 = line.getP0().newAdd(offset);
    Point p2 = line.getP1().newAdd(offset);
    Line newLine = line.newLine(p1, p2, line.getLayer(), line);
    c.addItem(newLine);
    splitNewItems(c, newLine, c.boardItems);
    c.expandWindowToFit(newLine);
    c.selection.clear();
    return null;
  }
  
  @Override
  public void setInputValue(ContextPick pc) {
    Point manualRefPoint = pc.getManualRefPoint();
    Input input = pc.getInput();
    Point perPoint = getFirstReferencePickPoint(pc);
    
    ((InputLength)input).setLength(perPoint.distance(manualRefPoint));
    // The vector runs from the pick to the line, so a pick right of the line gives about 180
    // degrees, selects Right/Up, and performSubpart then offsets toward the pick.
    double angle = (perPoint.newSubtract(manualRefPoint).getAngle() * 180.0 / Math.PI);
    if (135 < angle && angle < 315) {
      input.setActionsChosen(1);
    } else {
      input.setActionsChosen(0);
    }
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
}
