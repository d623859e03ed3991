/*
 * Extends an arc towards a third selected point instead of asking for a relative coordinate.
 * needInput is false and getInput is null, so performSubpart works directly from a selection of
 * one arc and two points, at least one of which is an end of the arc. It picks that end as the
 * start, builds the tangent line with the inherited getExtendLineFrom, and hands both points to
 * computeAndAddArc.
 */
package se.privafen.how;

import se.privafen.how.help.Help;
import se.privafen.how.help.HelpFactory;
import se.privafen.ui.Button;
import se.privafen.ui.CanvasScreen;
import se.privafen.ui.ContextPerform;
import se.privafen.ui.RgbColor;
import se.privafen.what.Arc;
import se.privafen.what.Board;
import se.privafen.what.Point;
import se.privafen.what.Selection;

public class ActionNewArcExtendArcTwoPoint extends ActionNewArcExtendArc {

   public ActionNewArcExtendArcTwoPoint(final RgbColor buttomBrush) {
      super(buttomBrush);
   }

   @Override
   public boolean needInput(final Board board) {
      return false;
   }

   @Override
   public Input getInput(final Board board) {
      return null;
   }

   @Override
   public boolean canPerformAction(final Board board, final Selection selection) {
      boolean res = false;
      if (selection.getCountItems() == 3 && selection.getCountEquals(Point.class) == 2
            && selection.getCountEquals(Arc.class) == 1) {
         Arc arc = (Arc) selection.getItemEquals(Arc.class, 1);
         Point p1 = (Point) selection.getItemEquals(Point.class, 1);
         Point p2 = (Point) selection.getItemEquals(Point.class, 2);
         // Either point may be the arc end, and the other one is then the target.
         res = Tools.same(arc.getP1(), p1) || Tools.same(arc.getP2(), p1) || Tools.same(arc.getP1(), p2)
               || Tools.same(arc.getP2(), p2);
      }
      return res;
   }

   @Override
   public Help getHelp(HelpFactory hf) {
      return hf.newHelpThreeIcon(this, "Arc", "Create Arc by Extending Arc (fast)",
            "Create a new Arc by extending a given arc resulting in a smooth transition between the arcs.",
            "Select an arc and one of its end points. Select one more point where the new arc should end.",
            "Touch the action button with an Arc on it.");
   }

   @Override
   public Action performSubpart(final ContextPerform c) {
      Point p1 = (Point) c.selection.getItemEquals(Point.class, 1);
      Point p2 = (Point) c.selection.getItemEquals(Point.class, 2);
      Arc arc = (Arc) c.selection.getItemEquals(Arc.class, 1);
      Point pa1 = p1;
      // pa1 starts as p1 and moves to p2 when p2 is an arc end. If both points are ends of the
      // arc, p2 is therefore the start and p1 the target.
      if (arc.getP1().same(p2) || arc.getP2().same(p2)) {
         pa1 = p2;
      }
      // Both points are passed on unsorted; computeArc finds the start as the one that lies on the
      // tangent line.
      computeAndAddArc(c, c.getViewAndWindow(), c.layerHandler, c.boardItems, c.selection,
            getExtendLineFrom(arc, pa1), p1, p2, arc.isFilled());
      return null;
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
