/*
 * Draws a line from a selected point to the foot of the perpendicular on a selected line. The
 * action needs exactly one point and one Line or Line subtype, and no typed input. The target
 * point comes from the line's closestPerpendicularPoint. The new line is built by calling newLine
 * on the selected line, which also receives that line as its last argument. getItemName supplies
 * the noun used throughout the help text.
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

public class ActionNewLinePointLine extends Action {

    public ActionNewLinePointLine(RgbColor buttomBrush) {
        super(buttomBrush);
    }

    @Override
    public String getTitle(Board board) {
        return "Line";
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
        // getCountExtends accepts a Line or any subtype as the second item.
        return selection.getCountItems() == 2 && selection.getCountEquals(Point.class) == 1
                && selection.getCountExtends(Line.class) == 1;
    }

    @Override
    public Help getHelp(HelpFactory hf) {
        return hf.newHelpTwo(this, "Line", "Create Perpendicular " + getItemName(),
                "Create a " + getItemName().toLowerCase() + " from a given a point to a point perpendicular to another "
                        + getItemName().toLowerCase() + ".",
                "Select a point which will be the start of the " + getItemName().toLowerCase() + " and a "
                        + getItemName().toLowerCase() + " to which the new " + getItemName().toLowerCase()
                        + " will be perpendicular to.");
    }

    /**
     * Protected so a subclass can change the noun used in the help text, where getHelp inserts it
     * both as written and in lower case.
     */
    protected String getItemName() {
        return "Line";
    }

    @Override
    public Action performSubpart(ContextPerform c) {
        Line line = c.selection.getItemExtends(Line.class, 1);
        Point fromPoint = (Point) c.selection.getItemEquals(Point.class, 1);
        Point toPoint = line.closestPerpendicularPoint(fromPoint);

        // A null result is reported to the user as a zero length line. In that case nothing is
        // added and the selection is kept.
        if (toPoint == null) {
            c.getViewAndWindow().messageToUser("Zero length line not created.");
        } else {
            Line newLine = line.newLine(fromPoint, toPoint, c.layerHandler.getLayerDraw(), line);
            c.addItem(newLine);
            c.expandWindowToFit(newLine);
            splitNewItems(c, newLine, c.boardItems);
            c.selection.clear();
        }

        return null;
    }

    @Override
    public boolean useIconOnButton() {
        return false;
    }

    @Override
    public void drawIcon(CanvasScreen canvasScreen, Button button) {
        drawIconLine(canvasScreen, 25, 50, 75, 50, false);
        drawIconSelectPoint(canvasScreen, 25, 50);
        drawIconSelectPoint(canvasScreen, 75, 50);
    }
}
