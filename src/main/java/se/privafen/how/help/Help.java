package se.privafen.how.help;

import java.util.List;

import se.privafen.ctrl.InteractionDraw;
import se.privafen.what.Board;

/**
 * A help entry of the Help menu: category, title, description, an optional video and the steps
 * shown on the edge-and-help button layout while it is the active help.
 */
public interface Help {
	public String getCategory();

	public String getTitle();

	public String getDescription();

	/**
	 * Null when the help has no video.
	 */
	public String getYouTubeVideoId();

	public List<Step> getSteps();

	/**
	 * The first step not done yet, or null when all steps are done.
	 */
	public Step getCurrentStep();

	/**
	 * Marks steps done in order while their conditions hold on the board. Returns true when every
	 * step is done.
	 */
	public boolean updateSteps(Board board);

	public Object getSessionValue(String key);

	public void setSessionValue(String key, Object value);

	/**
	 * Makes this the active help, from its first step with an empty session.
	 */
	public void startSteps(InteractionDraw interactionDraw);

	/**
	 * What choosing the help in the Help menu does.
	 */
	public void performHelp(InteractionDraw interactionDraw);
}
