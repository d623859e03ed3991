/*
 * Adds an angle measurement between two selected lines, with its text placed at a third selected
 * point. performSubpart takes the lines' intersection as the centre and refuses when there is none
 * or when the text point sits on it. For each line it uses the endpoint farther from the centre as
 * the arm. The button shows a drawn icon rather than a title.
 */
package se.privafen.how;

import se.privafen.how.help.Help;
import se.privafen.how.help.HelpFactory;
import se.privafen.ui.Button;
import se.privafen.ui.CanvasScreen;
import se.privafen.ui.ContextPerform;
import se.privafen.ui.RgbColor;
import se.privafen.what.Angle;
import se.privafen.what.Board;
import se.privafen.what.Line;
import se.privafen.what.Point;
import se.privafen.what.Selection;

public class ActionNewAngle extends Action {
    public ActionNewAngle(RgbColor buttomBrush) {
        super(buttomBrush);
    }

    public String getTitle(Board board) {
        return "Angle";
    }

    public boolean canPerformAction(Board board, Selection selection) {
        return selection.getCountEquals(Line.class) == 2 && selection.getCountEquals(Point.class) == 1
            && selection.getCountItems() == 3;
    }

    public boolean useIconOnButton() {
        return true;
    }

    /**
     * Draws an L shape of two lines meeting near (25,80), a quarter arc of radius 35 at that
     * corner, and a select point on the horizontal arm, in icon coordinates.
     */
    public void drawIcon(CanvasScreen canvasScreen, Button button) {
        drawIconLine(canvasScreen, 23.5f, 80.0f, 80.0f, 80.0f, false);
        drawIconLine(canvasScreen, 25.0f, 80.0f, 25.0f, 25.0f, false);
        drawIconArc(canvasScreen, 25.0f, 80.0f, 35.0f, 0.0f, 90.0f);
        drawIconSelectPoint(canvasScreen, 60.0f, 80.0f);
    }

    public Help getHelp(HelpFactory hf) {
        return hf.newHelpTwo(this, "Angle", "Create Angle Measurement (lines)",
                "Create an angle measurement between two lines.", "Select two lines that are not in parallel. One point where you want the text and then Touch the action button with an angle on it.");
    }

    public boolean needInput(Board board) {
        return false;
    }

    public Input getInput(Board board) {
        return null;
    }

    public Action performSubpart(ContextPerform c) {
        Line l0 = (Line) c.selection.getItemEquals(Line.class, 1);
        Line l1 = (Line) c.selection.getItemEquals(Line.class, 2);
        Point select = (Point) c.selection.getItemEquals(Point.class, 1);
        Point center = l0.intercept(l1);
        if (center == null) {
            c.getViewAndWindow().messageToUser("Lines must intercept");
        } else if (center.same(select)) {
            c.getViewAndWindow().messageToUser("The point should be put where the angle text should be, not in the intersection.");
        } else {

            Point p0 = l0.getP0();
            // The endpoint farther from the centre is used, and a tie keeps P0. Example: for a
            // line (0,0)-(10,0) with its centre at (2,0), P1 is 8 away and P0 is 2 away, so P1 is
            // used.
            if (l0.getP1().distance(center) > l0.getP0().distance(center)) {
                p0 = l0.getP1();
            }

            Point p1 = l1.getP0();
            if (l1.getP1().distance(center) > l1.getP0().distance(center)) {
                p1 = l1.getP1();
            }
            // Takes the centre, one far endpoint per line, the text point and the dimension layer
            // from the layer handler.
            Angle angle = new Angle(center, p0, p1, select, c.layerHandler.getLayerDimension());
            c.expandWindowToFit(angle);
            c.addItem(angle);
            c.selection.clear();
        }
        return null;
    }
}
