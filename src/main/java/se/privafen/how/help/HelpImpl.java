package se.privafen.how.help;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import se.privafen.ctrl.InteractionDraw;
import se.privafen.what.Board;

public class HelpImpl implements Help {

	private final String category;
	private final String title;
	private final String description;
	private final String youTubeVideoId;
	private final List<Step> steps = new ArrayList<Step>();
	private final Map<String, Object> session = new HashMap<String, Object>();

	public HelpImpl(String category, String title, String description, String youTubeVideoId) {
		this.category = category;
		this.title = title;
		this.description = description;
		this.youTubeVideoId = youTubeVideoId;
	}

	public void addStep(Step step) {
		steps.add(step);
	}

	public String getCategory() {
		return category;
	}

	public String getTitle() {
		return title;
	}

	public String getDescription() {
		return description;
	}

	public String getYouTubeVideoId() {
		return youTubeVideoId;
	}

	public List<Step> getSteps() {
		return steps;
	}

	public Step getCurrentStep() {
		for (Step step : steps) {
			if (!step.isDone()) {
				return step;
			}
		}
		return null;
	}

	public boolean updateSteps(Board board) {
		// Steps are taken in order. Only the first step not yet done is evaluated, and each step
		// that holds lets the next one be evaluated in the same call.
		for (Step step : steps) {
			if (!step.isDone()) {
				if (!step.isValid(this, board)) {
					return false;
				}
				step.setDone(true);
			}
		}
		return true;
	}

	public Object getSessionValue(String key) {
		return session.get(key);
	}

	public void setSessionValue(String key, Object value) {
		session.put(key, value);
	}

	public void startSteps(InteractionDraw interactionDraw) {
		session.clear();
		for (Step step : steps) {
			step.setDone(false);
		}
		interactionDraw.getTouchDrawController().getButtonLayoutEdgeAndHelp().setActiveHelp(this);
	}

	/**
	 * Starts the steps. A help with a video also plays it; the player reads the video of the
	 * active help.
	 */
	public void performHelp(InteractionDraw interactionDraw) {
		startSteps(interactionDraw);
		if (youTubeVideoId != null) {
			interactionDraw.getPlatform().startVideoPlayer();
		}
	}
}
