package se.privafen.how;

import se.privafen.ctrl.InteractionDraw;

/**
 * A typed text.
 */
public class InputText extends Input {

	private String text = "";

	public InputText(String question, String... actionTexts) {
		super(question, actionTexts);
	}

	public String getText() {
		return text;
	}

	/**
	 * Stores the text and the chosen action, then performs. Returns false, without performing, when
	 * the text is rejected.
	 */
	public boolean performActionCallBack(InteractionDraw interactionDraw, boolean logUserEvent, int chosenAction, String text) {
		if (!acceptText(interactionDraw, text)) {
			return false;
		}
		this.text = text;
		setActionsChosen(chosenAction);
		performActionCallBack(interactionDraw, logUserEvent);
		return true;
	}

	/**
	 * Every text is accepted here. Subclasses parse it.
	 */
	protected boolean acceptText(InteractionDraw interactionDraw, String text) {
		return true;
	}
}
