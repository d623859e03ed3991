/*
 * Creates a circle around one selected point, with a radius the user types in. The action is
 * offered only when the selection is exactly one point. It asks for a length through an
 * InputLength dialog and reads that length back from the perform context. It then places the
 * circle on the drawing layer, grows the window to fit, splits the circle against existing board
 * items and clears the selection.
 */
package se.privafen.how;

import se.privafen.how.help.Help;
import se.privafen.how.help.HelpFactory;
import se.privafen.ui.Button;
import se.privafen.ui.CanvasScreen;
import se.privafen.ui.ContextPerform;
import se.privafen.ui.RgbColor;
import se.privafen.what.Board;
import se.privafen.what.Circle;
import se.privafen.what.Point;
import se.privafen.what.Selection;

public class ActionNewCircle extends ActionPickModeEnabled {

    public ActionNewCircle(RgbColor buttomBrush) {
        super(buttomBrush);
    }

    @Override
    public String getTitle(Board board) {
        return "Circle";
    }

    @Override
    public boolean needInput(Board board) {
        return true;
    }

    @Override
    protected Input createInput(Board board) {
        // TODO Locale
        return new InputLength("Enter radius of circle", 0.1, new String[] { "Create" });
    }

    @Override
    public boolean canPerformAction(Board board, Selection selection) {
        // Both conditions are needed: there must be only one item, and it must be a Point, because
        // performSubpart casts it without checking.
        return selection.getCountItems() == 1 && selection.getFirstSelection() instanceof Point;
    }

    @Override
    public Help getHelp(HelpFactory hf) {
        return hf.newHelpThree(this, "Circle", "Create Circle by Radius",
                "Create a circle given its center point and the radius.",
                "Select a point which will be the center of the circle.", " and enter the radius of the circle.");
    }

    @Override
    public Action performSubpart(ContextPerform c) {
        Point center = (Point)c.selection.getFirstSelection();
        // The context input is cast to InputLength, which matches the type createInput returns for
        // this action.
        double radius = ((InputLength)c.input).getLength();

        Circle circle = new Circle(center, radius, c.layerHandler.getLayerDraw());
        c.addItem(circle);
        c.expandWindowToFit(circle);
        splitNewItems(c, circle, c.boardItems);
        c.selection.clear();

        return null;
    }

    @Override
    public boolean useIconOnButton() {
        return true;
    }

    @Override
    public void drawIcon(CanvasScreen canvasScreen, Button button) {
        drawIconCircle(canvasScreen, 50, 50, 30);
        drawIconSelectPoint(canvasScreen, 50, 50);
    }
}
