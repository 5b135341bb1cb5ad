package edu.veldalia.tac.aa.stat;

import edu.veldalia.tac.aa.strategy.StrategyModule;

import java.util.Collections;
import java.util.Map;

/**
 * A report on the games a strategy plays. The hooks do nothing unless a report overrides them.
 */
public abstract class GameReport extends StrategyModule {

	public void simulationSetup() {
	}

	public void simulationFinished() {
	}

	public void produceUserOutput() {
	}

	/**
	 * The default reports no variables. The map returned is immutable, so callers must not add to
	 * it.
	 */
	public Map<ReportVariable, ?> getVariables() {
		return Collections.emptyMap();
	}
}
