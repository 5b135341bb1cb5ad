package edu.veldalia.util;

public class MathUtil {
	/**
	 * True when a and b lie within error of each other; false when either is NaN.
	 */
	public static boolean approxEqual(double a, double b, double error) {
		// The bound is inclusive: a difference exactly equal to error counts as equal.
		return Math.abs(a - b) <= error;
	}
}
