/*
 * Draws a line from one selected point to a point given relative to it. The user enters the offset
 * either as X and Y or as length and angle. performSubpart combines the InputPoint offset with the
 * start point through newAdd and creates the line on the drawing layer. It then adds the line,
 * fits the window, splits it against existing items and clears the selection. createSupportLineSub
 * overrides a hook of ActionPickModeEnabled and draws three guide lines between the reference
 * points it receives.
 */
package se.privafen.how;

import se.privafen.how.help.Help;
import se.privafen.how.help.HelpFactory;
import se.privafen.ui.Button;
import se.privafen.ui.CanvasScreen;
import se.privafen.ui.ContextDraw;
import se.privafen.ui.ContextPerform;
import se.privafen.ui.RgbColor;
import se.privafen.what.Board;
import se.privafen.what.Line;
import se.privafen.what.Point;
import se.privafen.what.Selection;

public class ActionNewLineInput extends ActionPickModeEnabled {

    public ActionNewLineInput(RgbColor buttomBrush) {
        super(buttomBrush);
    }

    @Override
    public String getTitle(Board board) {
        return "Line";
    }

    @Override
    public boolean needInput(Board board) {
        return true;
    }

    @Override
    public Input getInput(Board board) {
        return new InputPoint("Enter relative point", "X and Y", "Length and Angle");
    }

    @Override
    public boolean canPerformAction(Board board, Selection selection) {
        // Exactly one item is allowed and it must be a point, which the unchecked cast in
        // performSubpart depends on.
        return selection.getCountItems() == 1 && selection.getFirstSelection() instanceof Point;
    }

    @Override
    public Help getHelp(HelpFactory hf) {
        return hf.newHelpThreeIcon(this, "Line", "Create Line by Coordinate",
                "Create a line by given from point and relative destination coordinate.",
                "Select a point which will be the start of the line.",
                "Touch the action button with a Line on it and enter the relative destination in X and Y or Length and Angle.");
    }

    @Override
    public Action performSubpart(ContextPerform c) {
        Point fromPoint = (Point)c.selection.getFirstSelection();
        // The entered value is an offset from the start point, not an absolute position.
        Point toPoint = fromPoint.newAdd(((InputPoint)c.input).getPoint());
        Line newLine = new Line(fromPoint, toPoint, c.layerHandler.getLayerDraw());
        c.addItem(newLine);
        c.expandWindowToFit(newLine);
        splitNewItems(c, newLine, c.boardItems);
        c.selection.clear();

        return null;
    }

    @Override
    protected void createSupportLineSub(ContextDraw contextDraw, Point firstRefPoint, Point corner, Point manualReferencePoint) {
        // The three guide lines form a triangle: start to manual reference, start to corner, and
        // corner to manual reference. Only the first passes false as its first flag, the reverse
        // of the rectangle action.
        createSupportLine(contextDraw, firstRefPoint, manualReferencePoint, false, true);
        createSupportLine(contextDraw, firstRefPoint, corner, true, true);
        createSupportLine(contextDraw, corner, manualReferencePoint, true, true);
    }

    @Override
    public boolean useIconOnButton() {
        return true;
    }

    @Override
    public void drawIcon(CanvasScreen canvasScreen, Button button) {
        drawIconLine(canvasScreen, 25, 50, 75, 50, false);
        drawIconSelectPoint(canvasScreen, 25, 50);
    }
}
