package se.privafen;

/**
 * Unchecked exception of the application; thrown without throws clauses and logged by the container.
 */
public class PrivafenException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public PrivafenException(String message) {
		super(message);
	}

	public PrivafenException(String message, Throwable cause) {
		super(message, cause);
	}
}
