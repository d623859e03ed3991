package se.privafen.how;

import se.privafen.io.Tag;

/**
 * The attributes of an item as a tag, edited in place by the dialog.
 */
public class InputTag extends Input {

	private final Tag tag;

	public InputTag(String question, Tag tag) {
		super(question, "Change");
		this.tag = tag;
	}

	public Tag getTag() {
		return tag;
	}
}
