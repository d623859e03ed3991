/*
 * Creates an arc between two selected points from a signed radius, which is either typed in or
 * picked with the pointer. getInput opens a length dialog that offers a radius or height option.
 * setInputValue fills in that length from the pointer, measured from the reference point that
 * getFirstReferencePickPoint returns. performSubpart turns the value into an Arc on the draw
 * layer. The sign of the length decides the order in which the end points are passed to Arc, and
 * so which side of the chord the arc lies on. The points are read at positions 0 and 1 of the
 * selected items, which relies on canPerformAction having required exactly two points.
 */
package se.privafen.how;

import se.privafen.how.help.Help;
import se.privafen.how.help.HelpFactory;
import se.privafen.ui.Button;
import se.privafen.ui.CanvasScreen;
import se.privafen.ui.ContextDraw;
import se.privafen.ui.ContextPerform;
import se.privafen.ui.ContextPick;
import se.privafen.ui.RgbColor;
import se.privafen.what.Arc;
import se.privafen.what.Board;
import se.privafen.what.Circle;
import se.privafen.what.Point;
import se.privafen.what.Selection;

public class ActionNewArc extends ActionPickModeEnabled {

   public ActionNewArc(final RgbColor buttomBrush) {
      super(buttomBrush);
   }

   @Override
   public String getTitle(Board board) {
      return "Arc";
   }

   @Override
   public boolean needInput(final Board board) {
      return true;
   }

   @Override
   public Input getInput(final Board board) {
      Point p1 = (Point) board.getSelection().getSelectedBoardItems().get(0);
      Point p2 = (Point) board.getSelection().getSelectedBoardItems().get(1);
      // The dialog starts at three times the distance between the points, which gives a shallow
      // arc. The two labels are the options, and performSubpart reads the chosen one with
      // getActionsChosen().
      return new InputLength("Enter radius of arc", p1.distance(p2) * 3.0, new String[] { "Radius", "Height" });
   }

   @Override
   public boolean canPerformAction(final Board board, final Selection selection) {
      return selection.getCountItems() == 2 && selection.getCountEquals(Point.class) == 2;
   }

   @Override
   public Help getHelp(HelpFactory hf) {
      return hf.newHelpThreeIcon(this, "Arc", "Create Arc",
            "Create an arc giving the end points and the radius of the arc (or height).",
            "Select two points which will be the end points of the arc.",
            "Touch the action button with an Arc on it and then enter the radius of the arc (or height).");
   }

   @Override
   public Action performSubpart(final ContextPerform c) {
      Point p1 = (Point) c.selection.getSelectedBoardItems().get(0);
      Point p2 = (Point) c.selection.getSelectedBoardItems().get(1);
      double radius = ((InputLength) c.input).getLength();
      // The sign of the radius selects on which side of the points the arc bulges
      if (Math.abs(radius) <= Tools.TOLERANCE) {
         // A radius or height of zero, within tolerance, is rejected with a message, and nothing
         // is created.
         c.showUserMsg("Radius must be more than zero.");
      } else {
         // Option index 1 (the height label) means the value is the arc's height above the chord.
         // It is turned into a radius with r = (k² + x²) / (2k), where x is half the chord, and
         // the sign is kept. Example: points 8 apart with height 2 give (4 + 16) / 4 = 5.
         if (c.input.getActionsChosen() == 1) {
            double k = Math.abs(radius);
            double x = p1.distance(p2) / 2;
            radius = (k * k + x * x) / (2 * k) * Math.signum(radius);
         }
         // A radius shorter than half the chord cannot reach both points: points 10 apart with
         // radius 4 fail, since 10 > 8. A converted height always passes, because (k² + x²) / (2k)
         // is never less than x.
         if (p1.distance(p2) - Tools.TOLERANCE > Math.abs(2 * radius)) {
            c.getViewAndWindow().messageToUser("Radius must be at least half of the distance between the points.");
            return null;
         }
         Arc arc;
         // For a negative radius the end points are swapped when passed to Arc, which puts the arc
         // on the other side of the chord. The Arc itself always gets the positive radius.
         if (radius >= 0) {
            arc = new Arc(p2, p1, Math.abs(radius), false, c.layerHandler.getLayerDraw());
         } else {
            arc = new Arc(p1, p2, Math.abs(radius), false, c.layerHandler.getLayerDraw());
         }
         c.addItem(arc);
         splitNewItems(c, arc, c.boardItems);
         c.selection.clear();
      }
      return null;
   }

   @Override
   public Point getFirstReferencePickPoint(final ContextPick co) {
      Point p1 = (Point) co.selection.getSelectedBoardItems().get(0);
      Point p2 = (Point) co.selection.getSelectedBoardItems().get(1);
      Point mid12 = p1.newMidPoint(p2);
      double dist = mid12.distance(co.getManualRefPoint());
      // When the pointer is on or outside the circle whose diameter is p1–p2, the reference point
      // is the chord midpoint.
      if (dist >= p1.distance(p2) / 2) {
         return mid12;
      }

      // Work with real arc instead
      try {
         // Inside that circle, the reference becomes the centre of the circle through p1, p2 and
         // the pointer. Example: p1 (0,0), p2 (4,0) and pointer (2,1) give centre (2,-1.5) and
         // radius 2.5. An infinite radius, a chord longer than the diameter or a failing
         // construction falls back to the midpoint.
         Circle c = new Circle(p1, p2, co.getManualRefPoint(), null);
         if (p1.distance(p2) > c.getRadius() * 2 || Double.isInfinite(c.getRadius())) {
            return mid12;
         }
         return c.getCenter();
      } catch (Exception e) {
         return mid12;
      }
   }

   @Override
   public void setInputValue(final ContextPick pc) {
      Point manualRefPoint = pc.getManualRefPoint();
      Input input = pc.getInput();
      Point p1 = (Point) pc.selection.getSelectedBoardItems().get(0);
      Point p2 = (Point) pc.selection.getSelectedBoardItems().get(1);
      double radius = pc.getFirstRefPoint().distance(manualRefPoint);
      // The picked radius is the distance from the reference point to the pointer, 2.5 in the
      // example above. Outside the diameter circle, or when that distance is near zero, it is set
      // to half the chord, which gives a half circle.
      if (radius < Tools.TOLERANCE || p1.newMidPoint(p2).distance(manualRefPoint) > p1.distance(p2) / 2) {
         radius = p1.distance(p2) / 2;
      }
      // The sign comes from comparing the angle of p1 − p2 with that of p1 − pointer, round the
      // circle (the sine of the difference), so the bulge follows the pointer.
      if (Math.sin(p1.newSubtract(p2).getAngle() - p1.newSubtract(manualRefPoint).getAngle()) > 0) {
         ((InputLength) input).setLength(-radius);
      } else {
         ((InputLength) input).setLength(radius);
      }
   }

   @Override
   protected void createSupportLineSub(ContextDraw contextDraw, Point firstRefPoint, Point corner,
         Point manualReferencePoint) {
      // Only one support line is drawn, from the reference point to the pointer, which shows the
      // radius being picked.
      createSupportLine(contextDraw, firstRefPoint, manualReferencePoint, true, true);
   }

   @Override
   public boolean useIconOnButton() {
      return true;
   }

   @Override
   public void drawIcon(final CanvasScreen canvasScreen, final Button button) {
      float x = 25f;
      float y = 75f;
      float r = 50;
      drawIconArc(canvasScreen, x, y, r, 0, 90);
      drawIconSelectPoint(canvasScreen, x + r, y);
      drawIconSelectPoint(canvasScreen, x, y - r);
   }

}
