/*
 * Touch version of the arc offset. The touched point is stored as an InputPoint, and its distance
 * from the arc's center becomes the new radius. In preview mode performSubpart adds the concentric
 * arc directly. Otherwise it returns ActionSetOffsetArc, which proposes the radius change as a
 * signed distance and creates the arc after checking it.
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
import se.privafen.what.Arc;
import se.privafen.what.Board;
import se.privafen.what.Point;
import se.privafen.what.Selection;

public class ActionOffsetTouchArc extends ActionOffsetTouchCircle {

  public ActionOffsetTouchArc(RgbColor buttomBrush) {
    super(buttomBrush);
  }

  @Override
  public String getTitle(Board board) {
    return "Copy Offset";
  }
  
  @Override
  public boolean canPerformAction(Board board, Selection selection) {
    return selection.getSelectedBoardItems().size() == 1 &&
        selection.getSelectedBoardItems().get(0) instanceof Arc;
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
  public void setInputValue(ContextPick pc) {
    Point manualRefPoint = pc.getManualRefPoint();
    Input input = pc.getInput();
    ((InputPoint)input).setPoint(manualRefPoint);
  }

  @Override
  public Point getFirstReferencePickPoint(ContextPick co) {
    Arc c = (Arc)co.selection.getFirstSelection();
    Point p = co.getManualRefPoint().newSubtract(c.getCenter());
    // A touch on the center has no direction, so the reference falls back to the point at angle
    // zero on the circle.
    return Tools.same(0.0, p.getLength()) ? new Point(c.getCenter().x() + c.getRadius(), c.getCenter().y()) : p.newLength(c.getRadius()).newAdd(c.getCenter());
  }

  @Override
  public Action performSubpart(ContextPerform pc) {
    Point manualRefPoint = ((InputPoint)pc.getInput()).getPoint();
    ActionSetOffsetArc nextAction;
    Arc c = (Arc)pc.selection.getFirstSelection();
    // The touch distance from the center is used directly as the radius, so the touch can be
    // inside or outside the arc.
    double newRadius =  manualRefPoint.newSubtract(c.getCenter()).getLength();
    if (pc.getPerformActionForPreviewInTouchMode()) {
      Arc na = new Arc(c.getCenter(), newRadius, c.getStartAngle(), c.getSweepAngle(), false, c.getLayer());
      pc.addItem(na);
      splitNewItems(pc, na, pc.boardItems);
      pc.expandWindowToFit(na);
      pc.selection.clear();
      nextAction = null;
    } else {
      // The touch point and the arc are handed to the next step, which works out the proposed
      // distance from them.
      nextAction = new ActionSetOffsetArc(manualRefPoint, c);
    }
    return nextAction;
  }
  
    
  @Override
  protected void createSupportLineSub(ContextDraw c, Point firstRefP, Point corner, Point pickPoint) {
    createSupportLine(c, firstRefP, pickPoint, true, true);
  }
  
  @Override
  public ButtonLayoutItems.Button getOnItemButton(Selection selection, ViewAndWindow window) {
    Arc selectedArc = (Arc)selection.getFirstSelection();
    // The arc's third select point anchors the button, which points away from the center through
    // that point.
    Point midPoint = selectedArc.getSelectPoints().get(2);
    return new ButtonLayoutItems.Button(midPoint, 
            ButtonLayoutItems.Button.LARGE_BUTTON_RADIUS_IN_MM_ON_SCREEN,
            midPoint.newSubtract(selectedArc.getCenter()).getAngle(), ButtonLayoutItems.Button.ON_ITEM_TYPE_TWO_DIRECTIONS, window);
  }
  
  /**
   * Follow-up step that asks for a signed radius change, positive outward and negative inward.
   */
  public static class ActionSetOffsetArc extends Action {
    /**
     * Kept only to compute the proposed distance; performSubpart reads the arc from the selection
     * again.
     */
    private Point manualRefPoint;
    private Arc oldArc;
    public ActionSetOffsetArc(Point manualRefPoint, Arc oldArc) {
      super(RgbColor.BLACK);
      this.manualRefPoint = manualRefPoint;
      this.oldArc = oldArc;
    }

    @Override
    public String getTitle(Board board) {
      return "Circle Offset Distance";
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
      // Prefills the signed change: old radius 10 and a touch 7 from the center give -3.
      return new InputLength("Enter offset distance", getOffsetDistance(), new String[]{"Create"});
    }

    @Override
    public Action performSubpart(ContextPerform pc) {
      if (pc.getInput() instanceof InputLength) {
        Arc a = (Arc)pc.selection.getFirstSelection();
        InputLength touchInput = (InputLength)pc.getInput();
        double offset = touchInput.getLength();
        // An invalid value only shows a message; the step still returns null and nothing is
        // created.
        if (!isValidOffset(offset)) {
          pc.getViewAndWindow().messageToUser("Offset can not be zero, below zero or the length of radius");
        } else {
          Arc na = new Arc(a.getCenter(), a.getRadius() + offset, a.getStartAngle(), a.getSweepAngle(), false, a.getLayer());
          pc.addItem(na);
          splitNewItems(pc, na, pc.boardItems);
          pc.expandWindowToFit(na);
          pc.selection.clear();
        }
      }
      return null;
    }
    
    private double getNewRadius () {
      return manualRefPoint.newSubtract(oldArc.getCenter()).getLength();
    }
    
    private boolean isValidOffset(double offset) {
      // Accepts any positive value and negatives smaller in size than the radius: for radius 10,
      // -3 gives radius 7, while 0 and -10 are rejected.
      return !(offset <= 0 && (offset == 0 || ((-1) * offset >= oldArc.getRadius())));
    }

    private double getOffsetDistance() {
      // New radius minus old radius, so a touch inside the arc gives a negative distance.
      return getNewRadius() - oldArc.getRadius();
    }
  }
}
