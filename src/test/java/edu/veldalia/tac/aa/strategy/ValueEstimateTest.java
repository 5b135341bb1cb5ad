/*
 * Checks the strategy's unit sales profit and conversion rate estimates against the game values in
 * the class comment after start(450), and checks that both estimates are NaN before any game info
 * is known.
 */
package edu.veldalia.tac.aa.strategy;

import edu.veldalia.tac.aa.StrategyTestCase;
import edu.umich.eecs.tac.props.Query;

import java.io.IOException;

/** Specialty (Lioneer, TV), sales profit 10, bonuses 0.4 and 0.6, focus effects 0.1, 0.2, 0.3. */
public class ValueEstimateTest extends StrategyTestCase {

	public ValueEstimateTest(String name) {
		super(name);
	}

	public void testEstimatesNeedTheGameInfo() throws IOException {
		strategy = new TestAgent().getBidding();
		assertTrue(Double.isNaN(strategy.estimateUSP(new Query("Lioneer", "TV"))));
		assertTrue(Double.isNaN(strategy.estimateCapacityConstraintEffect()));
	}

	public void testUnitSalesProfit() throws IOException {
		start(450);
		// A Lioneer query earns the manufacturer bonus: 10 × 1.4 = 14.
		assertEquals(14.0, strategy.estimateUSP(new Query("Lioneer", null)), 1e-9);
		assertEquals(10.0, strategy.estimateUSP(new Query("PG", "TV")), 1e-9);
		// One of the three manufacturers is Lioneer: (10 + 10 + 14) / 3 ≈ 11.33.
		assertEquals((2 * 10.0 + 14.0) / 3, strategy.estimateUSP(new Query(null, "TV")), 1e-9);
	}

	/** The constraint effect scales the focus effect; the component bonus raises it by eta. */
	public void testConversionRate() throws IOException {
		start(450);
		double regular = 0.3 * 0.5;
		// Focus level two gives 0.3 × 0.5 = 0.15; the TV bonus of 0.6 makes it 0.24 / (0.24 +
		// 0.85) ≈ 0.220.
		assertEquals(regular * 1.6 / (regular * 1.6 + 1 - regular), strategy.estimateCVR(new Query("PG", "TV"), 0.5), 1e-9);
		assertEquals(regular, strategy.estimateCVR(new Query("Lioneer", "DVD"), 0.5), 1e-9);
		regular = 0.2 * 0.5;
		double bonused = regular * 1.6 / (regular * 1.6 + 1 - regular);
		// One of three components is TV: 0.1, 0.1 and 0.16 / 1.06 ≈ 0.151 average to about 0.117.
		assertEquals((2 * regular + bonused) / 3, strategy.estimateCVR(new Query("Lioneer", null), 0.5), 1e-9);
	}
}
