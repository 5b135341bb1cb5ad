/*
 * Averages the latest training targets: train adds each one to a bounded queue and act returns
 * that queue's mean. setup rebuilds the queue at the configured window, dropping any targets given
 * before it, and protoClone copies the window but starts with an empty queue.
 */
package edu.veldalia.ai.learning;

import edu.veldalia.util.FixedLengthQueue;
import edu.veldalia.util.Parameter;
import edu.veldalia.util.ParameterDatabase;
import edu.veldalia.util.Parameterizable;

/**
 * Acts with the mean of the last window targets it was trained on.
 */
public class AveragingLearner implements MimicryLearner, Parameterizable {
	public static final String P_WINDOW = "window";

	protected int window = 1;
	protected FixedLengthQueue targets = new FixedLengthQueue(window);

	@Override
	public void setup(ParameterDatabase parameters, Parameter base) {
		window = parameters.getIntWithDefault(base.push(P_WINDOW), null, window);
		targets = new FixedLengthQueue(window);
	}

	public void train(double target) {
		targets.newData(target);
	}

	public double act() {
		// NaN before the first train, as the mean of an empty queue.
		return targets.getMean();
	}

	public Object protoClone() {
		AveragingLearner learner = new AveragingLearner();
		learner.window = window;
		learner.targets = new FixedLengthQueue(window);
		return learner;
	}

	public String toString() {
		return getClass().getSimpleName() + " window:" + window;
	}
}
