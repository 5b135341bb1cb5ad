package edu.veldalia.util;

public class Utils {
	/**
	 * Indents every line of the text by one step.
	 */
	public static String indent(String text) {
		// Only "\n" breaks get indented. A text that ends in a newline gains a trailing indent.
		return "  " + text.replace("\n", "\n  ");
	}

	/**
	 * Prints the message and ends the process with status 1.
	 */
	public static void fatalError(String message) {
		System.err.println(message);
		System.exit(1);
	}
}
