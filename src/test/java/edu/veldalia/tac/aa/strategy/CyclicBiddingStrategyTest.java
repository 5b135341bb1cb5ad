/*
 * Runs the cyclic bidding strategy day by day and checks each bundle against a string of phases: H
 * for high, M for medium and L for low. Each phase sets the generic bid level, doubles it for the
 * specialty query and fixes the per-query and campaign limits.
 */
package edu.veldalia.tac.aa.strategy;

import edu.veldalia.tac.aa.StrategyTestCase;
import edu.umich.eecs.tac.props.BidBundle;
import edu.umich.eecs.tac.props.Product;
import edu.umich.eecs.tac.props.Query;

import java.io.IOException;

public class CyclicBiddingStrategyTest extends StrategyTestCase {

	public CyclicBiddingStrategyTest(String name) {
		super(name);
	}

	/**
	 * The counter runs 0-4, then 0-5, then 0-6: counter 0 bids high (2.0), 1 medium (1.5), the
	 * rest low (0.9). Manufacturer-specialty queries bid twice the level.
	 */
	public void testBidsFollowThePhaseOfTheGrowingCycle() throws IOException {
		start(450, "mc.bidding=edu.veldalia.tac.aa.strategy.CyclicBiddingStrategy", "mc.bidding.limit=300");
		Query specialty = new Query("Lioneer", null), other = new Query("PG", "DVD");
		// Each H starts a cycle: the string holds cycles of 6 and 7 days, then the start of a
		// third.
		String phases = "HMLLLLHMLLLLLH";
		for (int day = 0; day < phases.length(); day++) {
			BidBundle bundle = bid();
			char phase = phases.charAt(day);
			double level = phase == 'H' ? 2.0 : phase == 'M' ? 1.5 : 0.9;
			assertEquals("day " + day, level, bundle.getBid(other), 1e-9);
			assertEquals("day " + day, 2 * level, bundle.getBid(specialty), 1e-9);
			assertEquals(new Product("Lioneer", "TV"), bundle.getAd(specialty).getProduct());
			assertTrue(bundle.getAd(other).isGeneric());
			// Low days cut the per-query limit from 200 to 100.
			assertEquals(phase == 'L' ? 100.0 : 200.0, bundle.getDailyLimit(other), 1e-9);
			// The campaign limit is 300 times a zoom of 4 on days 0 and 1, 1.2 on low days and 2
			// otherwise; for example day 2, an L, expects 360.
			double zoom = day <= 1 ? 4.0 : phase == 'L' ? 1.2 : 2.0;
			assertEquals("day " + day, 300 * zoom, bundle.getCampaignDailySpendLimit(), 1e-9);
		}
	}

	/** A configured cycle length of 3 runs the counter 0-3, then 0-4. */
	public void testConfiguredCycleLength() throws IOException {
		start(450, "mc.bidding=edu.veldalia.tac.aa.strategy.CyclicBiddingStrategy", "mc.bidding.cyclelength=3");
		// Cycles of 4 and 5 days, then the start of the next.
		String phases = "HMLLHMLLLH";
		for (int day = 0; day < phases.length(); day++) {
			char phase = phases.charAt(day);
			assertEquals("day " + day, phase == 'H' ? 2.0 : phase == 'M' ? 1.5 : 0.9, bid().getBid(new Query("PG", "DVD")), 1e-9);
		}
	}
}
