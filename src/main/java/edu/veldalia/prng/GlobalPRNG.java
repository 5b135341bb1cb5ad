package edu.veldalia.prng;

import edu.veldalia.util.Parameter;
import edu.veldalia.util.ParameterDatabase;
import edu.veldalia.util.Parameterizable;

import java.util.Random;

/**
 * The one random number generator shared by the agent, seeded from the key "seed" of its base.
 */
public class GlobalPRNG implements Parameterizable {
	public static final String P_SEED = "seed";

	/**
	 * Null until setup runs.
	 */
	protected Random random;

	@Override
	public void setup(ParameterDatabase parameters, Parameter base) {
		// With no seed key the seed is 0, so runs without a seed repeat the same sequence.
		random = new Random(parameters.getIntWithDefault(base.push(P_SEED), null, 0));
	}
}
