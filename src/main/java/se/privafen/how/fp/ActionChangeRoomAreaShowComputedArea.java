/*
 * Toggles whether the selected room areas show their computed area. The action needs no input and
 * accepts only selections made up solely of room areas. The new flag is decided from the first
 * area visited and applied to all of them, so a mixed selection ends up uniform. Each area is
 * swapped for a copy that differs only in that flag.
 */
package se.privafen.how.fp;

import se.privafen.how.Action;
import se.privafen.how.Input;
import se.privafen.how.help.Help;
import se.privafen.how.help.HelpFactory;
import se.privafen.ui.ContextPerform;
import se.privafen.ui.RgbColor;
import se.privafen.what.Board;
import se.privafen.what.BoardItem;
import se.privafen.what.Selection;
import se.privafen.what.fp.RoomArea;

public class ActionChangeRoomAreaShowComputedArea extends Action {

    public ActionChangeRoomAreaShowComputedArea(RgbColor buttomBrush) {
        super(buttomBrush);
    }
    @Override
    public String getTitle(Board board) {
        return "Change Area Visibility";
    }

    @Override
    public boolean canPerformAction(Board board, Selection selection) {
        int rac = selection.getCountExtends(RoomArea.class);
        return rac > 0 && selection.getCountItems() == rac;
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
        return hf.newHelpTwo(this,
                "Add Room Areas",
                "Change Area Visibility",
                "Remove the computed area if there or adding it if not there.",
                "Select one or more room areas by double touch on the name.");
    }

    @Override
    public Action performSubpart(ContextPerform c) {
        // The boxed Boolean stays null until the first area is visited, and that area's flag is
        // inverted once for everyone; with flags true, false, true, every area becomes false.
        Boolean newShowComputedArea = null;
        for (BoardItem item : c.selection.getSelectedBoardItems()) {
            RoomArea ra = (RoomArea) item;
            if (newShowComputedArea == null) {
                newShowComputedArea = ! ra.getShowComputedArea();
            }
            // Text point, name and both layers are copied unchanged, so only the visibility flag
            // differs.
            RoomArea newArea = new RoomArea(ra.getTextPoint(), ra.getName(), ra.getLayerBackground(), ra.getLayerText(), newShowComputedArea);
            c.replaceItem(ra, newArea);
        }
        c.selection.clear();
        return null;
    }
}
