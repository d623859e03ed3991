/*
 * Extends a selected line with a tangent arc that ends at a second selected point, so no input is
 * asked for. canPerformAction requires one line and two points, at least one of which is an end of
 * the line. performSubpart passes the line and both points to the inherited computeAndAddArc,
 * which works out which point is the line end. The arc is never filled.
 */
package se.privafen.how;

import se.privafen.how.help.Help;
import se.privafen.how.help.HelpFactory;
import se.privafen.ui.Button;
import se.privafen.ui.CanvasScreen;
import se.privafen.ui.ContextPerform;
import se.privafen.ui.RgbColor;
import se.privafen.what.Board;
import se.privafen.what.Line;
import se.privafen.what.Point;
import se.privafen.what.Selection;

public class ActionNewArcExtendLineTwoPoint extends ActionNewArcExtendArc {

   public ActionNewArcExtendLineTwoPoint(final RgbColor buttomBrush) {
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
      // Either point may be the line end, and the other one becomes the target.
      if (selection.getCountItems() == 3 && selection.getCountEquals(Point.class) == 2
            && selection.getCountEquals(Line.class) == 1) {
         Line line = (Line) selection.getItemEquals(Line.class, 1);
         Point p1 = (Point) selection.getItemEquals(Point.class, 1);
         Point p2 = (Point) selection.getItemEquals(Point.class, 2);
         res = Tools.same(line.getP0(), p1) || Tools.same(line.getP1(), p1) || Tools.same(line.getP0(), p2)
               || Tools.same(line.getP1(), p2);
      }
      return res;
   }

   @Override
   public Help getHelp(HelpFactory hf) {
      return hf.newHelpThreeIcon(this, "Arc", "Create Arc by Extending Line (fast)",
            "Create a new Arc by extending a given line resulting in a smooth transition between the line and arc.",
            "Select a line and one of its end points. Select one more point where the new arc should end.",
            "Touch the action button with an Arc on it.");
   }

   @Override
   public Action performSubpart(final ContextPerform c) {
      Point p1 = (Point) c.selection.getItemEquals(Point.class, 1);
      Point p2 = (Point) c.selection.getItemEquals(Point.class, 2);
      Line line = (Line) c.selection.getItemEquals(Line.class, 1);
      // If both points are ends of the line, computeArc takes p1 as the start because it tests p1
      // first. The arc version of this action prefers the second point instead.
      computeAndAddArc(c, c.getViewAndWindow(), c.layerHandler, c.boardItems, c.selection, line, p1, p2, false);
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
