package edu.veldalia.util;

import java.util.ArrayDeque;

/**
 * Keeps the last length values given to newData.
 */
public class FixedLengthQueue {
	protected final int length;
	protected final ArrayDeque<Double> values = new ArrayDeque<Double>();

	/**
	 * A length of 0 or less keeps nothing, so the mean is then always NaN.
	 */
	public FixedLengthQueue(int length) {
		this.length = length;
	}

	public void newData(double value) {
		values.addLast(value);
		// Drops the oldest value once more than length are held. With length 3, feeding 1, 2, 3, 4
		// keeps 2, 3, 4.
		if (values.size() > length) values.removeFirst();
	}

	public int getN() {
		return values.size();
	}

	/**
	 * The sum of the values held; NaN while a NaN is among them.
	 */
	public double getTotal() {
		double total = 0.0;
		for (double value : values) total += value;
		return total;
	}

	/**
	 * NaN when the queue is empty.
	 */
	public double getMean() {
		return getTotal() / values.size();
	}
}
