/*
 * Copies the total thickness of one selected wall item onto the other by handing off to
 * ActionChangeThickness.changeThickness. It needs exactly two selected items, both wall items.
 * Selection index 1 is the source and index 2 the target.
 */
package se.privafen.how.fp;

import se.privafen.how.Action;
import se.privafen.how.Input;
import se.privafen.ui.ContextPerform;
import se.privafen.ui.RgbColor;
import se.privafen.what.Board;
import se.privafen.what.Point;
import se.privafen.what.Selection;
import se.privafen.what.fp.WallItem;

public class ActionCopyThickness extends Action {

    public ActionCopyThickness(RgbColor buttomBrush) {
        super(buttomBrush);
    }

    @Override
    public String getTitle(Board board) {
        return "Copy Thickness";
    }

    @Override
    public boolean canPerformAction(Board board, Selection selection) {
        return selection.getCountItems() == 2 &&
                selection.getCountItems() == selection.getCountExtends(WallItem.class);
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
        WallItem copyFrom = c.selection.getItemExtends(WallItem.class, 1);
        // Total thickness is the sum of both half widths; halves of 0.1 and 0.15 give 0.25.
        double thickness = copyFrom.getWidthLeft() + copyFrom.getWidthRight();

        WallItem copyTo = c.selection.getItemExtends(WallItem.class, 2);
        // canPerformAction allows only the two wall items, so no separate point is part of the
        // selection here.
        Point p = c.selection.getItemExtends(Point.class, 1);
        // changeThickness replaces the target, reports its moved endpoints and clears the
        // selection itself.
        ActionChangeThickness.changeThickness(c, thickness, copyTo, p);

        return null;
    }
}
