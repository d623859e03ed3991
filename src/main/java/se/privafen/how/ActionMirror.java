/*
 * Creates mirrored copies of selected items across the line through two selected points, and
 * leaves the originals in place. performSubpart mirrors only the items that allow it, adds the
 * copies, widens the window to fit them, passes them to splitNewItems and clears the selection.
 */
package se.privafen.how;

import java.util.ArrayList;
import java.util.List;

import se.privafen.how.help.Help;
import se.privafen.how.help.HelpFactory;
import se.privafen.ui.ContextPerform;
import se.privafen.ui.RgbColor;
import se.privafen.what.Board;
import se.privafen.what.BoardItem;
import se.privafen.what.Point;
import se.privafen.what.Selection;

public class ActionMirror extends Action {
    public ActionMirror(RgbColor buttomBrush) {
        super(buttomBrush);
    }

    public String getTitle(Board board) {
        return "Mirror";
    }

    public boolean needInput(Board board) {
        return false;
    }

    public Input getInput(Board board) {
        return null;
    }

    public boolean canPerformAction(Board board, Selection selection) {
        boolean result = false;
        // Exactly two items must be Point itself, and at least one selected item must be able to
        // mirror. Other items are not counted, and those that cannot mirror are skipped later.
        if (selection.getCountEquals(Point.class) == 2) {
            for (BoardItem item: selection.getSelectedBoardItems()) {
                if (item.canMirror()) {
                    result = true;
                    break;
                }
            }
        }
        return result;
    }

    public Help getHelp(HelpFactory hf) {
        return hf.newHelpTwo(this, "Move Copy", "Mirror Items",
                "Create a copy of selected items around given points. "
                        + "The items will be mirrored around the line going through the points given."
                , "Select one or more items and two points.");
    }

    public Action performSubpart(ContextPerform c) {
        // The first and second selected Points define the mirror line in selection order. Each
        // copy is made with the board items and the layer handler.
        Point p0 = (Point) c.selection.getItemEquals(Point.class, 1);
        Point p1 = (Point) c.selection.getItemEquals(Point.class, 2);
        List<BoardItem> newItems = new ArrayList<BoardItem>();
        for (BoardItem item: c.selection.getSelectedBoardItems()) {
            if (item.canMirror()) {
                newItems.add(item.mirrorItem(p0, p1, c.boardItems, c.layerHandler));
            }
        }
        c.addAllItems(newItems);
        c.expandWindowToFit(newItems);
        // Splitting runs after the copies are on the board and the window has been widened.
        splitNewItems(c, newItems, c.boardItems);
        c.selection.clear();
        return null;
    }

}
