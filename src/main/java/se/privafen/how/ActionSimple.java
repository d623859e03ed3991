/*
 * An action with a fixed title that needs no input and is always enabled. perform returns null
 * without doing anything. performSubpart throws if called directly.
 */
package se.privafen.how;

import se.privafen.PrivafenException;
import se.privafen.ui.ContextPerform;
import se.privafen.ui.RgbColor;
import se.privafen.what.Board;
import se.privafen.what.Selection;

public class ActionSimple extends Action {

	/**
	 * Set once at construction and returned for any board.
	 */
	private String title;

	public ActionSimple(RgbColor buttomBrush, String title) {
		super(buttomBrush);
		this.title = title;
	}

	@Override
	public String getTitle(Board board) {
		return title;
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
	public boolean canPerformAction(Board board, Selection selection) {
		return true;
	}
	
	@Override
	public Action perform(ContextPerform context) {
		return null;
	}
	
	@Override
	public Action performSubpart(ContextPerform context) {
		throw new PrivafenException("Not supported.");
	}

}
