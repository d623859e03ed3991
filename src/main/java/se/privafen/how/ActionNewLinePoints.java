/*
 * Needs no typed input and adds one line for each consecutive pair of selected points. Each line
 * goes on the drawing layer, the window is fitted to it and it is split against existing items
 * before the next pair is handled. The selection is cleared only after the last line.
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

// Create new lines between a selection of points in the order of the touch selection.

public class ActionNewLinePoints extends Action {

    public ActionNewLinePoints(RgbColor buttonBrush) {
        super(buttonBrush);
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
        // Allowed only when every selected item is a point (the item count equals the point count)
        // and there are at least two of them.
        int pc = selection.getCountEquals(Point.class);
        return selection.getCountItems() == pc && pc >= 2;
    }

    @Override
    public Help getHelp(HelpFactory hf) {
        return hf.newHelpTwo(this, "Line", "Create Series of Lines",
                "Create a series of connected lines given a set of points.", "Select two or more points.");
    }

    @Override
    public Action performSubpart(ContextPerform c) {
        // The loop stops one short of the end so that each index i pairs with i + 1; four points
        // give three lines: 0-1, 1-2 and 2-3.
        for (int i = 0; i < c.selection.getSelectedBoardItems().size() - 1; i++) {
            Point fromPoint = (Point)c.selection.getSelectedBoardItems().get(i);
            Point toPoint = (Point)c.selection.getSelectedBoardItems().get(i + 1);

            Line newLine = new Line(fromPoint, toPoint, c.layerHandler.getLayerDraw());
            c.addItem(newLine);
            c.expandWindowToFit(newLine);
            splitNewItems(c, newLine, c.boardItems);
        }

        c.selection.clear();
        return null;
    }

    @Override
    public boolean useIconOnButton() {
        return true;
    }

    @Override
    public void drawIcon(CanvasScreen canvasScreen, Button button) {
        // The icon is a single line with a selection mark at each end.
        drawIconLine(canvasScreen, 25, 50, 75, 50, false);
        drawIconSelectPoint(canvasScreen, 25, 50);
        drawIconSelectPoint(canvasScreen, 75, 50);
    }
}
