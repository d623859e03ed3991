package se.privafen.what;

import se.privafen.PrivafenException;

/**
 * Thrown when a value entered by the user can not be parsed.
 */
public class PrivafenInputParseException extends PrivafenException {

	private static final long serialVersionUID = 1L;

	public PrivafenInputParseException(String message) {
		super(message);
	}

	public PrivafenInputParseException(String message, Exception cause) {
		super(message, cause);
	}
}
