/*
 * Lowers the offset step of a selected distance by one. It does this by replacing the distance
 * with a new adaptable-type distance on the same points and layer, or it tells the user when the
 * step is already negative.
 */
package se.privafen.how;

import se.privafen.how.help.Help;
import se.privafen.how.help.HelpFactory;
import se.privafen.ui.ContextPerform;
import se.privafen.ui.RgbColor;
import se.privafen.what.Board;
import se.privafen.what.Distance;

public class ActionDistanceDecreaseOffset extends ActionDistance {

    public ActionDistanceDecreaseOffset(RgbColor buttomBrush) {
        super(buttomBrush);
    }

    @Override
    public String getTitle(Board board) {
        return "Decrease Offset";
    }

    @Override
    public Action performSubpart(ContextPerform c) {
        Distance d = (Distance) c.selection.getFirstSelection();
        // Steps of 0 or more are lowered, so a step of 0 becomes -1. A negative step is refused
        // with a message, and the item stays unchanged.
        if (d.getOffsetStep() >= 0) {
            Distance newDist = new Distance(d.getP1(), d.getP2(), Distance.TYPE_ADAPTABLE, d.getOffsetStep() - 1,
                d.getLayer());
            c.replaceItem(d, newDist);
            c.expandWindowToFit(newDist);
            c.selection.clear();
        } else {
            c.getViewAndWindow().messageToUser("Can not decrease offset more.");
        }
        return null;
    }

    @Override
    public Help getHelp(HelpFactory hf) {
        return hf.newHelpTwo(this, "Distance", "Distance Decrease Offset",
            "Decrease the offset between the distance text and the two points measured.",
            "Select one distance item.");
    }
}
