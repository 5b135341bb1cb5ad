/*
 * Base for strategy modules: it holds a back-reference to a GenericBiddingStrategy, set via
 * setStrategy, offers a setup that reads no parameters, and leaves subclasses to handle each day's
 * record given the game and day numbers.
 */
package edu.veldalia.tac.aa.strategy;

import edu.veldalia.tac.aa.GameInfo;
import edu.veldalia.tac.aa.core.DailyRecord;
import edu.veldalia.util.Parameter;
import edu.veldalia.util.ParameterDatabase;
import edu.veldalia.util.Parameterizable;

public abstract class StrategyModule extends GameInfo implements Parameterizable {
	protected GenericBiddingStrategy strategy;

	@Override
	public void setup(ParameterDatabase parameters, Parameter base) {
	}

	public GenericBiddingStrategy getStrategy() {
		return strategy;
	}
	public void setStrategy(GenericBiddingStrategy strategy) {
		this.strategy = strategy;
	}

	public abstract void processDailyRecord(int game, int day, DailyRecord dailyRecord);

	@Override
	public String toString() {
		return this.getClass().getSimpleName();
	}
}
