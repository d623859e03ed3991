package se.privafen.how.help;

import se.privafen.ctrl.Container;
import se.privafen.ctrl.InteractionDraw;
import se.privafen.how.Action;
import se.privafen.what.Board;

/**
 * A choice offered by a guide part: start an action with its help, or move the guide.
 */
public abstract class Option {

	private final String text;

	public Option(String text) {
		this.text = text;
	}

	public String getText() {
		return text;
	}

	public abstract void performAction(Container container, Guide guide);

	public static Option newNext() {
		return new Option("Next") {
			@Override
			public void performAction(Container container, Guide guide) {
				guide.setNextPart(guide.getNextPart());
			}
		};
	}

	public static Option newBack() {
		return new Option("Back") {
			@Override
			public void performAction(Container container, Guide guide) {
				guide.setNextPart(guide.getPreviousPart());
			}
		};
	}

	public static Option newFinish() {
		return new Option("Finish") {
			@Override
			public void performAction(Container container, Guide guide) {
				guide.setNextPart(null);
			}
		};
	}

	/**
	 * Shows the action's help and, when the selection already allows it, starts the action as if
	 * its button was touched.
	 */
	public static class OptionAction extends Option {

		private final Action action;

		public OptionAction(String text, Action action) {
			super(text);
			this.action = action;
		}

		@Override
		public void performAction(Container container, Guide guide) {
			InteractionDraw interactionDraw = container.getInteractionDraw();
			Board board = interactionDraw.getBoard();
			Help help = action.getHelp(HelpFactory.getSingleton());
			if (help != null) {
				help.startSteps(interactionDraw);
				guide.setGuideHelp(help);
			}
			if (action.canPerformAction(board, board.getSelection())) {
				interactionDraw.userSelectedAction(action);
			}
		}
	}
}
