/*
 * Sets the total thickness of one selected wall item, optionally holding one face still when a
 * point is also selected. performSubpart reads the length and rejects values too close to zero.
 * Otherwise it hands off to changeThickness, which also serves ActionCopyThickness.
 * changeThickness builds a replacement with equal half widths, shifting its centre line when a
 * point is given. It then swaps the item, schedules recomputation at both new endpoints, reports
 * the endpoint moves and clears the selection.
 */
package se.privafen.how.fp;

import se.privafen.how.Action;
import se.privafen.how.Input;
import se.privafen.how.InputLength;
import se.privafen.how.Tools;
import se.privafen.how.help.Help;
import se.privafen.how.help.HelpFactory;
import se.privafen.ui.ContextPerform;
import se.privafen.ui.RgbColor;
import se.privafen.what.Board;
import se.privafen.what.Point;
import se.privafen.what.Selection;
import se.privafen.what.fp.Wall;
import se.privafen.what.fp.WallItem;

public class ActionChangeThickness extends Action {

    public ActionChangeThickness(RgbColor buttomBrush) {
        super(buttomBrush);
    }

    @Override
    public String getTitle(Board board) {
        return "Change Thickness";
    }

    @Override
    public boolean canPerformAction(Board board, Selection selection) {
        // Valid for exactly one wall item, or one wall item plus one point used to choose the
        // fixed side.
        return (selection.getCountItems() == 1 && selection.getCountExtends(WallItem.class) == 1) ||
                (selection.getCountItems() == 2 && selection.getCountExtends(WallItem.class) == 1 && selection.getCountExtends(Point.class) == 1);
    }

    @Override
    public boolean needInput(Board board) {
        return true;
    }

    @Override
    public Input getInput(Board board) {
        // The suggested value is the full default thickness, twice the default half width.
        return new InputLength("Enter thickness", Wall.DEFAULT_HALF_WIDTH_IN_METER * 2d, new String[]{"Change"});
    }

    @Override
    public Help getHelp(HelpFactory hf) {
        return hf.newHelpThree(this,
                "Change Wall Thicknesses",
                "Change Wall Thickness",
                "Change the thickness of the wall items.",
                "Select a wall or wall item and a point if you want left or right side to stand still. ",
                " and enter the wall thickness.",
                "Oxj-CoU_Qck"
        );
    }

    @Override
    public Action performSubpart(ContextPerform c) {
        // A negative entry counts by its magnitude; anything below Tools.TOLERANCE, zero included,
        // only shows a message and changes nothing.
        double thickness = Math.abs(((InputLength)c.getInput()).getLength());
        if (thickness < Tools.TOLERANCE) {
            c.getViewAndWindow().messageToUser("New thickness must be above zero.");
        } else {
            WallItem wall = c.selection.getItemExtends(WallItem.class, 1);
            Point p = c.selection.getItemExtends(Point.class, 1);
            changeThickness(c, thickness, wall, p);
        }
        return null;
    }

    protected static void changeThickness(ContextPerform c, double thickness, WallItem wall, Point p) {
        // Only the direction matters here: the wall vector P0 to P1 turned by -π/2. Its length is
        // replaced before use.
        Point relRight = wall.getP1().newSubtract(wall.getP0()).newRotate(-Math.PI / 2).newLength(wall.getWidthRight() * 2);
        // Half the change in total thickness; old halves 0.1 and 0.1 with a new thickness of 0.3
        // give diff 0.05.
        double diff = (thickness - wall.getWidthLeft() - wall.getWidthRight()) / 2d;

        Point rel;
        // With no point the centre line stays put, and both faces move outward by diff.
        if (p == null) {
            rel = new Point(0d, 0d);
        }
        else {
            // The end-0 corner nearest the point picks the direction of the shift. With old halves
            // 0.1 and 0.1 and diff 0.05, the centre moves 0.05 and the new halves are 0.15, so one
            // face lands exactly where it was.
            if (wall.getEnd0().left.distance(p) < wall.getEnd0().right.distance(p)) {
                rel = relRight.newLength(diff);
            }
            else {
                rel = relRight.newLength(-diff);
            }
        }
        Point newP0 = wall.getP0().newAdd(rel);
        Point newP1 = wall.getP1().newAdd(rel);
        // Both half widths become thickness / 2, so an uneven left/right split is not kept.
        WallItem newWall = wall.newWallItem(newP0, newP1, thickness / 2d, thickness / 2d, wall.getLayer(), wall);

        c.replaceItem(wall, newWall);
        // Items sharing either new endpoint are queued for recomputation because the endpoints may
        // have shifted.
        c.scheduleRecomputeInducedVariablesForItemsWithPoint(newP0);
        c.scheduleRecomputeInducedVariablesForItemsWithPoint(newP1);

        // Each old endpoint is paired with its shifted position; with no point, rel is zero and
        // the two coincide.
        c.pointMoved(wall.getP0(), newP0);
        c.pointMoved(wall.getP1(), newP1);

        c.selection.clear();
    }

}
