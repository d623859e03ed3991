/*
 * Merges two selected parallel lines that share an endpoint into one line running from the far end
 * of the first to the far end of the second. JoinSelection wraps the selection and serves both the
 * check in canPerformAction and the lookups in performSubpart, so both see the same first and
 * second line. The new line is made by l1.newLine on l1's layer, and both old lines are removed
 * before it is added.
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

public class ActionJoinLines extends Action {
    public ActionJoinLines(RgbColor buttomBrush) {
        super(buttomBrush);
    }

    public String getTitle(Board board) {
        return "Join";
    }

    public boolean canPerformAction(Board board, Selection selection) {
        return new JoinSelection(selection).isValid();
    }

    public boolean needInput(Board board) {
        return false;
    }

    public Help getHelp(HelpFactory hf) {
        return hf.newHelpTwo(this, "Line", "Join two Lines",
                "Join two lines that are in parallel and connected into one new line.", "Select two lines that are parallel, inline, and connected.");
    }

    public Action performSubpart(ContextPerform c) {
        JoinSelection s = new JoinSelection(c.selection);
        Line l1 = s.getLine(1);
        Line l2 = s.getLine(2);
        Point p = s.getCommonPoint(l1, l2);
        Point p0 = s.getOtherEnd(l1, p);
        Point p1 = s.getOtherEnd(l2, p);

        // Example: l1 (0,0)-(5,0) and l2 (5,0)-(9,0) share (5,0), their other ends are (0,0) and
        // (9,0), and the new line runs from (0,0) to (9,0).
        Line newLine = l1.newLine(p0, p1, l1.getLayer(), l1);
            c.removeItem(l1);
            c.removeItem(l2);
            c.addItem(newLine);

        c.selection.clear();
        return null;
    }

    private static class JoinSelection {
        private Selection selection;

        public JoinSelection(Selection selection) {
            this.selection = selection;
        }

        public boolean isValid() {
            boolean valid = true;
            // Exactly two items must be selected, both Line or a subclass.
            if (selection.getCountItems() != 2 || selection.getCountExtends(Line.class) != 2) {
                valid = false;
            } else {
                Line l1 = getLine(1);
                Line l2 = getLine(2);
                // Being parallel is not enough; the lines must also share an endpoint, which makes
                // them collinear and touching.
                if (l1.isParallel(l2)) {
                    if (getCommonPoint(l1, l2) == null) {
                        valid = false;
                    }
                } else {
                    valid = false;
                }
            }
            return valid;
        }

        /**
         * l1's P0 is tested before its P1, so when both ends match, P0 is returned. Null means the
         * lines share no endpoint.
         */
        public Point getCommonPoint(Line l1, Line l2) {
            if (l1.getP0().same(l2.getP0()) || l1.getP0().same(l2.getP1())) {
                return l1.getP0();
            } else if (l1.getP1().same(l2.getP0()) || l1.getP1().same(l2.getP1())) {
                return l1.getP1();
            } else {
                return null;
            }
        }

        /**
         * Any point that is not P0 gives P0, so callers pass only a point known to lie on the
         * line.
         */
        public Point getOtherEnd(Line line, Point p) {
            if (line.getP0().same(p)) {
                return line.getP1();
            } else {
                return line.getP0();
            }
        }

        /**
         * The index counts from 1, as the callers pass 1 and 2.
         */
        public Line getLine(int i) {
            return selection.getItemExtends(Line.class, i);
        }
    }
}
