package se.privafen.how.help;

import java.util.List;

import se.privafen.how.Action;
import se.privafen.how.Change;
import se.privafen.what.Board;

/**
 * Builds the helps of the actions: a step to select what the action needs, then a step to touch
 * the action's button, done once the action has been performed on the board.
 */
public class HelpFactory {

	private static final HelpFactory SINGLETON = new HelpFactory();

	public static HelpFactory getSingleton() {
		return SINGLETON;
	}

	public Help newHelpTwo(Action action, String category, String title, String description, String selectStepText) {
		return newHelpTwo(action, category, title, description, selectStepText, null);
	}

	public Help newHelpTwo(Action action, String category, String title, String description, String selectStepText,
			String youTubeVideoId) {
		return newHelp(action, category, title, description, selectStepText, touchText(action, title, "."),
				youTubeVideoId);
	}

	/**
	 * The last text continues the generated "Touch the '...' action button" sentence, e.g.
	 * " and then enter the radius".
	 */
	public Help newHelpThree(Action action, String category, String title, String description, String selectStepText,
			String performStepSuffix) {
		return newHelpThree(action, category, title, description, selectStepText, performStepSuffix, null);
	}

	public Help newHelpThree(Action action, String category, String title, String description, String selectStepText,
			String performStepSuffix, String youTubeVideoId) {
		return newHelp(action, category, title, description, selectStepText, touchText(action, title, performStepSuffix),
				youTubeVideoId);
	}

	/**
	 * For actions with an icon on their button: the last text is the complete perform step.
	 */
	public Help newHelpThreeIcon(Action action, String category, String title, String description,
			String selectStepText, String performStepText) {
		return newHelp(action, category, title, description, selectStepText, performStepText, null);
	}

	private Help newHelp(final Action action, String category, String title, String description,
			String selectStepText, String performStepText, String youTubeVideoId) {
		HelpImpl help = new HelpImpl(category, title, description, youTubeVideoId);
		help.addStep(new StepImpl(new Condition() {
			@Override
			public boolean conditionValid(Help help, Board board) {
				return action.canPerformAction(board, board.getSelection());
			}
		}, selectStepText));
		help.addStep(new StepImpl(new Condition() {
			@Override
			public boolean conditionValid(Help help, Board board) {
				// The first call stores how many changes the board has. The step holds once a
				// newer change was made by this action, or by another instance of its class.
				List<Change> changes = board.getChanges();
				Integer start = (Integer) help.getSessionValue("changeCountAtStart");
				if (start == null) {
					help.setSessionValue("changeCountAtStart", changes.size());
					return false;
				}
				if (changes.size() <= start) {
					return false;
				}
				Action performed = changes.get(changes.size() - 1).getAction();
				return performed == action || (performed != null && performed.getClass() == action.getClass());
			}
		}, performStepText));
		return help;
	}

	/**
	 * The button shows the action's title. A title that needs a board (it follows the selection)
	 * falls back to the help title.
	 */
	private String touchText(Action action, String title, String suffix) {
		String buttonTitle;
		try {
			buttonTitle = action.getTitle(null);
		} catch (RuntimeException e) {
			buttonTitle = title;
		}
		String text = "Touch the '" + buttonTitle + "' action button" + suffix.replaceAll("\\s+$", "");
		return text.endsWith(".") ? text : text + ".";
	}
}
