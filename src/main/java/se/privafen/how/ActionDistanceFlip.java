/*
 * Turns a selected distance around by 180 degrees. It replaces the distance with one whose two
 * measured points are swapped, while the type, offset step and layer are kept.
 */
package se.privafen.how;

import se.privafen.how.help.Help;
import se.privafen.how.help.HelpFactory;
import se.privafen.ui.ContextPerform;
import se.privafen.ui.RgbColor;
import se.privafen.what.Board;
import se.privafen.what.Distance;
import se.privafen.what.ValueTypeDegree;

public class ActionDistanceFlip extends ActionDistance {
    public ActionDistanceFlip(RgbColor buttomBrush) {
        super(buttomBrush);
    }

    @Override
    public String getTitle(Board board) {
        return "Flip 180" + ValueTypeDegree.DEGREE_CHAR;
    }

    @Override
    public Action performSubpart(ContextPerform c) {
        Distance d = (Distance) c.selection.getFirstSelection();
        // Swapping P1 and P2 reverses the direction of the distance. The new item is then fitted
        // into the view and the selection is cleared.
        Distance newDist = new Distance(d.getP2(), d.getP1(), d.getType(), d.getOffsetStep(), d
            .getLayer());
        c.replaceItem(d, newDist);
        c.expandWindowToFit(newDist);
        c.selection.clear();
        return null;
    }

    @Override
    public Help getHelp(HelpFactory hf) {
        return hf.newHelpTwo(this, "Distance", "Distance Flip", "Flip a distance 180 degrees.",
            "Select one distance item.");
    }
}
