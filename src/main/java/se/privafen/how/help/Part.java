package se.privafen.how.help;

import java.util.ArrayList;
import java.util.List;

import se.privafen.what.Board;

/**
 * One part of a guide: a title, an instruction and the options shown for it. A part may finish by
 * itself when isDone holds on the board; the guide then moves on to its next part.
 */
public class Part {

	private final String title;
	private final String text;
	private final List<Option> options = new ArrayList<Option>();

	public Part(String title, String text) {
		this.title = title;
		this.text = text;
	}

	public String getTitle() {
		return title;
	}

	public String getText() {
		return text;
	}

	public List<Option> getOptions() {
		return options;
	}

	public Part addOption(Option option) {
		options.add(option);
		return this;
	}

	/**
	 * Called when the guide enters this part.
	 */
	public void enter(Board board) {
	}

	public boolean isDone(Board board) {
		return false;
	}
}
