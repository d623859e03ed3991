package se.privafen.how;

import java.util.List;

/**
 * A choice from a list. The items are the action texts, and the chosen index picks one.
 */
public class InputList extends Input {

	public InputList(String question, String[] items) {
		super(question, items);
	}

	public InputList(String question, List<String> items) {
		this(question, items.toArray(new String[items.size()]));
	}
}
