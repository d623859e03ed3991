/*
 * Fillets two selected lines that are not parallel. For each line it keeps the endpoint nearest to
 * the matching selected point, then hands both lines, their intersection and the kept ends to the
 * inherited createFillet. Lines and points are paired by selection order: the first line goes with
 * the first point and the second line with the second point.
 */
package se.privafen.how;

import se.privafen.how.help.Help;
import se.privafen.how.help.HelpFactory;
import se.privafen.ui.ContextPerform;
import se.privafen.ui.RgbColor;
import se.privafen.what.Board;
import se.privafen.what.Line;
import se.privafen.what.Point;
import se.privafen.what.Selection;

public class ActionFilletOnePoint extends ActionFillet {
    public ActionFilletOnePoint(RgbColor buttomBrush) {
        super(buttomBrush);
    }

    public boolean canPerformAction(Board board, Selection sel) {
        return sel.getCountItems() == 4 && sel.getCountEquals(Line.class) == 2 && sel.getCountEquals(Point.class) == 2;
    }

    public Help getHelp(HelpFactory hf) {
        return hf.newHelpThree(this, "Trim", "Fillet two Lines by Lines and Points",
                "Create an arc connecting two lines giving them a soft corner by selecting the lines to cut and which ends to save.",
                "Select two lines that are not in parallel and a point to mark the end to save.",
                " and then enter the radius of the arc that will connect the two lines.");
    }

    public Action performSubpart(ContextPerform c) {
        Line l0 = (Line) c.selection.getItemEquals(Line.class, 1);
        Line l1 = (Line) c.selection.getItemEquals(Line.class, 2);
        // Parallel lines only get a message. Every path of this method returns null.
        if (l0.isParallel(l1)) {
            c.getViewAndWindow().messageToUser("Can not use Fillet on parallel lines.");
        } else {
            Point pi = l0.intercept(l1);
            if (pi == null) {
                c.getViewAndWindow().messageToUser("Failed to find interception point.");
                return null;
            }
            Point pp0 = (Point) c.selection.getItemEquals(Point.class, 1);
            Point p0;
            // On equal distances P1 is kept, because the test is strict. Example: for a line
            // (0,0)-(10,0) and a point at (2,1), P0 is about 2.24 away and P1 about 8.06, so P0 is
            // kept.
            if (l0.getP0().distance(pp0) < l0.getP1().distance(pp0)) {
                p0 = l0.getP0();
            } else {
                p0 = l0.getP1();
            }
            Point pp1 = (Point) c.selection.getItemEquals(Point.class, 2);
            Point p1;
            if (l1.getP0().distance(pp1) < l1.getP1().distance(pp1)) {
                p1 = l1.getP0();
            } else {
                p1 = l1.getP1();
            }

            createFillet(c, l0, l1, pi, p0, p1);
        }
        return null;
    }
}
