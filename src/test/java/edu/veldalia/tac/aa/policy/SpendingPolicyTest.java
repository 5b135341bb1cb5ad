package edu.veldalia.tac.aa.policy;

import edu.veldalia.tac.aa.StrategyTestCase;
import edu.umich.eecs.tac.props.AdvertiserInfo;
import edu.umich.eecs.tac.props.BidBundle;
import edu.umich.eecs.tac.props.Query;

import java.io.IOException;

public class SpendingPolicyTest extends StrategyTestCase {

	public SpendingPolicyTest(String name) {
		super(name);
	}

	protected void assertNoQueryLimits(BidBundle bundle) {
		// NaN means no per-query limit is set.
		for (Query query : strategy.getQuerySpace()) assertTrue(Double.isNaN(bundle.getDailyLimit(query)));
	}

	public void testUnlimitedAndFixedLimits() throws IOException {
		start(450, "mc.bidding.spending=" + POLICY + "UnlimitedSpendingPolicy");
		BidBundle bundle = bid();
		assertNoQueryLimits(bundle);
		// The unlimited policy leaves the campaign limit NaN as well.
		assertTrue(Double.isNaN(bundle.getCampaignDailySpendLimit()));

		// The default spending class is used, with only its campaign limit overridden.
		start(450, "mc.bidding.spending.limit=500");
		bundle = bid();
		assertNoQueryLimits(bundle);
		assertEquals(500.0, bundle.getCampaignDailySpendLimit(), 0.0);
	}

	/**
	 * Query limits scale linearly with the value, from the low limit (low 0.15 of the campaign
	 * limit, at most 200) to the high one (0.4 of it, at least 400); the last bidding day boosts
	 * all limits by 1.5. Queries of equal value all get the same limit.
	 */
	public void testValuationBasedLimitsScaleWithValue() throws IOException {
		// Each case is {campaign limit, low limit, high limit}. For 800: low = 0.15 * 800 = 120
		// and high = max(320, 400) = 400. For 2000: low = min(300, 200) = 200 and high = 800.
		double[][] cases = {{800, 120, 400}, {2000, 200, 800}};
		for (double[] limits : cases) {
			start(450, "mc.bidding.spending=" + POLICY + "ValuationBasedSpendingPolicy",
					"mc.bidding.spending.limit=" + limits[0]);
			for (double boost : new double[] {1.0, 1.5}) {
				// Day 58 is the last bidding day, where every limit is boosted by 1.5.
				if (boost > 1.0) skipTo(58);
				BidBundle bundle = bid();
				double min = Double.POSITIVE_INFINITY, max = Double.NEGATIVE_INFINITY;
				for (Query query : strategy.getQuerySpace()) {
					min = Math.min(min, value(query));
					max = Math.max(max, value(query));
				}
				for (Query query : strategy.getQuerySpace()) {
					// Linear between the lowest-valued query, which gets the low limit, and the
					// highest, which gets the high one.
					double expected = limits[1] + (value(query) - min) / (max - min) * (limits[2] - limits[1]);
					assertEquals(boost * expected, bundle.getDailyLimit(query), 1e-6);
				}
				assertEquals(boost * limits[0], bundle.getCampaignDailySpendLimit(), 1e-9);
			}
		}
		// queries of equal value all get (2 * low + high) / 3
		start(450, "mc.bidding.spending=" + POLICY + "ValuationBasedSpendingPolicy");
		// Resent advertiser info that makes every query's value equal, so max - min is 0.
		send(new AdvertiserInfo("adv1", "publisher", "Lioneer", "TV", 0, 0, 450, 0.995, 5, 0.5, new double[] {0.5, 0.5, 0.5}));
		BidBundle bundle = bid();
		// (2 * 120 + 400) / 3 = 213.33 for every query.
		for (Query query : strategy.getQuerySpace()) assertEquals((2 * 120 + 400) / 3.0, bundle.getDailyLimit(query), 1e-9);
	}

	public void testCapacityBasedRatios() throws IOException {
		int[] capacities = {600, 450, 300};
		// The expected campaign limits for the capacities above, in the same order.
		double[] limits = {960, 800, 520};
		for (int i = 0; i < capacities.length; i++) {
			start(capacities[i], "mc.bidding.spending=" + POLICY + "CapacityBasedSpendingPolicy");
			assertEquals(limits[i], bid().getCampaignDailySpendLimit(), 1e-9);
		}
	}

	/**
	 * From day 9 on, a window of 5 days at the top limit raises the limit by alpha (0.1); a window
	 * with a top day and low days lowers it; after a change, 4 days pass unchecked.
	 */
	public void testSmoothLimitRisesAndFallsThenWaits() throws IOException {
		start(450, "mc.bidding.spending=" + POLICY + "SmoothSpendingPolicy");
		// Cost equals the limit on each of days 3 to 8, so every day sits at the top.
		for (int day = 3; day <= 8; day++) record(day, 800, 800, 2000);
		skipTo(8);
		// Day 8 still bids 800. Day 9 sees a full top window and rises to 800 * 1.1 = 880.
		assertEquals(800.0, bid().getCampaignDailySpendLimit(), 1e-9);
		assertEquals(880.0, bid().getCampaignDailySpendLimit(), 1e-9);
		// Days 9 to 12 spend nothing, and day 13 hits the top of 880.
		for (int day = 9; day <= 12; day++) record(day, 880, 0, 0);
		record(13, 880, 880, 2000);
		// Days 10 to 13 keep 880 because 4 days pass unchecked after the change.
		for (int day = 10; day <= 13; day++) assertEquals(880.0, bid().getCampaignDailySpendLimit(), 1e-9);
		// On day 14 the window of days 9 to 13 mixes a top day with low days: 880 * 0.9 = 792.
		assertEquals(792.0, bid().getCampaignDailySpendLimit(), 1e-9);
	}

	/**
	 * Two days after a day whose income tops both neighbours, with revenue 1500 or more at 2.5 times
	 * the cost, the limit is cut to 0.3 of it for one day. Day 0 has no record.
	 */
	public void testSummitBasedLimitAfterASummit() throws IOException {
		start(450, "mc.bidding.spending=" + POLICY + "SummitBasedSpendingPolicy");
		record(1, 800, 80, 100);
		record(2, 800, 50, 100);
		// Day 3 is the summit. Its income of 1500 tops days 2 (50) and 4 (200), and its revenue of
		// 2000 is at least 1500 and at least 2.5 * 500 = 1250.
		record(3, 800, 500, 2000);
		record(4, 800, 100, 300);
		skipTo(2);
		// Limits for days 2 to 6. Day 5, two days after the summit, is cut to 0.3 * 800 = 240 for
		// that day only.
		double[] limits = {800, 800, 800, 240, 800};
		for (double limit : limits) assertEquals(limit, bid().getCampaignDailySpendLimit(), 1e-9);
	}

	public void testProfitabilityBasedSetsTheCampaignLimitOnly() throws IOException {
		start(300, "mc.bidding.spending=" + POLICY + "ProfitabilityBasedSpendingPolicy");
		// A single profitable record on day 1 must set the campaign limit to 520 and no query
		// limits.
		record(1, 800, 100, 300);
		skipTo(2);
		BidBundle bundle = bid();
		assertNoQueryLimits(bundle);
		assertEquals(520.0, bundle.getCampaignDailySpendLimit(), 1e-9);
	}
}
