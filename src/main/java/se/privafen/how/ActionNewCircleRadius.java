/*
 * Needs no typed input, because the radius is taken as the distance from the first selected point
 * to the second. canPerformAction admits a selection of exactly two points. performSubpart hands
 * construction to createCircle, then adds the circle, fits the window, splits it against existing
 * items and clears the selection. createCircle is protected and takes its collaborators as
 * parameters rather than the perform context, so a subclass can override it.
 */
package se.privafen.how;

import se.privafen.ctrl.ViewAndWindow;
import se.privafen.how.help.Help;
import se.privafen.how.help.HelpFactory;
import se.privafen.ui.Button;
import se.privafen.ui.CanvasScreen;
import se.privafen.ui.ContextPerform;
import se.privafen.ui.RgbColor;
import se.privafen.what.Board;
import se.privafen.what.BoardItems;
import se.privafen.what.Circle;
import se.privafen.what.LayerHandler;
import se.privafen.what.Point;
import se.privafen.what.Selection;

// Create a circle from a selected center point and a second selected point on its rim.
public class ActionNewCircleRadius extends Action {

    public ActionNewCircleRadius(RgbColor buttomBrush) {
        super(buttomBrush);
    }

    @Override
    public String getTitle(Board board) {
        return "Circle";
    }

    @Override
    public boolean needInput(Board board) {
        return false;
    }

    @Override
    public Input getInput(Board board) {
        return null;
    }

    @Override
    public boolean canPerformAction(Board board, Selection selection) {
        // Requires exactly two items that are both points; a point plus any other item is
        // rejected, so createCircle can rely on finding two points.
        return selection.getCountItems() == 2 && selection.getCountEquals(Point.class) == 2;
    }

    @Override
    public Help getHelp(HelpFactory hf) {
        return hf.newHelpThreeIcon(this, "Circle", "Create Circle by Radius (fast)",
                "Create a circle where the fist points is the center and the distance between the points is the radius.",
                "Select two points. The first point will be the center and the second point will be on the circle.",
                "Touch the action button with a circle radius on it.");
    }

    @Override
    public Action performSubpart(ContextPerform c) {
        Circle circle = createCircle(c.input, c.getViewAndWindow(), c.layerHandler, c.boardItems, c.selection);
        c.addItem(circle);
        c.expandWindowToFit(circle);
        splitNewItems(c, circle, c.boardItems);
        c.selection.clear();

        return null;
    }

    protected Circle createCircle(
            Input input,
            ViewAndWindow viewAndWindow,
            LayerHandler layerHandler,
            BoardItems boardItems,
            Selection selection) {
        // Positions 1 and 2 in getItemEquals pick the first and second point in selection order.
        // The first is the center and the second lies on the rim.
        Point center = (Point)selection.getItemEquals(Point.class, 1);
        // TODO No support for other input that 2 points.

        Point secondPoint = (Point)selection.getItemEquals(Point.class, 2);

        // The radius is the value center.distance returns for the two points, and the circle is
        // placed on the drawing layer.
        double radius = center.distance(secondPoint);
        return new Circle(center, radius, layerHandler.getLayerDraw());
    }

    @Override
    public boolean useIconOnButton() {
        return true;
    }

    @Override
    public void drawIcon(CanvasScreen canvasScreen, Button button) {
        drawIconCircle(canvasScreen, 50, 50, 30);

        drawIconSelectPoint(canvasScreen, 50, 50);
        drawIconSelectPoint(canvasScreen, 80, 50);
    }
}
