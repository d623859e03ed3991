package se.privafen.how;

import se.privafen.ctrl.InteractionDraw;
import se.privafen.what.PrivafenInputParseException;
import se.privafen.what.ValueTypeDegree;

/**
 * A length in meters, typed in the configured length unit. When it is not a length it holds an
 * angle in degrees (rotate), typed in the configured degree type.
 */
public class InputLength extends InputText {

	private double length;
	private final boolean isLength;

	public InputLength(String question, double defaultLength, String[] actionTexts) {
		this(question, defaultLength, true, actionTexts);
	}

	public InputLength(String question, double defaultValue, boolean isLength, String[] actionTexts) {
		super(question, actionTexts);
		this.length = defaultValue;
		this.isLength = isLength;
	}

	public double getLength() {
		return length;
	}

	public void setLength(double length) {
		this.length = length;
	}

	@Override
	protected boolean acceptText(InteractionDraw interactionDraw, String text) {
		try {
			length = isLength ? InputPoint.parseLength(interactionDraw, text) : parseDegrees(interactionDraw, text);
		} catch (PrivafenInputParseException e) {
			showRejected(interactionDraw, e);
			return false;
		}
		return true;
	}

	/**
	 * The whole text, such as degrees, minutes and seconds, or else the first space separated part
	 * that parses as an angle, so a prefilled unit suffix is ignored.
	 */
	private double parseDegrees(InteractionDraw interactionDraw, String text) {
		ValueTypeDegree degreeType = interactionDraw.getContainer().getInteractionSettings().getDegreeType();
		try {
			return Math.toDegrees(degreeType.convertFromValueTypeText(text));
		} catch (PrivafenInputParseException e) {
			// Go on with the parts
		}
		for (String part : text.trim().split(" ")) {
			try {
				return Math.toDegrees(degreeType.convertFromValueTypeText(part));
			} catch (PrivafenInputParseException e) {
				// Go on with next part
			}
		}
		throw new PrivafenInputParseException("Value must be a number.");
	}
}
