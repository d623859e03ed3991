/*
 * Restores the selection that existed before the board's most recent change. It is enabled only
 * when nothing is selected and at least one change is recorded. It reads the last change's
 * before-state and reselects each of its items.
 */
package se.privafen.how;

import se.privafen.ui.ContextPerform;
import se.privafen.ui.RgbColor;
import se.privafen.what.Board;
import se.privafen.what.BoardItem;
import se.privafen.what.Selection;

public class ActionSelectLast extends Action {

	public ActionSelectLast(RgbColor buttomBrush) {
		super(buttomBrush);
	}
	
	@Override
	public String getTitle(Board board) {
		return "Select Last";
	}

	@Override
	public boolean canPerformAction(Board board, Selection selection) {
		return selection.getCountItems() == 0 && board.getChanges().size() > 0;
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
	public Action performSubpart(ContextPerform context) {
		Change change = context.getBoard().getChanges().get(context.getBoard().getChanges().size() - 1);
		Change.State stateBefore = change.getStateBefore();
		for (BoardItem item : stateBefore.getSelection().getSelectedBoardItems()) {
			BoardItem selItem = item;
			// An item replaced since that change is swapped for its replacement from the map, so
			// the current object is selected.
			if (context.boardItems.getMapFromReplacedToNewItem().containsKey(item)) {
				selItem = context.boardItems.getMapFromReplacedToNewItem().get(item); 
			}
			if (selItem != null) {
				// Locked items are skipped unless they have no layer. An item is selected only if
				// it is still among the board's items.
				if (selItem.getLayer() == null || !selItem.isLocked()) {
					if (context.getBoardItems().getItems().contains(selItem)) {
						context.getSelection().select(selItem);
					}
					
				}
			}			
		}
		return null;
	}

	
}
