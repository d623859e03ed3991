/*
 * Moves selected items by the offset between two selected points, reusing the inherited move, so
 * no typed input is asked for. The first selected Point is the from point and the second the to
 * point.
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

public class ActionMoveTwoPoints extends ActionMoveOnePoint {
    public ActionMoveTwoPoints(RgbColor buttomBrush) {
        super(buttomBrush);
    }

    public boolean needInput(Board board) {
        return false;
    }

    public Input getInput(Board board) {
        return null;
    }

    public boolean canPerformAction(Board board, Selection selection) {
        boolean result = false;
        // Exactly two items must be Point itself, plus at least one movable item among all
        // selected items. Other item counts are not limited.
        if (selection.getCountEquals(Point.class) == 2) {
            for (BoardItem item: selection.getSelectedBoardItems()) {
                if (item.canMove()) {
                    result = true;
                    break;
                }
            }
        }
        return result;
    }

    public Help getHelp(HelpFactory hf) {
        return hf.newHelpTwo(this, "Move Copy", "Move by Two Points",
                "Move one or more items from one given point to a second given point.",
                "Select one or more items, one from, and one to point.");
    }

    public Action performSubpart(ContextPerform c) {
        Point p1 = (Point) c.selection.getItemEquals(Point.class, 1);
        Point p2 = (Point) c.selection.getItemEquals(Point.class, 2);
        // Order matters: p1, the first selected point, is subtracted from p2, so swapping the
        // selection order changes the direction of the move.
        move(c, p2.newSubtract(p1), c.getViewAndWindow(), c.layerHandler, c.boardItems, c.selection);
        return null;
    }

}
