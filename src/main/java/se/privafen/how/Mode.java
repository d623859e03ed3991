package se.privafen.how;

import java.util.List;

import se.privafen.ctrl.Container;
import se.privafen.how.help.Help;

/**
 * A main mode: the set of actions offered and the extra helps. Its id is stored in drawings.
 */
public abstract class Mode {

	private final Container container;
	private final int id;
	private final String name;
	private List<Action> actions = null;

	protected Mode(Container c, int id, String name) {
		this.container = c;
		this.id = id;
		this.name = name;
	}

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	/**
	 * The actions of the mode in button order, created on first use.
	 */
	public List<Action> getActions() {
		if (actions == null) {
			actions = createActions(container);
		}
		return actions;
	}

	/**
	 * True when a touch in the main mode may select a point, not only items.
	 */
	public boolean canSelectPointsInMainMode() {
		return true;
	}

	protected abstract List<Action> createActions(Container c);

	public abstract List<Help> getExtraHelps();
}
