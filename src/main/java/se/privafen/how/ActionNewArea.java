/*
 * Builds a filled area from the points in the current selection. The action is offered once at
 * least three points are selected and needs no typed input. On perform it gathers the selected
 * points in selection order and creates an area on the drawing layer. It then grows the window to
 * include the area, adds it to the board and empties the selection. The button shows a filled
 * triangle with a selection mark on each corner.
 */
package se.privafen.how;

import java.util.ArrayList;
import java.util.List;

import se.privafen.how.help.Help;
import se.privafen.how.help.HelpFactory;
import se.privafen.ui.Button;
import se.privafen.ui.CanvasScreen;
import se.privafen.ui.ContextPerform;
import se.privafen.ui.RgbColor;
import se.privafen.what.Area;
import se.privafen.what.Board;
import se.privafen.what.BoardItem;
import se.privafen.what.Point;
import se.privafen.what.Selection;

public class ActionNewArea extends Action {

    public ActionNewArea(RgbColor buttomBrush) {
        super(buttomBrush);
    }

    @Override
    public String getTitle(Board board) {
        return "Area";
    }

    @Override
    public boolean canPerformAction(Board board, Selection selection) {
        // Only points are counted, so other selected items do not block the action as long as
        // three or more points are present.
        return selection.getCountEquals(Point.class) >= 3;
    }

    @Override
    public Help getHelp(HelpFactory hf) {
        return hf.newHelpThreeIcon(this, "Area", "Create Area", "Create an area within a given set of points.",
                "Select at least three points.", "Touch the action button with Triangle filled on it.");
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
        List<Point> points = new ArrayList<Point>();
        // Non-point items in the selection are skipped here, in line with the point-only count in
        // canPerformAction.
        for (BoardItem item : c.getSelection().getSelectedBoardItems()) {
            if (item instanceof Point) {
                points.add((Point) item);
            }
        }

        Area area = new Area(points, c.getLayerHandler().getLayerDraw());
        c.expandWindowToFit(area);
        c.addItem(area);

        c.selection.clear();
        return null;
    }

    @Override
    public boolean useIconOnButton() {
        return true;
    }

    @Override
    public void drawIcon(CanvasScreen canvasScreen, Button button) {
        // Triangle vertices: the apex is at (50, 20) and the base corners are at (20, 75) and (80,
        // 75).
        float ax = 50;
        float bx = ax - 30;
        float cx = ax + 30;
        float ay = 20;
        float by = ay + 55;
        float cy = by;

        float[] x = new float[] { ax, bx, cx };
        float[] y = new float[] { ay, by, cy };
        drawIconAreaFilled(canvasScreen, x, y);

        drawIconSelectPoint(canvasScreen, ax, ay);
        drawIconSelectPoint(canvasScreen, bx, by);
        drawIconSelectPoint(canvasScreen, cx, cy);
    }
}
