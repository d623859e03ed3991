/*
 * A button that opens the app menu as a list view through the platform. It is offered only while
 * the top action bar is hidden, needs no input and ignores the selection.
 */
package se.privafen.how;

import se.privafen.ui.ContextPerform;
import se.privafen.ui.RgbColor;
import se.privafen.what.Board;
import se.privafen.what.Selection;

public class ActionMenu extends Action {
    public ActionMenu(RgbColor buttomBrush) {
        super(buttomBrush);
    }

    public String getTitle(Board board) {
        return "Menu";
    }

    public boolean canPerformAction(Board board, Selection selection) {
        return !board.getContainer().getInteractionSettings().getShowTopActionBar();
    }

    public boolean needInput(Board board) {
        return false;
    }

    /**
     * Only the platform menu is shown; the board and selection are left as they are.
     */
    public Action performSubpart(ContextPerform c) {
        c.getInteractionDraw().getPlatform().showMenuInListView();
        return null;
    }

}
