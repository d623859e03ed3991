package se.privafen.how;

import se.privafen.ui.RgbColor;
import se.privafen.what.Board;
import se.privafen.what.Distance;
import se.privafen.what.Selection;

/**
 * Base of the actions that change one selected distance.
 */
public abstract class ActionDistance extends Action {

	public ActionDistance(RgbColor buttomBrush) {
		super(buttomBrush);
	}

	@Override
	public boolean canPerformAction(Board board, Selection selection) {
		return selection.getCountItems() == 1 && selection.getFirstSelection() instanceof Distance
				&& additionalRestriction(board, (Distance) selection.getFirstSelection());
	}

	/**
	 * Subclasses hide the action for distances it would not change.
	 */
	protected boolean additionalRestriction(Board board, Distance distance) {
		return true;
	}

	@Override
	public boolean needInput(Board board) {
		return false;
	}
}
