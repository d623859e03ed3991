/*
 * Builds an angle measurement from four selected points without asking for input. canPerformAction
 * accepts only a selection of exactly four points, and needInput reports that no dialog is needed.
 * performSubpart then gives the points the roles of vertex, first leg, second leg and text
 * position, creates the Angle on the dimension layer, widens the view to fit it, adds it and
 * clears the selection. The other methods supply the button title, the help text and an icon of
 * two legs, an arc and a selection marker.
 */
package se.privafen.how;

import se.privafen.how.help.Help;
import se.privafen.how.help.HelpFactory;
import se.privafen.ui.Button;
import se.privafen.ui.CanvasScreen;
import se.privafen.ui.ContextPerform;
import se.privafen.ui.RgbColor;
import se.privafen.what.Angle;
import se.privafen.what.Board;
import se.privafen.what.Point;
import se.privafen.what.Selection;

public class ActionNewAnglePoints extends Action {

   public ActionNewAnglePoints(final RgbColor buttomBrush) {
      super(buttomBrush);
   }

   @Override
   public String getTitle(Board board) {
      return "Angle";
   }

   @Override
   public boolean canPerformAction(Board board, Selection selection) {
      // Both counts are checked, so four points plus any other selected item are rejected, because
      // the item total is then five or more.
      if (selection.getCountEquals(Point.class) == 4 && selection.getCountItems() == 4) {
         return true;
      }
      return false;
   }

   @Override
   public Help getHelp(HelpFactory hf) {
      return hf.newHelpThreeIcon(this, "Angle", "Create Angle Measurement (points)",
            "Create an angle measurement using four points describing the angle and text position.",
            "Select four points. Point 1 in center of the angle. Point 2 in first leg. Point 3 in second leg.Point 4 where you want the text.",
            "Touch the action button with an angle on it.");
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
   public Action performSubpart(final ContextPerform c) {

      // The second argument picks the n-th point in the selection, so the roles follow the order
      // the help text asks for: 1 is the vertex, 2 and 3 lie on the legs, and 4 places the text.
      Point center = ((Point)c.selection.getItemEquals(Point.class, 1));
      Point firstLeg = ((Point)c.selection.getItemEquals(Point.class, 2));
      Point secondLeg = ((Point)c.selection.getItemEquals(Point.class, 3));
      Point textPoint = ((Point)c.selection.getItemEquals(Point.class, 4));

      // Unlike the arc actions, which use the draw layer, the measurement goes on the dimension
      // layer.
      Angle angle = new Angle(center, firstLeg, secondLeg, textPoint, c.layerHandler.getLayerDimension());
      // The view is widened to fit the new angle before it is added, and the selection is cleared
      // afterwards.
      c.expandWindowToFit(angle);
      c.addItem(angle);
      c.selection.clear();
      return null;
   }

   @Override
   public
   boolean useIconOnButton() {
      return true;
   }

   @Override
   public void drawIcon(final CanvasScreen canvasScreen, final Button button) {
      drawIconLine(canvasScreen, 23.5f, 80, 80, 80, false);
      drawIconLine(canvasScreen, 25, 80, 25, 25, false);
      drawIconArc(canvasScreen, 25, 80, 35, 0, 90);
      drawIconSelectPoint(canvasScreen, 60, 80);
   }

}
