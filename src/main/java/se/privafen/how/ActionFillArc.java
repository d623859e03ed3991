/*
 * Sets the fill of all selected arcs to the opposite of the first arc's current fill state. Each
 * arc is replaced with a new arc that keeps its center, end points and layer. The same first-arc
 * state decides whether the button title reads "Fill" or "Remove Fill", and useIconOnButton asks
 * for the drawn icon.
 */
package se.privafen.how;

import se.privafen.how.help.Help;
import se.privafen.how.help.HelpFactory;
import se.privafen.ui.Button;
import se.privafen.ui.CanvasScreen;
import se.privafen.ui.ContextPerform;
import se.privafen.ui.RgbColor;
import se.privafen.what.Arc;
import se.privafen.what.Board;
import se.privafen.what.BoardItem;
import se.privafen.what.Selection;

public class ActionFillArc extends Action {

    public ActionFillArc(RgbColor buttomBrush) {
        super(buttomBrush);
    }

    @Override
    public String getTitle(Board board) {
        return isFilled(board.getSelection()) ? "Remove Fill" : "Fill";
    }

    @Override
    public boolean canPerformAction(Board board, Selection selection) {
        boolean result = false;

        // Available only when the selection is not empty and every item in it is an arc.
        if (selection.getCountItems() != 0) {
            for (BoardItem boardItem : selection.getSelectedBoardItems()) {
                if (boardItem instanceof Arc == false) {
                    return result;
                }
            }
            return true;
        }

        return result;
    }

    /**
     * Reads the fill flag of the first arc in the selection. With no arc selected it returns
     * false, which gives the title "Fill".
     */
    private boolean isFilled(Selection selection) {
        for (BoardItem boardItem : selection.getSelectedBoardItems()) {
            if (boardItem instanceof Arc) {
                return ((Arc) boardItem).isFilled();
            }
        }
        return false;
    }

    @Override
    public boolean needInput(Board board) {
        return false;
    }

    @Override
    public Input getInput(Board board) {
        return null;
    }

    @Override
    public Help getHelp(HelpFactory hf) {
        return hf.newHelpThreeIcon(this, "Arc", "Fill or Remove Fill in Arc", "Fill chosen arcs or remove filling.",
            "Select one or more arcs.",
            "Touch the action button with an Arc Filled on it.");
    }

    @Override
    public Action performSubpart(ContextPerform c) {
        // toggle the fill state of the first selected arc
        boolean isFilled = !isFilled(c.selection);

        // Every arc gets the same new state, so a mixed selection becomes uniform. For example, if
        // the first arc is filled and the second is not, both end up unfilled.
        for (BoardItem boardItem : c.selection.getSelectedBoardItems()) {
            Arc arc = (Arc) boardItem;
            c.replaceItem(boardItem,
                new Arc(arc.getCenter(), arc.getP1(), arc.getP2(), isFilled, arc.getLayer()));
        }

        c.selection.clear();
        return null;
    }

    @Override
    public boolean useIconOnButton() {
        return true;
    }

    @Override
    public void drawIcon(CanvasScreen canvasScreen, Button button) {
        drawIconArcFill(canvasScreen, 30, 70, 45, 350, 115);
    }

}
