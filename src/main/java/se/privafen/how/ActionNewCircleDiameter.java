/*
 * Builds a circle from two selected points taken as the ends of a diameter. It reuses the radius
 * action it extends and changes only how the circle is formed, plus its title, help and icon.
 */
package se.privafen.how;

import se.privafen.ctrl.ViewAndWindow;
import se.privafen.how.help.Help;
import se.privafen.how.help.HelpFactory;
import se.privafen.ui.Button;
import se.privafen.ui.CanvasScreen;
import se.privafen.ui.RgbColor;
import se.privafen.what.Board;
import se.privafen.what.BoardItems;
import se.privafen.what.Circle;
import se.privafen.what.LayerHandler;
import se.privafen.what.Point;
import se.privafen.what.Selection;

// Create a circle from two selected points on opposite sides of it.
public class ActionNewCircleDiameter extends ActionNewCircleRadius {

    public ActionNewCircleDiameter(RgbColor buttomBrush) {
        super(buttomBrush);
    }

    @Override
    public String getTitle(Board board) {
        // Distinct from the radius sibling, which is offered for the same two points.
        return "Circle Diameter";
    }

    @Override
    public Help getHelp(HelpFactory hf) {
        return hf.newHelpThreeIcon(this, "Circle", "Create Circle by Diameter (fast)",
                "Create a circle where the distance between the points is the diameter.",
                "Select two points on opposite sides of the circle.",
                "Touch the action button with a circle diameter on it.");
    }

    @Override
    protected Circle createCircle(
            Input input,
            ViewAndWindow viewAndWindow,
            LayerHandler layerHandler,
            BoardItems boardItems,
            Selection selection) {
        // The Point items at selection positions 1 and 2 are the two ends; their order does not
        // change the result, since the midpoint and the distance are the same either way.
        Point p1 = (Point)selection.getItemEquals(Point.class, 1);
        Point p2 = (Point)selection.getItemEquals(Point.class, 2);
        // The centre is the midpoint. For example, (0, 0) and (6, 8) give centre (3, 4) and
        // radius 5.
        return new Circle(p1.newMidPoint(p2), p1.distance(p2) / 2, layerHandler.getLayerDraw());
    }

    @Override
    public void drawIcon(CanvasScreen canvasScreen, Button button) {
        // In the icon's 100-unit square, a circle of radius 30 centred at (50, 50) spans x from 20
        // to 80, so the line and select points mark a horizontal diameter.
        drawIconCircle(canvasScreen, 50, 50, 30);
        drawIconLine(canvasScreen, 20, 50, 80, 50, false);
        drawIconSelectPoint(canvasScreen, 20, 50);
        drawIconSelectPoint(canvasScreen, 80, 50);
    }
}
