/*
 * A step whose validity is asked of its Condition against the help and board each time, while done
 * is a separate flag that starts false and changes only through setDone.
 */
package se.privafen.how.help;

import se.privafen.what.Board;

public class StepImpl implements Step {

	private final Condition condition;
	private final String text;
	private boolean done = false;

	public StepImpl(Condition condition, String text) {
		this.condition = condition;
		this.text = text;
	}

	public String getText() {
		return text;
	}

	public boolean isValid(Help help, Board board) {
		return condition.conditionValid(help, board);
	}

	public boolean isDone() {
		return done;
	}

	public void setDone(boolean done) {
		this.done = done;
	}
}
