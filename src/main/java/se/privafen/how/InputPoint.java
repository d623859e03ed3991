package se.privafen.how;

import se.privafen.ctrl.InteractionDraw;
import se.privafen.what.Point;
import se.privafen.what.PrivafenInputParseException;

/**
 * A point, entered as x and y or as length and angle, or picked on the screen.
 */
public class InputPoint extends Input {

	public Point point;

	/**
	 * Without action texts the input gets a single "Done" action, so the dialog has a button.
	 */
	public InputPoint(String question, String... actionTexts) {
		super(question, actionTexts.length == 0 ? new String[] { "Done" } : actionTexts);
	}

	public Point getPoint() {
		return point;
	}

	public void setPoint(Point point) {
		this.point = point;
	}

	/**
	 * Both values are lengths in the configured unit. Returns false, keeping the point, when either
	 * fails to parse.
	 */
	public boolean performActionXyCallBack(InteractionDraw interactionDraw, boolean logUserEvent, String x, String y) {
		try {
			setPoint(new Point(parseLength(interactionDraw, x), parseLength(interactionDraw, y)));
		} catch (PrivafenInputParseException e) {
			showRejected(interactionDraw, e);
			return false;
		}
		performActionCallBack(interactionDraw, logUserEvent);
		return true;
	}

	/**
	 * The length is in the configured unit and the angle in the configured degree type, counter
	 * clockwise from the x axis. Length 2 and angle 90 give (0, 2).
	 */
	public boolean performActionLengthAngleCallBack(InteractionDraw interactionDraw, boolean logUserEvent, String length,
			String angle) {
		try {
			double l = parseLength(interactionDraw, length);
			double a = interactionDraw.getContainer().getInteractionSettings().getDegreeType().convertFromValueTypeText(angle);
			setPoint(new Point(l * Math.cos(a), l * Math.sin(a)));
		} catch (PrivafenInputParseException e) {
			showRejected(interactionDraw, e);
			return false;
		}
		performActionCallBack(interactionDraw, logUserEvent);
		return true;
	}

	static double parseLength(InteractionDraw interactionDraw, String text) {
		return interactionDraw.getContainer().getInteractionSettings().getLengthType().convertFromValueTypeText(text);
	}
}
