/*
 * Changes the length of a wall item that is not a plain Wall, keeping one endpoint fixed. Compute
 * finds the fixed end p0, the other end p1 and its new position newP1 from the length input. When
 * the user picks a reference point, Compute overwrites that input with the perpendicular distance.
 * performSubpart runs Compute, replaces the item, reports p1's move and recomputes induced
 * variables. During picking, setInputValue runs Compute only to update the input.
 * createSupportLines draws dimensions for the replacement item recorded in the pick context.
 */
package se.privafen.how.fp;

import se.privafen.ctrl.ViewAndWindow;
import se.privafen.how.Action;
import se.privafen.how.Input;
import se.privafen.how.InputSeriesLength;
import se.privafen.how.Tools;
import se.privafen.how.help.Help;
import se.privafen.how.help.HelpFactory;
import se.privafen.ui.ContextDraw;
import se.privafen.ui.ContextPerform;
import se.privafen.ui.ContextPick;
import se.privafen.ui.RgbColor;
import se.privafen.what.Board;
import se.privafen.what.Point;
import se.privafen.what.Selection;
import se.privafen.what.fp.Wall;
import se.privafen.what.fp.WallItem;

public class ActionChangeWallItemWidth extends ActionAbstract {

    public ActionChangeWallItemWidth(RgbColor buttomBrush) {
        super(buttomBrush);
    }

    @Override
    public int getPickCountToDo(ContextPick co) {
        return 1;
    }

    @Override
    public String getTitle(Board board) {
        return "Change Width";
    }

    @Override
    public boolean canPerformAction(Board board, Selection selection) {
        // Accepted: a lone wall item that is not a Wall, or that item plus one point whose class
        // is exactly Point, since getCountEquals is used rather than getCountExtends.
        return (selection.getCountItems() == 1 && selection.getCountExtends(WallItem.class) == 1 && selection.getCountExtends(Wall.class) == 0) ||
                (selection.getCountItems() == 2 && selection.getCountEquals(Point.class) == 1 && selection.getCountExtends(WallItem.class) == 1 && selection.getCountExtends(Wall.class) == 0);
    }

    public WallItem getSelectedWallItem(Selection selection) {
        return selection.getItemExtends(WallItem.class, 1);
    }

    public Point getSelectedPoint(Selection selection) {
        Point p = selection.getItemExtends(Point.class, 1);
        // When no point is selected, P0 becomes the fixed end.
        if (p == null) {
            p = getSelectedWallItem(selection).getP0();
        }
        return p;
    }

    @Override
    public boolean needInput(Board board) {
        return true;
    }

    @Override
    public boolean inputIsPopulatedWithDefaultValues(Board board) {
        return true;
    }

    @Override
    public Input getInput(Board board) {
        return new InputSeriesLength("Enter lengths", new String[]{"Select the length of the wall item."}, new String[]{"Change"});
    }

    @Override
    public Help getHelp(HelpFactory hf) {
        return hf.newHelpThree(this,
                "Add Wall Items",
                "Change Wall Item Width",
                "Change the wall or wall item width.",
                "Select a wall or wall item.",
                " and use touch or camera to enter length.");
    }

     public class Compute {
         public WallItem wi;
         public Point p0;
         public Point p1;
         public Point newP1;

        public Compute(ContextPick pc) {
            wi = getSelectedWallItem(pc.selection);

            p0 = getSelectedPoint(pc.selection);
            p1 = wi.getP1();
            // If the selected point is the item's P1, the ends swap so p1 is always the end
            // opposite p0.
            if (p0.same(p1)) {
                p1 = wi.getP0();
            }
            InputSeriesLength input = (InputSeriesLength) pc.getInput();
            if (pc.getManualRefPoint() != null) {
                // User has entered a reference point to measure to. Make computed length equal to
                // the perpendicular distance to the reference point.

                // Closest point on perpendicular line to the reference point
                Point pd = pc.getManualRefPoint().closestPerpendicularPoint(p0, p1);

                // The distance runs from p0 to the reference point's foot on the wall line.
                double dist = pd.distance(p0);
                // A reference point whose foot falls on p0 would give zero, so the current length
                // is kept instead.
                if (Tools.same(dist, 0d)) {
                    dist = p0.distance(p1);
                }
                // Modify the lengths so the displayed length shows the perpendicular distance.
                input.setValue(0, dist);
            } else if (input.getLengths().size() != 1) {
                // With no reference point, the value is seeded with the current length only when
                // the input does not hold exactly one length, so a typed length is kept.
                input.setValue(0, p0.distance(p1));
            }

            // newP1 lies on the ray from p0 through p1 at the entered length; p0 (0,0), p1 (4,0)
            // and length 3 give newP1 (3,0).
            newP1 = p1.newSubtract(p0).newLength(input.getLengths().get(0)).newAdd(p0);
        }
    }

    @Override
    public Action performSubpart(ContextPerform c) {
        ContextPick pc = c.getPickContext();
        // When the action runs without picking, a pick context is built around the typed input so
        // Compute follows the same path.
        if (pc == null) {
            pc = new ContextPick(c.getBoard(), c.getViewAndWindow(), this);
            pc.setInput(c.getInput());
        }
        Compute comp = new Compute(pc);

        // The fixed end p0, both half widths and the layer carry over; only the far end moves.
        WallItem newWi = comp.wi.newWallItem(comp.p0, comp.newP1, comp.wi.getWidthLeft(), comp.wi.getWidthRight(), comp.wi.getLayer(), comp.wi);
        c.replaceItem(comp.wi, newWi);
        c.pointMoved(comp.p1, comp.newP1);
        ActionNewWallItem.recomputeInducedVariables(c);

        c.selection.clear();
        return null;
    }

    @Override
    public Point getFirstReferencePickPoint(ContextPick pc) {
        return getSelectedPoint(pc.selection);
    }

    @Override
    public void setInputValue(ContextPick pc) {
        // The Compute object is discarded; its constructor is run for the value it writes into the
        // input.
        new Compute(pc);
    }

    @Override
    public void createSupportLines(Board board,
                                   ContextDraw context,
                                   ViewAndWindow viewAndWindow,
                                   ContextPick pc,
                                   Selection selection) {
        WallItem wi = getSelectedWallItem(selection);
        // The replacement for the selected item is looked up in the pick items' map. Dimensions
        // are drawn only when a replacement exists and its end geometry is set.
        WallItem newWi = (WallItem) pc.pickBoardItems.getMapFromReplacedToNewItem().get(wi);
        if (newWi != null && newWi.getEnd0() != null) {
            newWi.createWallItemFrameDimension(context, viewAndWindow, true, true, false);
        }
    }
}
