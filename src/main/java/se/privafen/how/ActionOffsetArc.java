/*
 * Makes a concentric copy of one selected arc. It changes the circle-offset behavior only where
 * arcs differ: selection check, proposed distance, the new item's type and the reference point.
 * The copy keeps center, start angle, sweep and layer.
 */
package se.privafen.how;

import se.privafen.how.help.Help;
import se.privafen.how.help.HelpFactory;
import se.privafen.ui.ContextPerform;
import se.privafen.ui.ContextPick;
import se.privafen.ui.RgbColor;
import se.privafen.what.Arc;
import se.privafen.what.Board;
import se.privafen.what.Point;
import se.privafen.what.Selection;

public class ActionOffsetArc extends ActionOffsetCircle {

  public ActionOffsetArc(RgbColor buttomBrush) {
    super(buttomBrush);
  }

  @Override
  public boolean canPerformAction(Board board, Selection selection) {
    return selection.getSelectedBoardItems().size() == 1 && selection.getSelectedBoardItems().get(0) instanceof Arc;
  }

  @Override
  protected Input createInput(Board board) {
    Arc arc = (Arc)board.getSelection().getFirstSelection();
    // Proposes a fifth of the radius; choice 0 is Out and choice 1 is In.
    return new InputLength("Enter offset distance", arc.getRadius() / 5, new String[]{"Out", "In"});
  }
  
  @Override
  public Help getHelp(HelpFactory hf) {
    return null;
  }
  
  @Override
  public Action performSubpart(ContextPerform c) {
    double offset = Math.abs(((InputLength)c.input).getLength());
    // After Math.abs only a zero distance reaches this message, and the action then ends without
    // creating anything.
    if (offset <= 0) {
      c.getViewAndWindow().messageToUser("Offset can not be zero or below.");
      return null;
    }
    if (c.input.getActionsChosen() == 1) {
      offset = -offset;
    }
    Arc a = (Arc)c.selection.getFirstSelection();
    // In subtracts the distance from the radius: radius 10 with 2 In gives radius 8.
    Arc na = new Arc(a.getCenter(), a.getRadius() + offset, a.getStartAngle(), a.getSweepAngle(), false, a.getLayer());
    c.addItem(na);
    splitNewItems(c, na, c.boardItems);
    c.expandWindowToFit(na);
    c.selection.clear();
    return null;
  }

  @Override
  public void setInputValue(ContextPick pc) {
    Point manualRefPoint = pc.getManualRefPoint();
    Input input = pc.getInput();
    Arc arc = (Arc)pc.selection.getFirstSelection();
    // Positive when the pick lies inside the arc's circle: radius 10 and a pick 7 from the center
    // give 3 and choice In; a pick outside gives Out.
    double offset = arc.getRadius() - arc.getCenter().distance(manualRefPoint);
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
    Arc c = (Arc)co.selection.getFirstSelection();
    Point p = co.getManualRefPoint().newSubtract(c.getCenter());
    // Projects the pick onto the full circle of the arc's radius; a pick on the center has no
    // direction, so the point right of the center is used.
    return Tools.same(0.0, p.getLength()) ? new Point(c.getCenter().x() + c.getRadius(), c.getCenter().y()) : p.newLength(c.getRadius()).newAdd(c.getCenter());
  }
}
