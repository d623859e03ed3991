/*
 * Creates a dimension that measures the gap between two selected points. The action is enabled
 * only for a selection of exactly two items that are both points, and it needs no typed input. On
 * perform it builds an adaptable Distance between them, in selection order, on the dimension
 * layer. The Distance computes its text placement from the diagonal of the box around all items;
 * the action then grows the window to fit, adds it and clears the selection. Unlike the line and
 * circle actions, it does not split existing items.
 */
package se.privafen.how;

import se.privafen.how.help.Help;
import se.privafen.how.help.HelpFactory;
import se.privafen.ui.Button;
import se.privafen.ui.CanvasScreen;
import se.privafen.ui.ContextPerform;
import se.privafen.ui.RgbColor;
import se.privafen.what.Board;
import se.privafen.what.Distance;
import se.privafen.what.Point;
import se.privafen.what.Selection;

public class ActionNewDistance extends Action {

    public ActionNewDistance(RgbColor buttomBrush) {
        super(buttomBrush);
    }

    @Override
    public String getTitle(Board board) {
        return "Distance";
    }

    @Override
    public boolean canPerformAction(Board board, Selection selection) {
        // The types at positions 0 and 1 are checked directly, because performSubpart casts
        // exactly those two entries to Point.
        return selection.getCountItems() == 2
                && selection.getSelectedBoardItems().get(0) instanceof Point
                && selection.getSelectedBoardItems().get(1) instanceof Point;
    }

    @Override
    public Help getHelp(HelpFactory hf) {
        return hf.newHelpThreeIcon(this, "Distance", "Create Distance",
                "Create a new distance by selecting two points to be measured.", "Select two points.",
                "Touch the action button with a bidirectional arrows on it.");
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
    public Action performSubpart(ContextPerform c) {
        Distance dist = new Distance(
                (Point)c.selection.getSelectedBoardItems().get(0),
                (Point)c.selection.getSelectedBoardItems().get(1),
                Distance.TYPE_ADAPTABLE,
                0,
                c.layerHandler.getLayerDimension());
        dist.computeTextP1P2(c.getDiagonalOfDimensionSurroundingAllItems());
        c.expandWindowToFit(dist);
        c.addItem(dist);

        c.selection.clear();
        return null;
    }

    @Override
    public boolean useIconOnButton() {
        return true;
    }

    @Override
    public void drawIcon(CanvasScreen canvasScreen, Button button) {
        // Icon geometry: a horizontal line from x 28 to x 72 at y 50, with a filled arrowhead at
        // each end pointing outward (left tip at x 23, right tip at x 77). A vertical end bar
        // stands at x 18 and at x 82, each running from y 42 to y 58.
        float x1 = 28;
        float y1 = 50;
        float x2 = 72;
        float y2 = y1;

        float ax = x1;
        float bx = ax;
        float cx = ax - 5;

        float lx = x2;
        float mx = lx;
        float nx = lx + 5;

        float ay = y1 - 3;
        float by = y1 + 3;
        float cy = y1;

        float ly = y2 - 3;
        float my = y2 + 3;
        float ny = y2;

        float[] xLeft = new float[] { ax, bx, cx };
        float[] yLeft = new float[] { ay, by, cy };

        float[] xRight = new float[] { lx, mx, nx };
        float[] yRight = new float[] { ly, my, ny };

        drawIconLine(canvasScreen, x1, y1, x2, y2, false);
        drawIconAreaFilled(canvasScreen, xLeft, yLeft);
        drawIconAreaFilled(canvasScreen, xRight, yRight);
        drawIconLine(canvasScreen, cx - 5, ay - 5, cx - 5, by + 5, false);
        drawIconLine(canvasScreen, nx + 5, ay - 5, nx + 5, by + 5, false);
    }
}
