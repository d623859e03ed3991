/*
 * Enabled only when nothing is selected, it queues every board item for recomputation of its
 * induced variables. It draws nothing itself and returns no follow-up action.
 */
package se.privafen.how;

import se.privafen.ui.ContextPerform;
import se.privafen.ui.RgbColor;
import se.privafen.what.Board;
import se.privafen.what.BoardItem;
import se.privafen.what.Selection;

public class ActionRedraw extends Action {

	public ActionRedraw(RgbColor buttomBrush) {
		super(buttomBrush);
	}

	@Override
	public String getTitle(Board board) {
		return "Redraw";
	}

	@Override
	public boolean canPerformAction(Board board, Selection selection) {
		return selection.getCountItems() == 0;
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
	public Action performSubpart(ContextPerform c) {
		for (final BoardItem item : c.boardItems.getItems()) {
			// Items are only scheduled here; the recomputation happens wherever the context
			// processes this list.
			c.getScheduledRecomputeInducedVariables().add(item);
		}
		return null;
	}

}
