package se.privafen.how.help;

import java.util.ArrayList;
import java.util.List;

import se.privafen.ctrl.Container;
import se.privafen.ui.ButtonLayoutEdgeAndHelp;
import se.privafen.what.Board;

/**
 * An ordered list of parts, shown on the edge-and-help button layout. It starts at its first
 * part; moving past the last part (or to null) ends the guide.
 */
public abstract class Guide {

	private final Container container;
	private final List<Part> parts = new ArrayList<Part>();
	private Part currentPart;
	private Help guideHelp;

	public Guide(Container container) {
		this.container = container;
	}

	protected void addPart(Part part) {
		parts.add(part);
		if (currentPart == null) {
			currentPart = part;
		}
	}

	public Part getCurrentPart() {
		return currentPart;
	}

	public Part getNextPart() {
		int i = parts.indexOf(currentPart);
		return i + 1 < parts.size() ? parts.get(i + 1) : null;
	}

	public Part getPreviousPart() {
		int i = parts.indexOf(currentPart);
		return i > 0 ? parts.get(i - 1) : currentPart;
	}

	/**
	 * Moves the guide to the given part. A help the guide started is ended. Null ends the guide.
	 */
	public void setNextPart(Part part) {
		currentPart = part;
		if (guideHelp != null && layout().getActiveHelp() == guideHelp) {
			layout().setActiveHelp(null);
		}
		guideHelp = null;
		if (part == null) {
			if (layout().getGuide() == this) {
				layout().setGuide(null);
			}
		} else {
			part.enter(container.getInteractionDraw().getBoard());
		}
	}

	/**
	 * Moves on to the next part when the current part is done on the board. Returns true when the
	 * guide moved.
	 */
	public boolean update(Board board) {
		if (currentPart != null && currentPart.isDone(board)) {
			setNextPart(getNextPart());
			return true;
		}
		return false;
	}

	/**
	 * Remembers the help an option of the current part started.
	 */
	public void setGuideHelp(Help help) {
		this.guideHelp = help;
	}

	private ButtonLayoutEdgeAndHelp layout() {
		return container.getInteractionDraw().getTouchDrawController().getButtonLayoutEdgeAndHelp();
	}
}
