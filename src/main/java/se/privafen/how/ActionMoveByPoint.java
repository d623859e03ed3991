/*
 * Moves one selected point to a point the user gives, through pointMoved on the context. Input is
 * typed or picked: in pick mode the first reference point is the selected point, and setInputValue
 * stores the picked point unchanged. ActionMoveOnePoint instead stores the picked offset; here the
 * stored value is used directly as the destination.
 */
package se.privafen.how;

import se.privafen.how.help.Help;
import se.privafen.how.help.HelpFactory;
import se.privafen.ui.ContextPerform;
import se.privafen.ui.ContextPick;
import se.privafen.ui.RgbColor;
import se.privafen.what.Board;
import se.privafen.what.Point;
import se.privafen.what.Selection;

public class ActionMoveByPoint extends ActionPickModeEnabled {
    public ActionMoveByPoint(RgbColor buttomBrush) {
        super(buttomBrush);
    }

    public String getTitle(Board board) {
        return "Move";
    }

    public boolean canPerformAction(Board board, Selection sel) {
        // The single selected item must be a Point itself, not a subclass.
        return sel.getCountItems() == 1 && sel.getCountEquals(Point.class) == 1;
    }

    public boolean needInput(Board board) {
        return true;
    }

    public Input getInput(Board board) {
        return new InputPoint("Enter relative x and y coordinate", "Move");
    }

    public Help getHelp(HelpFactory hf) {
        return hf.newHelpThree(this, "Move Copy", "Move by Points",
                "Move a selected point to given point. Any item attached to this point will be moved as well, e.i. a distance.",
                "Select one point.", " and then enter the relative x and y distances.");
    }

    protected Point getFromPoint(Selection selection) {
        return (Point) selection.getItemEquals(Point.class, 1);
    }

    public Action performSubpart(ContextPerform c) {
        Point from = getFromPoint(c.selection);
        // The input is the InputPoint made by getInput, and its point is passed as the
        // destination.
        Point to = ((InputPoint) c.input).getPoint();
        c.pointMoved(from, to);
        c.selection.clear();
        return null;
    }

    public void setInputValue(ContextPick pc) {
        ((InputPoint) pc.getInput()).setPoint(pc.getManualRefPoint());
    }

    public Point getFirstReferencePickPoint(ContextPick c) {
        return getFromPoint(c.selection);
    }

}
