/*
 * Rounds the corner between two selected non-parallel lines with an arc whose radius the user
 * enters. performSubpart finds where the lines intersect and, on each line, the end farther from
 * that point. createFillet orders the lines counterclockwise, computes the two tangent points,
 * cuts both lines back to those points and adds the arc. In pick mode, the first reference point
 * is the perpendicular foot on the first line.
 */
package se.privafen.how;

import se.privafen.how.help.Help;
import se.privafen.how.help.HelpFactory;
import se.privafen.ui.ContextDraw;
import se.privafen.ui.ContextPerform;
import se.privafen.ui.ContextPick;
import se.privafen.ui.RgbColor;
import se.privafen.what.Arc;
import se.privafen.what.Board;
import se.privafen.what.Line;
import se.privafen.what.Point;
import se.privafen.what.Selection;

public class ActionFillet extends ActionPickModeEnabled {

    public ActionFillet(RgbColor buttomBrush) {
        super(buttomBrush);
    }

    @Override
    public String getTitle(Board board) {
        return "Fillet";
    }

    @Override
    public boolean canPerformAction(Board board, Selection selection) {
        // Exactly two items are required, both lines. Parallel pairs pass this check and are
        // turned away in performSubpart.
        return selection.getCountItems() == 2 &&
            selection.getCountEquals(Line.class) == 2;
    }

    @Override
    public Help getHelp(HelpFactory hf) {
        return hf.newHelpThree(this, "Trim", "Fillet two Lines",
            "Create an arc connecting two lines giving them a soft corner.",
            "Select two lines that are not in parallel.",
            " and then enter the radius of the arc that will connect the two lines.");
    }

    @Override
    public boolean needInput(Board board) {
        return true;
    }

    @Override
    protected Input createInput(Board board) {
        Line l0 = (Line) board.getSelection().getItemEquals(Line.class, 1);

        // The suggested radius is a third of the first line's length, so a line of length 9
        // suggests a radius of 3.
        return new InputLength("Enter radius of arc", l0.getLength() / 3, new String[] { "Create" });
    }

    @Override
    public Action performSubpart(ContextPerform c) {
        Line l0 = (Line) c.selection.getItemEquals(Line.class, 1);
        Line l1 = (Line) c.selection.getItemEquals(Line.class, 2);

        if (l0.isParallel(l1)) {
            c.getViewAndWindow().messageToUser("Can not use Fillet on parallel lines.");
        } else {
            Point pi = l0.intercept(l1);
            if (pi == null) {
                c.getViewAndWindow().messageToUser("Failed to find interception point.");
                return null;
            }

            // find non interception point on lines
            Point p0;
            // The farther end marks which side of the intersection the line lies on, and that end
            // is kept when trimming. Example: with ends at distances 1 and 4 from the
            // intersection, the end at distance 4 is chosen.
            if (l0.getP0().distance(pi) > l0.getP1().distance(pi)) {
                p0 = l0.getP0();
            } else {
                p0 = l0.getP1();
            }
            Point p1;
            if (l1.getP0().distance(pi) > l1.getP1().distance(pi)) {
                p1 = l1.getP0();
            } else {
                p1 = l1.getP1();
            }
            createFillet(c, l0, l1, pi, p0, p1);
        }

        return null;
    }

    protected void createFillet(ContextPerform c, Line l0, Line l1, Point pi, Point p0, Point p1) {
        // If the intersection coincides with either kept end, no fillet is made.
        if (pi.same(p0) || pi.same(p1)) {
            return;
        }
        // get angles between lines
        double ap0 = p0.newSubtract(pi).getAngle();
        double ap1 = p1.newSubtract(pi).getAngle();

        // make sure ap0 is not greater than ap1
        if (ap0 > ap1) {
            Line tl = l0;
            l0 = l1;
            l1 = tl;
            double ta = ap0;
            ap0 = ap1;
            ap1 = ta;
            Point tp = p0;
            p0 = p1;
            p1 = tp;
        }
        // Example: ap0 of 0 and ap1 of 3pi/2 give alpha 3pi/2. That exceeds pi, so the lines swap
        // and alpha becomes pi/2.
        double alpha = ap1 - ap0;
        if (alpha > Math.PI) {
            // change l0 and l1
            Line tl = l0;
            l0 = l1;
            l1 = tl;
            Point tp = p0;
            p0 = p1;
            p1 = tp;
            alpha = 2 * Math.PI - alpha;
        }
        // now l0 and l1 has ccw orientation

        // create fillet
        double radius = ((InputLength) c.input).getLength();
        // A radius of zero, a negative radius, or one no larger than Tools.TOLERANCE is refused
        // with a message, and nothing changes.
        if (radius <= Tools.TOLERANCE) {
            c.getViewAndWindow()
                .messageToUser("Can not use zero or negative radius. Use 'Split' or 'Extend' to get a corner");
        } else {
            // beta is the supplement of the angle between the lines
            double beta = Math.PI - alpha;
            // x is the distance along each line from the intersection to the tangent point.
            // Example: alpha of pi/2 and radius 2 give beta pi/2 and x = 2 * tan(pi/4) = 2.
            double x = radius * Math.tan(beta / 2);
            Point p0x = p0.newSubtract(pi).newLength(x).newAdd(pi);
            Point p1x = p1.newSubtract(pi).newLength(x).newAdd(pi);

            Arc arc = new Arc(p1x, p0x, radius, false, l0.getLayer());

            // change l0 to new end at arc
            Line newL0;
            // The end that equals p0 is kept, and the other end moves to the tangent point, which
            // cuts away the part near the intersection.
            if (Tools.same(l0.getP0(), p0)) {
                newL0 = l0.newLine(l0.getP0(), p0x, l0.getLayer(), l0);
            } else {
                newL0 = l0.newLine(p0x, l0.getP1(), l0.getLayer(), l0);
            }
            c.replaceItem(l0, newL0);
            c.expandWindowToFit(newL0);

            // change l1 to new end at arc
            Line newL1;
            if (Tools.same(l1.getP0(), p1)) {
                newL1 = l1.newLine(l1.getP0(), p1x, l1.getLayer(), l1);
            } else {
                newL1 = l1.newLine(p1x, l1.getP1(), l1.getLayer(), l1);
            }
            c.replaceItem(l1, newL1);
            c.expandWindowToFit(newL1);

            c.addItem(arc);
            c.expandWindowToFit(arc);
            // The arc is added last, and other items are then split against it.
            splitNewItems(c, arc, c.boardItems);

            c.selection.clear();
        }
    }

    @Override
    public Point getFirstReferencePickPoint(ContextPick c) {
        // first reference point is the perpendicular point on first selected line
        Line line = (Line) c.selection.getItemEquals(Line.class, 1);
        return line.closestPerpendicularPoint(c.getManualRefPoint());
    }

    @Override
    protected void createSupportLineSub(ContextDraw contextDraw, Point firstRefPoint, Point corner,
        Point manualReferencePoint) {
        createSupportLine(contextDraw, firstRefPoint, manualReferencePoint, true, true);
    }
}
