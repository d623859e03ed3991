package se.privafen.how;

import se.privafen.ctrl.InteractionDraw;

/**
 * What an action asks the user: a question, the action (button) texts and the chosen one. The
 * filled input is handed back to the interaction layer, which performs the selected action with it.
 */
public abstract class Input {

	private final String question;
	private final String[] actionTexts;
	private int actionsChosen = 0;

	protected Input(String question, String... actionTexts) {
		this.question = question;
		this.actionTexts = actionTexts;
	}

	public String getQuestion() {
		return question;
	}

	public String[] getActionTexts() {
		return actionTexts;
	}

	public int getActionsChosen() {
		return actionsChosen;
	}

	public void setActionsChosen(int actionsChosen) {
		this.actionsChosen = actionsChosen;
	}

	/**
	 * Performs the selected action with this input.
	 */
	public void performActionCallBack(InteractionDraw interactionDraw, boolean logUserEvent) {
		interactionDraw.performSelectedActionWithInput(this, logUserEvent);
	}

	/**
	 * Tells the user why a typed value was rejected.
	 */
	protected void showRejected(InteractionDraw interactionDraw, Exception e) {
		interactionDraw.getViewAndWindow().messageToUser(e.getMessage());
	}
}
