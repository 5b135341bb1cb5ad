/*
 * Tests the pricing policies by building the strategy with key=value overrides and comparing each
 * query's bid to its value estimate. Truthful pricing bids the value and linear pricing bids a *
 * value + b. Adaptive pricing starts linear, then changes each bid by a factor that the reported
 * day's figures choose.
 */
package edu.veldalia.tac.aa.policy;

import edu.veldalia.tac.aa.StrategyTestCase;
import edu.umich.eecs.tac.props.Ad;
import edu.umich.eecs.tac.props.BankStatus;
import edu.umich.eecs.tac.props.BidBundle;
import edu.umich.eecs.tac.props.Query;
import edu.umich.eecs.tac.props.QueryReport;
import edu.umich.eecs.tac.props.SalesReport;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class PricingPolicyTest extends StrategyTestCase {

	public PricingPolicyTest(String name) {
		super(name);
	}

	public void testTruthfulAndLinearPrices() throws IOException {
		start(450, "mc.bidding.pricing=" + POLICY + "TruthfulPricingPolicy");
		BidBundle bundle = bid();
		for (Query query : strategy.getQuerySpace()) assertEquals(value(query), bundle.getBid(query), 1e-9);

		// With no pricing class given, the file's pricing class stays and only its a and b change.
		start(450, "mc.bidding.pricing.a=0.5", "mc.bidding.pricing.b=0.1");
		bundle = bid();
		for (Query query : strategy.getQuerySpace()) assertEquals(0.5 * value(query) + 0.1, bundle.getBid(query), 1e-9);
	}

	/**
	 * Days 0 and 1 bid with the start coefficients. Once day 1 is reported, each query's bid is
	 * the learner's answer to a target that the branch of its figures sets (alpha 0.1; a learner
	 * of window 1 answers the target itself).
	 */
	public void testAdaptivePricesFollowTheReportedDay() throws IOException {
		start(450, "mc.bidding.pricing=" + POLICY + "AdaptivePricingPolicy", "mc.bidding.pricing.starta=0.5",
				"mc.bidding.pricing.startb=0.1", "mc.bidding.pricing.learner.window=1");
		BidBundle first = bid();
		for (Query query : strategy.getQuerySpace()) assertEquals(0.5 * value(query) + 0.1, first.getBid(query), 1e-9);
		// Day 1's bid is made but not checked, so the report that follows is taken for day 1.
		bid();

		SalesReport sales = new SalesReport();
		QueryReport report = new QueryReport();
		Map<Query, Double> factors = new HashMap<Query, Double>();
		// no impressions: too low to show
		for (Query query : strategy.getQuerySpace()) factors.put(query, 1.2);
		Query reach = new Query("PG", null), loseSmall = new Query("Flat", null), loseBig = new Query(null, "Audio");
		Query winSpecialty = new Query("Lioneer", "TV"), ranked = new Query("PG", "DVD");
		Query noAd = new Query("PG", "Audio"), towards = new Query("Flat", "Audio"), lowest = new Query("Flat", "DVD");
		// Each named query gets its own figures and the factor its bid is expected to change by,
		// such as 1.1 for reach and 0.9 and 0.8 for the two losing cases.
		report.setFigures(reach, 100, 0, 3, 1.0, 1);
		sales.addConversions(reach, 1, 10.0);
		factors.put(reach, 1.1);
		report.setFigures(loseSmall, 100, 0, 4, 20.0, 1);
		factors.put(loseSmall, 0.9);
		report.setFigures(loseBig, 100, 0, 10, 50.0, 1);
		factors.put(loseBig, 0.8);
		// These five queries share the same figures and 10 conversions worth 100 each, differing
		// only in the last argument (2, 1 or 3) and in the rankings set below.
		for (Query query : new Query[] {winSpecialty, ranked, noAd, towards, lowest}) {
			report.setFigures(query, 100, 0, 20, 10.0, query == lowest ? 2 : query == towards || query == noAd ? 1 : 3);
			sales.addConversions(query, 10, 100.0);
		}
		factors.put(winSpecialty, 1.1);
		factors.put(ranked, 1.05);
		factors.put(noAd, 1.1);
		// towards has adv1 first of three and lowest has adv1 second behind adv2; these rankings
		// choose their branches.
		report.setPosition(towards, "adv1", 1, first.getAd(towards));
		report.setPosition(towards, "adv2", 2, new Ad());
		report.setPosition(towards, "adv3", 3, new Ad());
		report.setPosition(lowest, "adv2", 1, new Ad());
		report.setPosition(lowest, "adv1", 2, first.getAd(lowest));
		factors.put(lowest, 1.05);
		send(new BankStatus(0.0));
		send(sales);
		send(report);

		BidBundle bundle = bid();
		for (Query query : strategy.getQuerySpace()) {
			// For towards the bid is 0.3 times the mean of the USP estimate times 10 / 20 and the
			// value; with a USP of 10 and a value of 4 that gives 0.3 * (5 + 4) / 2 = 1.35. A
			// window of 1 makes the learner answer this target unchanged.
			double expected = query.equals(towards)
					? 0.3 * (strategy.estimateUSP(query) * 10 / 20 + value(query)) / 2
					: first.getBid(query) * factors.get(query);
			// The query's name is the failure message, so a failure shows which case disagreed.
			assertEquals(query.toString(), expected, bundle.getBid(query), 1e-9);
		}
	}
}
