/*
 * Builds an arc that starts at an end point of a selected line, leaves the line tangentially, and
 * ends at a point entered relative to that end. computeArc does the geometry and returns null when
 * no such arc exists, and computeAndAddArc adds a non-null result to the board. The pick-mode
 * methods let the pointer fill in the relative point, and createSupportLines previews the arc's
 * radii as two support lines. The arc-extension and two-point actions reuse computeArc and
 * computeAndAddArc by passing in their own line and points.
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
import se.privafen.what.BoardItems;
import se.privafen.what.Circle;
import se.privafen.what.Layer;
import se.privafen.what.LayerHandler;
import se.privafen.what.Line;
import se.privafen.what.Point;
import se.privafen.what.Selection;

public class ActionNewArcExtendLine extends ActionPickModeEnabled {

   public ActionNewArcExtendLine(final RgbColor buttomBrush) {
      super(buttomBrush);
   }

   @Override
   public String getTitle(Board board) {
      return "Arc Extend";
   }

   @Override
   public boolean needInput(final Board board) {
      return true;
   }

   @Override
   public Input getInput(final Board board) {
      return new InputPoint("Enter relative x and y coordinate", "Create");
   }

   @Override
   public boolean canPerformAction(final Board board, final Selection selection) {
      boolean res = false;
      if (selection.getCountItems() == 2 && selection.getCountEquals(Point.class) == 1
            && selection.getCountEquals(Line.class) == 1) {
         Line line = (Line) selection.getItemEquals(Line.class, 1);
         Point p = (Point) selection.getItemEquals(Point.class, 1);
         res = Tools.same(line.getP0(), p) || Tools.same(line.getP1(), p);
      }
      return res;
   }

   @Override
   public Help getHelp(HelpFactory hf) {
      return hf.newHelpThreeIcon(this, "Arc", "Create Arc by Extending Line",
            "Create a new Arc by extending a given line resulting in a smooth transition between the arc and the line.",
            "Select a line and one of its end points.",
            "Touch the action button with an Arc on it and then enter the relative point to the other end point of the arc.");
   }

   @Override
   public Action performSubpart(final ContextPerform c) {
      Point p2 = (Point) c.selection.getItemEquals(Point.class, 1);
      Point p1 = ((InputPoint) c.input).getPoint().newAdd(p2);
      Line line = (Line) c.selection.getItemEquals(Line.class, 1);
      // p1 is the entered point relative to the selected end p2. computeArc sorts out which is which.
      computeAndAddArc(c, c.getViewAndWindow(), c.layerHandler, c.boardItems, c.selection, line, p1, p2, false);
      return null;
   }

   protected void computeAndAddArc(final ContextPerform c, final ViewAndWindow viewAndWindow,
         final LayerHandler layerHandler, final BoardItems boardItems, final Selection selection, final Line line,
         final Point p1, final Point p2, final boolean isFilled) {
      Arc arc = computeArc(line, p1, p2, isFilled, layerHandler.getLayerDraw());
      // When no arc can be built, nothing is added and the selection is left as it was.
      if (arc != null) {
         boardItems.addItem(c, arc);
         // The view is widened to fit the two end points of the arc, not the whole arc.
         c.expandWindowToFit(p1);
         c.expandWindowToFit(p2);
         splitNewItems(c, arc, boardItems);
         selection.clear();
      }
   }

   protected Arc computeArc(final Line line, final Point p1, final Point p2, final boolean isFilled,
         final Layer layer) {
      Point pa1;
      Point pa2;
      // Whichever of p1 and p2 is an end of the line becomes pa1, the start of the arc, and the
      // other becomes pa2, where the arc ends.
      if (line.getP0().same(p1) || line.getP1().same(p1)) {
         pa1 = p1;
         pa2 = p2;
      } else {
         pa1 = p2;
         pa2 = p1;
      }
      Arc arc = null;
      // If the end point lies on the line, within tolerance, no tangent arc exists and null is
      // returned.
      if (!(line.distance(pa2) < Tools.TOLERANCE)) {
         final Point pl2 = Tools.same(pa1, line.getP0()) ? line.getP1() : line.getP0();
         // pl2 is the far end of the line. ppl1 is pa1 shifted by the line's direction turned a
         // quarter turn, so pa1–ppl1 is the perpendicular to the line at pa1. A zero-length line
         // makes the two points coincide, which also yields null.
         final Point ppl1 = pa1.newSubtract(pl2).newRotate(-Math.PI / 2).newAdd(pa1);
         if (!Tools.same(pa1, ppl1)) {
            // Mirroring pa2 across that perpendicular gives pp. The circle through pa2, pa1 and pp
            // has its centre on the perpendicular, so it is tangent to the line at pa1. Example:
            // line (0,0)–(4,0) ending at pa1 (4,0) and pa2 (6,2) give the perpendicular x = 4, pp
            // (2,2), and centre (4,2) with radius 2.
            final Point pp = pa2.mirror(pa1, ppl1);
            // The side of pa2 relative to the line from pa1 to pl2 decides which end is passed to
            // Arc first, and so which way round the arc runs.
            final Point pArc1 = pa2.isOnRightSide(pa1, pl2) == 1 ? pa2 : pa1;
            final Point pArc2 = pa2 == pArc1 ? pa1 : pa2;
            // If pa2 lies on the perpendicular, pp equals pa2 and the three points do not define a
            // circle. pa1–pa2 is then a diameter, so the centre is their midpoint.
            if (pa2.same(pp)) {
               arc = new Arc(pa1.newMidPoint(pa2), pArc1, pArc2, isFilled, layer);
            } else {
               Circle c = new Circle(pa2, pa1, pp, null);
               arc = new Arc(c.getCenter(), pArc1, pArc2, isFilled, layer);
            }
         }
      }
      return arc;
   }

   @Override
   public Point getFirstReferencePickPoint(final ContextPick c) {
      return ((Point) c.selection.getItemEquals(Point.class, 1));
   }

   /**
    * The pointer position is stored relative to the selected end point, which matches the way
    * performSubpart adds that end back.
    */
   @Override
   public void setInputValue(final ContextPick pc) {
      ((InputPoint) pc.getInput()).setPoint(pc.getManualRefPoint().newSubtract(getFirstReferencePickPoint(pc)));
   }

   @Override
   public void createSupportLines(final Board board, final ContextDraw context, final ViewAndWindow viewAndWindow,
         final ContextPick pc, final Selection selection) {
      Line line = (Line) selection.getItemEquals(Line.class, 1);
      Point p2 = (Point) selection.getItemEquals(Point.class, 1);
      Point p1 = ((InputPoint) pc.getInput()).getPoint().newAdd(p2);
      // The preview builds an unfilled arc with no layer and draws its radii, from the start point
      // to the centre and from the centre to the target.
      Arc arc = computeArc(line, p1, p2, false, null);
      if (arc != null) {
         Point pl1 = (Point) selection.getItemEquals(Point.class, 1);
         createSupportLine(context, pl1, arc.getCenter(), true, true);
         createSupportLine(context, arc.getCenter(), p1, true, true);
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
