/*
 * Raises the offset step of a selected distance by one. It replaces the distance with a new one on
 * the same points and layer, then fits it into the view and clears the selection.
 */
package se.privafen.how;

import se.privafen.how.help.Help;
import se.privafen.how.help.HelpFactory;
import se.privafen.ui.ContextPerform;
import se.privafen.ui.RgbColor;
import se.privafen.what.Board;
import se.privafen.what.Distance;

public class ActionDistanceIncreaseOffset extends ActionDistance {

    public ActionDistanceIncreaseOffset(RgbColor buttomBrush) {
        super(buttomBrush);
    }

    @Override
    public String getTitle(Board board) {
        return "Increase Offset";
    }

    @Override
    public Action performSubpart(ContextPerform c) {
        Distance d = (Distance) c.selection.getFirstSelection();
        // No upper limit is checked here. The type is set to adaptable whatever it was before, so
        // a horizontal or vertical distance becomes adaptable.
        Distance newDist = new Distance(d.getP1(), d.getP2(), Distance.TYPE_ADAPTABLE, d.getOffsetStep() + 1, d
            .getLayer());
        c.replaceItem(d, newDist);
        c.expandWindowToFit(newDist);
        c.selection.clear();
        return null;
    }

    @Override
    public Help getHelp(HelpFactory hf) {
        return hf.newHelpTwo(this, "Distance", "Distance Increase Offset",
            "Increase the offset between the distance text and the two points measured.",
            "Select only one distance item.");
    }
}
