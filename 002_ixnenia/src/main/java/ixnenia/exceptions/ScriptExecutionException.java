package ixnenia.exceptions;

/**
 * Unchecked: a script failed while it ran. The message, if any, is shown to the user.
 */
public class ScriptExecutionException extends RuntimeException {

	public ScriptExecutionException() {
	}

	public ScriptExecutionException(String message) {
		super(message);
	}
}
