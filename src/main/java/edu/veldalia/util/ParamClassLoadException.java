package edu.veldalia.util;

/**
 * Thrown when the class named by a parameter cannot be loaded, is of the wrong type or cannot be
 * created.
 */
public class ParamClassLoadException extends RuntimeException {
	private static final long serialVersionUID = 1L;

	/**
	 * The cause is kept, so the original failure's trace is still reported.
	 */
	public ParamClassLoadException(String message, Throwable cause) {
		super(message, cause);
	}
}
