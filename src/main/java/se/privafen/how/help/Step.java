package se.privafen.how.help;

import se.privafen.what.Board;

/**
 * One instruction of a help. It is marked done the first time its condition holds.
 */
public interface Step {
	public String getText();

	public boolean isValid(Help help, Board board);

	public boolean isDone();

	public void setDone(boolean done);
}
