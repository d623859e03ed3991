/*
 * Moves selected items by an offset that is either typed as relative x and y or picked. When
 * picked, the offset lies between the picked point and the first reference point. getFromPoint
 * supplies that reference: the selected Point if there is one, or else the first select point of
 * the first selected item. move is also used by ActionMoveTwoPoints; it replaces each movable item
 * with its moved copy, splits the new items, widens the window and clears the selection.
 */
package se.privafen.how;

import java.util.ArrayList;

import se.privafen.ctrl.ViewAndWindow;
import se.privafen.how.help.Help;
import se.privafen.how.help.HelpFactory;
import se.privafen.ui.ContextPerform;
import se.privafen.ui.ContextPick;
import se.privafen.ui.RgbColor;
import se.privafen.what.Board;
import se.privafen.what.BoardItem;
import se.privafen.what.BoardItems;
import se.privafen.what.LayerHandler;
import se.privafen.what.Point;
import se.privafen.what.Selection;

public class ActionMoveOnePoint extends ActionPickModeEnabled {
    public ActionMoveOnePoint(RgbColor buttomBrush) {
        super(buttomBrush);
    }

    public String getTitle(Board board) {
        return "Move";
    }

    public boolean needInput(Board board) {
        return true;
    }

    public Input getInput(Board board) {
        return new InputPoint("Enter relative x and y coordinate", "Move");
    }

    public boolean canPerformAction(Board board, Selection selection) {
        boolean result = false;
        // A null reference point, as with an empty selection, disables the action. More than one
        // Point is refused here, and exactly two is the case ActionMoveTwoPoints accepts.
        if (getFromPoint(selection) != null) {
            if (selection.getCountEquals(Point.class) <= 1) {
                for (BoardItem item: selection.getSelectedBoardItems()) {
                    if (item.canMove()) {
                        result = true;
                        break;
                    }
                }
            }
        }
        return result;
    }

    public Help getHelp(HelpFactory hf) {
        return hf.newHelpThree(this, "Move Copy", "Move by Exact Distance",
                "Move one or more items by giving relative x and y distances.",
                "Select one or more items. One point may be selected also.", " and then enter the relative x and y distances.");
    }

    protected Point getFromPoint(Selection selection) {
        Point p;
        // An empty selection gives null, which makes canPerformAction return false.
        if (selection.getCountItems() <= 0) {
            p = null;
        } else {
            p = (Point) selection.getItemEquals(Point.class, 1);
            if (p == null) {
                BoardItem item = selection.getFirstSelection();
                if (item == null) {
                    p = null;
                } else {
                    // The fallback expects the first selected item to have at least one select
                    // point, since get(0) fails on an empty list.
                    p = item.getSelectPoints().get(0);
                }
            }
        }
        return p;
    }

    public Action performSubpart(ContextPerform c) {
        move(c, getRelativePoint(c.input), c.getViewAndWindow(), c.layerHandler, c.boardItems, c.selection);
        return null;
    }

    public void move(ContextPerform c, Point moveRel, ViewAndWindow viewAndWindow, LayerHandler layerHandler, BoardItems boardItems, Selection selection) {
        ArrayList<BoardItem> movedItems = new ArrayList<BoardItem>();
        // Each movable item is swapped in place for its moved copy, and items that cannot move
        // stay as they are. Only the moved copies go on to splitting and window fitting.
        for (BoardItem item: selection.getSelectedBoardItems()) {
            if (item.canMove()) {
                BoardItem newItem = item.moveItem(moveRel, c);
                boardItems.replaceItem(c, item, newItem);
                movedItems.add(newItem);
            }
        }
        splitNewItems(c, movedItems, boardItems);
        c.expandWindowToFit(movedItems);
        selection.clear();
    }

    protected Point getRelativePoint(Input input) {
        return ((InputPoint) input).getPoint();
    }

    public void setInputValue(ContextPick pc) {
        ((InputPoint) pc.getInput()).setPoint(pc.getManualRefPoint().newSubtract(pc.getFirstRefPoint()));
    }

    public Point getFirstReferencePickPoint(ContextPick c) {
        return getFromPoint(c.selection);
    }

}
