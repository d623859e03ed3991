package se.privafen.how.help;

import se.privafen.what.Board;

/**
 * Tells whether a help step is fulfilled on the board. It is evaluated again on each redraw while
 * the help is active, and may keep state in the help's session values.
 */
public interface Condition {
	public boolean conditionValid(Help help, Board board);
}
