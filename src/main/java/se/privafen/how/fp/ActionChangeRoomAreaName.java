/*
 * Renames each selected room area to one typed text. It is offered only when the selection holds
 * room areas and nothing else. It asks for the text, then swaps each area for a new one that keeps
 * the old text point, both layers and the computed-area flag. Finally it empties the selection.
 */
package se.privafen.how.fp;

import se.privafen.how.Action;
import se.privafen.how.Input;
import se.privafen.how.InputText;
import se.privafen.how.help.Help;
import se.privafen.how.help.HelpFactory;
import se.privafen.ui.ContextPerform;
import se.privafen.ui.RgbColor;
import se.privafen.what.Board;
import se.privafen.what.BoardItem;
import se.privafen.what.Selection;
import se.privafen.what.fp.RoomArea;

public class ActionChangeRoomAreaName extends Action {

    public ActionChangeRoomAreaName(RgbColor buttomBrush) {
        super(buttomBrush);
    }
    @Override
    public String getTitle(Board board) {
        return "Change Name";
    }

    @Override
    public boolean canPerformAction(Board board, Selection selection) {
        // Enabled only when at least one item is selected and every selected item is a RoomArea or
        // subclass; two areas plus a wall give 2 against 3 and disable it.
        int rac = selection.getCountExtends(RoomArea.class);
        return rac > 0 && selection.getCountItems() == rac;
    }

    @Override
    public boolean needInput(Board board) {
        return true;
    }

    @Override
    public Input getInput(Board board) {
        return new InputText("Enter new name", "Change");
    }

    @Override
    public Help getHelp(HelpFactory hf) {
        return hf.newHelpThree(this,
                "Add Room Areas",
                "Change Room Area Name",
                "Change the room area name to given name.",
                "Select one or more room areas by double touch on the name.",
                " and type in the new name.");
    }

    @Override
    public Action performSubpart(ContextPerform c) {
        String newName = ((InputText)c.input).getText();
        for (BoardItem item : c.selection.getSelectedBoardItems()) {
            RoomArea ra = (RoomArea) item;
            // Areas are replaced rather than edited in place, and the new one differs from the old
            // only in its name.
            RoomArea newArea = new RoomArea(ra.getTextPoint(), newName, ra.getLayerBackground(), ra.getLayerText(), ra.getShowComputedArea());
            c.replaceItem(ra, newArea);
        }
        // The selection still names the replaced areas, so it is emptied once every area is
        // swapped.
        c.selection.clear();
        return null;
    }
}
