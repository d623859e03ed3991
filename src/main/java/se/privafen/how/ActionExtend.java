/*
 * Extends two selected lines that do not yet cross so that both reach their common intersection
 * point. performSubpart finds that point and calls extendLine for each line. extendLine moves the
 * line's nearer end onto the point, replaces the line, widens the view and splits other items
 * against the new line.
 */
package se.privafen.how;

import se.privafen.how.help.Help;
import se.privafen.how.help.HelpFactory;
import se.privafen.ui.ContextPerform;
import se.privafen.ui.RgbColor;
import se.privafen.what.Board;
import se.privafen.what.Line;
import se.privafen.what.Point;
import se.privafen.what.Selection;

public class ActionExtend extends Action {

    public ActionExtend(RgbColor buttomBrush) {
        super(buttomBrush);
    }

    @Override
    public String getTitle(Board board) {
        return "Extend";
    }

    @Override
    public boolean canPerformAction(Board board, Selection selection) {
        // Exactly two items are required, and both must be lines, because performSubpart casts
        // items 0 and 1 to Line.
        return selection.getCountItems() == 2 &&
            selection.getSelectedBoardItems().get(0) instanceof Line &&
            selection.getSelectedBoardItems().get(1) instanceof Line;
    }

    @Override
    public Help getHelp(HelpFactory hf) {
        return hf.newHelpTwo(this, "Line",
            "Extend Line",
            "Extends one line to a second line. Extends the line that has intercepting point with the other line in its path.",
            "Select two line items.");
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
        Line l0 = (Line) c.selection.getSelectedBoardItems().get(0);
        Line l1 = (Line) c.selection.getSelectedBoardItems().get(1);
        Point p = l0.getCrossPoint(l1);
        // If getCrossPoint returns a point, nothing is done and the selection stays as it is. The
        // same happens when intercept returns null.
        if (p == null) {
            // find an extended interception point
            p = l0.intercept(l1);
            if (p != null) {
                extendLine(l0, p, c);
                extendLine(l1, p, c);
                c.selection.clear();
            }
        }

        return null;
    }

    private void extendLine(Line toExtend, Point p, ContextPerform c) {
        if (toExtend.onLine(p)) {
            // do nothing. Already extended
        } else {
            Line extendedNewLine;
            // The end nearer to p moves onto it, and the farther end is kept. Example: for a line
            // from (0,0) to (2,0) with p at (5,0), P0 is 5 away and P1 is 3 away, so P1 moves and
            // the new line runs from (0,0) to (5,0).
            if (toExtend.getP0().distance(p) > toExtend.getP1().distance(p)) {
                c.pointMoved(toExtend.getP1(), p);
                extendedNewLine = toExtend.newLine(toExtend.getP0(), p, toExtend.getLayer(), toExtend);
            } else {
                c.pointMoved(toExtend.getP0(), p);
                extendedNewLine = toExtend.newLine(p, toExtend.getP1(), toExtend.getLayer(), toExtend);
            }
            c.replaceItem(toExtend, extendedNewLine);
            c.expandWindowToFit(extendedNewLine);
            splitNewItems(c, extendedNewLine, c.boardItems);
        }
    }

}
