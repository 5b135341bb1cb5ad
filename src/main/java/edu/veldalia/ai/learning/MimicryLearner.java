package edu.veldalia.ai.learning;

/**
 * A learner that is trained on targets and acts by giving back what it learned of them.
 */
public interface MimicryLearner {
	/**
	 * Records one observed target. What act returns afterwards reflects the targets trained so
	 * far.
	 */
	public void train(double target);

	public double act();

	/**
	 * A fresh learner with the same settings and no data.
	 */
	public Object protoClone();
}
