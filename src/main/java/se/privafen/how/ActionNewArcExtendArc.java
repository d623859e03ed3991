/*
 * Extends an existing arc from one of its end points with a new arc that joins it smoothly,
 * reusing the line-based construction inherited from ActionNewArcExtendLine. getExtendLineFrom
 * builds a temporary line tangent to the arc at the chosen end. Both performSubpart and the
 * preview in createSupportLines pass that line to computeArc, together with a target point entered
 * relative to the chosen end. The new arc takes over the filled flag of the original arc.
 */
package se.privafen.how;

import se.privafen.ctrl.ViewAndWindow;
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
import se.privafen.what.Line;
import se.privafen.what.Point;
import se.privafen.what.Selection;

public class ActionNewArcExtendArc extends ActionNewArcExtendLine {

   public ActionNewArcExtendArc(final RgbColor buttomBrush) {
      super(buttomBrush);
   }

   @Override
   public boolean canPerformAction(final Board board, final Selection selection) {
      boolean res = false;
      if (selection.getCountItems() == 2 && selection.getCountEquals(Point.class) == 1
            && selection.getCountEquals(Arc.class) == 1) {
         Arc arc = (Arc) selection.getItemEquals(Arc.class, 1);
         Point p = (Point) selection.getItemEquals(Point.class, 1);
         // The point must coincide with one of the arc's two end points, because the new arc
         // starts there.
         res = Tools.same(arc.getP1(), p) || Tools.same(arc.getP2(), p);
      }
      return res;
   }

   @Override
   public Help getHelp(HelpFactory hf) {
      return hf.newHelpThreeIcon(this, "Arc", "Create Arc by Extending Arc",
            "Create a new arc by extending a given arc resulting in a smooth transition between the arcs.",
            "Select an arc and one of its end points.",
            "Touch the action button with an Arc on it and then enter the relative point to the other end point of the arc.");
   }

   @Override
   public Action performSubpart(final ContextPerform c) {

      Point pa1 = (Point) c.selection.getItemEquals(Point.class, 1);
      // The entered point is relative to the chosen end, so adding pa1 gives the absolute target.
      Point p = ((InputPoint) c.input).getPoint().newAdd(pa1);
      Arc arc = (Arc) c.selection.getItemEquals(Arc.class, 1);
      // The target is passed as p1 and the end as p2. computeArc swaps them, because p1 is not an
      // end of the tangent line, while pa1 is that line's first point.
      computeAndAddArc(c, c.getViewAndWindow(), c.layerHandler, c.boardItems, c.selection,
            getExtendLineFrom(arc, pa1), p, pa1, arc.isFilled());
      return null;
   }

   /**
    * The radius vector from the centre to pa1 is turned a quarter turn and added to pa1, giving a
    * point one radius along the tangent at pa1. The turn direction depends on which end pa1 is,
    * and it decides which way along the tangent the line's far end lies. computeArc treats the
    * line as running from that far end into pa1.
    */
   protected Line getExtendLineFrom(final Arc arc, final Point pa1) {
      Point pa2;
      if (arc.getP1().same(pa1)) {
         pa2 = pa1.newSubtract(arc.getCenter()).newRotate(Math.PI / 2).newAdd(pa1);
      } else {
         pa2 = pa1.newSubtract(arc.getCenter()).newRotate(-Math.PI / 2).newAdd(pa1);
      }
      return new Line(pa1, pa2, null);
   }

   @Override
   public void createSupportLines(final Board board, final ContextDraw context, final ViewAndWindow viewAndWindow,
         final ContextPick pc, final Selection selection) {
      Arc pArc = (Arc) selection.getItemEquals(Arc.class, 1);
      Point pa1 = (Point) selection.getItemEquals(Point.class, 1);
      Point p = ((InputPoint) pc.getInput()).getPoint().newAdd(pa1);
      // The preview builds the arc with no layer and never adds it. If computeArc returns null, no
      // support lines are drawn.
      Arc eArc = computeArc(getExtendLineFrom(pArc, pa1), pa1, p, pArc.isFilled(), null);
      if (eArc != null) {
         Point pl1 = (Point) selection.getItemEquals(Point.class, 1);
         createSupportLine(context, pl1, eArc.getCenter(), true, true);
         createSupportLine(context, eArc.getCenter(), p, true, true);
      }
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
