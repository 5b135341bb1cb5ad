/*
 * Checks that a FixedLengthQueue mean can flag NaN: finite data gives a mean satisfying one of two
 * complementary comparisons, while a NaN makes both fail.
 */
package edu.veldalia.tac.aa.strategy;

import edu.veldalia.tac.aa.MyTestCase;
import edu.veldalia.util.FixedLengthQueue;

import junit.framework.Assert;
import junit.framework.Test;
import junit.framework.TestSuite;
import junit.textui.TestRunner;

import org.apache.log4j.Logger;

public class BiddingStrategyTest extends MyTestCase {
    static Logger logger = Logger.getLogger(BiddingStrategyTest.class);

	public BiddingStrategyTest(String name) {
		super(name);
	}

	public void testNaN() {
		Assert.assertTrue(true);

		Assert.assertTrue(true);

		FixedLengthQueue queue = new FixedLengthQueue(3);
		queue.newData(1.0);
		queue.newData(2.0);
		queue.newData(3.0);
		// With 1, 2 and 3 in the queue the mean is a number, so one comparison holds.
		Assert.assertTrue(queue.getMean() > 0 || queue.getMean() <= 0);
		// a NaN in the window makes the mean NaN, which compares false both ways
		queue.newData(Double.NaN);
		Assert.assertTrue(!(queue.getMean() > 0) && !(queue.getMean() <= 0));
	}

	public static void main(String[] args) {
		TestRunner.run(suite());
	}

	public static Test suite() {
		return new TestSuite(BiddingStrategyTest.class);
	}
}
