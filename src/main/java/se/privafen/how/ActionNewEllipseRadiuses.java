/*
 * Creates an ellipse centred on one selected point, from an x and a y radius entered together as a
 * point. Zero or negative radii are rejected with a message. Otherwise the y radius becomes the
 * base radius and the x radius is encoded as a horizontal stretch factor. The ellipse is then
 * added on the drawing layer, the window is fitted, the ellipse is split against existing items
 * and the selection is cleared.
 */
package se.privafen.how;

import se.privafen.how.help.Help;
import se.privafen.how.help.HelpFactory;
import se.privafen.ui.Button;
import se.privafen.ui.CanvasScreen;
import se.privafen.ui.ContextPerform;
import se.privafen.ui.RgbColor;
import se.privafen.what.Board;
import se.privafen.what.Ellipse;
import se.privafen.what.Point;
import se.privafen.what.Selection;

public class ActionNewEllipseRadiuses extends Action {

    public ActionNewEllipseRadiuses(RgbColor buttomBrush) {
        super(buttomBrush);
    }

    @Override
    public String getTitle(Board board) {
        return "Ellipse";
    }

    @Override
    public boolean needInput(Board board) {
        return true;
    }

    @Override
    public Input getInput(Board board) {
        return new InputPoint("Enter x and y radius", "Create");
    }

    @Override
    public boolean canPerformAction(Board board, Selection selection) {
        // Exactly one item is allowed and it must be a point, since performSubpart fetches the
        // first point by class.
        return selection.getCountItems() == 1 && selection.getCountEquals(Point.class) == 1;
    }

    @Override
    public Help getHelp(HelpFactory hf) {
        return hf.newHelpThreeIcon(this, "Arc", "Create Ellipse by Radius",
                "Create an ellipse where selected point for center and given values are radiuses.",
                "Select a center points.",
                "Touch the action button with an Arc on it and enter the x and y radiuses.");
    }

    @Override
    public Action performSubpart(ContextPerform c) {
        Point center = (Point) c.selection.getItemEquals(Point.class, 1);
        // TODO Only supported way of applying radius
        double radiusX = ((InputPoint) c.input).point.x();
        double radiusY = ((InputPoint) c.input).point.y();

        double radiusArcSpace = radiusY;
        // On rejection the selection is left as it is and nothing is added.
        if (Tools.same(0, radiusX) || Tools.same(0, radiusY) || radiusX < 0 || radiusY < 0) {
            c.getViewAndWindow().messageToUser("Both radiuses must be more than zero.");
            return null;
        }

        // FIXME - Should this compensation be done or not?
        Point stretchUnit = new Point(radiusX/radiusY, 0);
        // Example: radiusX 6 and radiusY 3 give a base radius of 3 and a stretch unit of (2, 0).
        Ellipse ell = new Ellipse(center, radiusArcSpace, stretchUnit, false, c.getLayerHandler().getLayerDraw());
        c.addItem(ell);
        c.expandWindowToFit(ell);
        splitNewItems(c, ell, c.boardItems);
        c.selection.clear();

        return null;
    }

    @Override
    public boolean useIconOnButton() {
        return true;
    }

    @Override
    public void drawIcon(CanvasScreen canvasScreen, Button button) {
        float xCenter = 50;
        float yCenter = 50;
        drawIconEllipse(canvasScreen, xCenter, yCenter, 15.0f, 2.0f, 0, 0, 360.0f);

        drawIconSelectPoint(canvasScreen, xCenter, yCenter);
    }
}
