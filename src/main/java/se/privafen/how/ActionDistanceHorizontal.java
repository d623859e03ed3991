/*
 * Makes a selected distance measure horizontally. It replaces the distance with a horizontal-type
 * distance on the same points, offset step and layer, then fits it into the view and clears the
 * selection.
 */
package se.privafen.how;

import se.privafen.how.help.Help;
import se.privafen.how.help.HelpFactory;
import se.privafen.ui.ContextPerform;
import se.privafen.ui.RgbColor;
import se.privafen.what.Board;
import se.privafen.what.Distance;

public class ActionDistanceHorizontal extends ActionDistance {

    public ActionDistanceHorizontal(RgbColor buttomBrush) {
        super(buttomBrush);
    }

    @Override
    public String getTitle(Board board) {
        return "Make Horizontal";
    }

    @Override
    protected boolean additionalRestriction(Board board, Distance distance) {
        // True only when the distance is not already of the horizontal type.
        return distance.getType() != Distance.TYPE_HORIZONTAL;
    }

    @Override
    public Action performSubpart(ContextPerform c) {
        Distance d = (Distance) c.selection.getFirstSelection();
        // Only the type changes; the two points, the offset step and the layer are taken over
        // unchanged.
        Distance newDist = new Distance(d.getP1(), d.getP2(), Distance.TYPE_HORIZONTAL, d.getOffsetStep(),
            d.getLayer());
        c.replaceItem(d, newDist);
        c.expandWindowToFit(newDist);
        c.selection.clear();
        return null;
    }

    @Override
    public Help getHelp(HelpFactory hf) {
        return hf.newHelpTwo(this, "Distance", "Distance Horizontal Alignment", "Align a distance item horizontally.",
            "Select one Distance item.");
    }
}
