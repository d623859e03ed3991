/*
 * Copies the selected items by an offset taken from two selected points. The offset runs from the
 * first point to the second and is passed to the inherited copy routine. No extra input is asked
 * for.
 */
package se.privafen.how;

import se.privafen.how.help.Help;
import se.privafen.how.help.HelpFactory;
import se.privafen.ui.ContextPerform;
import se.privafen.ui.RgbColor;
import se.privafen.what.Board;
import se.privafen.what.BoardItem;
import se.privafen.what.Point;
import se.privafen.what.Selection;

public class ActionCopyTwoPoints extends ActionCopyOnePoints {
    public ActionCopyTwoPoints(RgbColor buttomBrush) {
        super(buttomBrush);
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
        boolean result = false;

        // Exactly two points are required, so that looking up points 1 and 2 in performSubpart
        // finds both of them.
        if (selection.getCountEquals(Point.class) == 2) {
            // at least one item must be copyable
            for (BoardItem boardItem : selection.getSelectedBoardItems()) {
                if (boardItem.canCopy()) {
                    result = true;
                    break;
                }
            }
        }

        return result;
    }

    @Override
    public Help getHelp(HelpFactory hf) {
        return hf.newHelpTwo(this, "Move Copy", "Copy by Two Points",
            "Copy one or more items from one given point to a second given point.",
            "Select one or more items. One from and one to point.");
    }

    @Override
    public Action performSubpart(ContextPerform c) {
        Point p1 = (Point) c.selection.getItemEquals(Point.class, 1);
        Point p2 = (Point) c.selection.getItemEquals(Point.class, 2);

        // With p1 at (1,1) and p2 at (4,5), the offset handed to copy is (3,4).
        Point offset = p2.newSubtract(p1);
        copy(c, offset, c.getViewAndWindow(), c.boardItems, c.layerHandler, c.selection);

        return null;
    }
}
