/*
 * Draws a rectangle as four separate lines, from one selected corner point and an entered width
 * and height. The entered point is combined with the start point to get the opposite corner. If
 * either side would be zero the action stops, showing a message unless it is running as a
 * touch-mode preview. Otherwise the two remaining corners are derived and the four lines are added
 * together. The window is then fitted and the lines are split against existing items as one batch
 * before the selection is cleared.
 */
package se.privafen.how;

import java.util.ArrayList;
import java.util.List;

import se.privafen.how.help.Help;
import se.privafen.how.help.HelpFactory;
import se.privafen.ui.Button;
import se.privafen.ui.CanvasScreen;
import se.privafen.ui.ContextDraw;
import se.privafen.ui.ContextPerform;
import se.privafen.ui.RgbColor;
import se.privafen.what.Board;
import se.privafen.what.BoardItem;
import se.privafen.what.Line;
import se.privafen.what.Point;
import se.privafen.what.Selection;

public class ActionNewRectangle extends ActionPickModeEnabled {

    public ActionNewRectangle(RgbColor buttomBrush) {
        super(buttomBrush);
    }

    @Override
    public String getTitle(Board board) {
        return "Rectangle";
    }

    @Override
    public boolean needInput(Board board) {
        return true;
    }

    @Override
    public Input getInput(Board board) {
        return new InputPoint("Enter width and height", "Create");
    }

    @Override
    public boolean canPerformAction(Board board, Selection selection) {
        return selection.getCountItems() == 1 && selection.getFirstSelection() instanceof Point;
    }

    @Override
    public Help getHelp(HelpFactory hf) {
        return hf.newHelpThreeIcon(this, "Line", "Create Rectangle",
                "Create four lines depicting a rectangle given a point and the relative height and width.",
                "Select a point which will be the one of the corners of the rectangle.",
                "Touch the action button with a Rectangle on it and enter the width and height of the rectangle.");
    }

    @Override
    public Action performSubpart(ContextPerform c) {
        List<BoardItem> newLines = new ArrayList<BoardItem>();

        Point start = (Point) c.selection.getFirstSelection();
        // Only a zero width or height is rejected below; negative values pass the check.
        Point end = start.newAdd(((InputPoint) c.input).getPoint());

        // Verify sizes
        if (Tools.same(start.x() - end.x(), 0) || Tools.same(start.y() - end.y(), 0)) {
            // While previewing in touch mode no message is shown for an invalid rectangle.
            if (!c.getPerformActionForPreviewInTouchMode()) {
                c.showUserMsg("Start and end point must be different");
            }
            return null;
        }

        // Example: start (1, 2) and end (4, 6) give corner1 (1, 6) and corner2 (4, 2). The lines
        // run start, corner1, end, corner2 and back to start.
        Point corner1 = new Point(start.x(), end.y());
        Point corner2 = new Point(end.x(), start.y());

        Line l0 = new Line(start, corner1, c.layerHandler.getLayerDraw());
        Line l1 = new Line(corner1, end, c.layerHandler.getLayerDraw());
        Line l2 = new Line(end, corner2, c.layerHandler.getLayerDraw());
        Line l3 = new Line(corner2, start, c.layerHandler.getLayerDraw());

        newLines.add(l0);
        newLines.add(l1);
        newLines.add(l2);
        newLines.add(l3);

        // All four lines are added, fitted and split as one list rather than one at a time.
        c.addAllItems(newLines);
        c.expandWindowToFit(newLines);
        splitNewItems(c, newLines, c.boardItems);

        c.selection.clear();

        return null;
    }

    @Override
    protected void createSupportLineSub(ContextDraw conextDraw, Point firstRefPoint, Point corner,
            Point manualReferencePoint) {
        // These are the same three guide lines as in the line-input action, but here the
        // start-to-manual line takes true as its first flag and the two corner lines take false.
        createSupportLine(conextDraw, firstRefPoint, manualReferencePoint, true, true);
        createSupportLine(conextDraw, firstRefPoint, corner, false, true);
        createSupportLine(conextDraw, corner, manualReferencePoint, false, true);
    }

    @Override
    public boolean useIconOnButton() {
        return true;
    }

    @Override
    public void drawIcon(CanvasScreen canvasScreen, Button button) {
        // The selection mark sits at (25, 65): the same x as the rectangle call, and its y plus
        // 30.
        drawIconRectangle(canvasScreen, 25, 35, 50, 30);
        drawIconSelectPoint(canvasScreen, 25, 65);
    }
}
