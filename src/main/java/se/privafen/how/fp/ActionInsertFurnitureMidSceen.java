/*
 * Inserts the currently chosen furniture at the centre of the visible view by way of the inherited
 * insertDrawing.
 */
package se.privafen.how.fp;

import se.privafen.how.Action;
import se.privafen.how.help.Help;
import se.privafen.how.help.HelpFactory;
import se.privafen.ui.ContextPerform;
import se.privafen.ui.RgbColor;
import se.privafen.what.Board;
import se.privafen.what.Selection;

public class ActionInsertFurnitureMidSceen extends ActionInsertFurniture {
	public ActionInsertFurnitureMidSceen(RgbColor buttomBrush) {
		super(buttomBrush);
	}

	public boolean canPerformAction(Board board, Selection selection) {
		// The action is offered only when no board item is selected.
		return selection.getSelectedBoardItems().size() == 0;
	}

	public Help getHelp(HelpFactory hf) {
		return hf.newHelpThree(this, "Add Furniture", "Insert Furniture",
				"Insert selected furniture in mid screen.",
				"Make sure nothing is selected by pressing 'Clear Selection' if visible",
				" and select the furniture of choice.");
	}

	public Action performSubpart(ContextPerform c) {
		// The view's centre point is the insertion spot, so the piece appears where the user is
		// looking.
		insertDrawing(c, c.getViewAndWindow().getCenterPoint());
		return null;
	}

}
