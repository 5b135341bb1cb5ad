/*
 * Tests the order SortedTreeList keeps and the figures fillCalculable derives from a record's raw
 * counts, including the NaN and infinite results on zero counts and the reach-limit checks of
 * DataRecord and DailyRecord.
 */
package edu.veldalia.tac.aa.core;

import edu.veldalia.tac.aa.MyTestCase;
import edu.veldalia.tac.aa.util.SortedTreeList;
import edu.umich.eecs.tac.props.Query;

import java.util.Collections;

public class DataRecordTest extends MyTestCase {

	public DataRecordTest(String name) {
		super(name);
	}

	protected static DataRecord record(int impressions, int clicks, double cost, double revenue, double limit) {
		DataRecord record = new DataRecord();
		record.impressions = impressions;
		record.clicks = clicks;
		record.cost = cost;
		record.revenue = revenue;
		record.limit = limit;
		record.fillCalculable();
		return record;
	}

	public void testSortedTreeListPutsEqualItemsAfterTheirEquals() {
		SortedTreeList<AdRanking> list = new SortedTreeList<AdRanking>("rankings");
		String[] names = {"a", "b", "c", "d", "e", "f"};
		double[] positions = {2, 1, 2, 1, 3, 2};
		for (int i = 0; i < names.length; i++) list.add(new AdRanking(positions[i], names[i]));
		String order = "";
		for (AdRanking ranking : list) order += ranking.advertiser;
		// Items sort by position and ties keep insertion order: position 1 holds b, d; position 2
		// holds a, c, f; position 3 holds e.
		assertEquals("bdacfe", order);
	}

	public void testFillCalculable() {
		DataRecord record = record(100, 4, 2.0, 10.0, 0);
		// Worked example: income 10 - 2 = 8, profit rate 10 / 2 = 4, cpc 2 / 4 = 0.5, ppc 10 / 4 =
		// 2.5, ctr 4 / 100 = 0.04, profit unit rate 8 / 100 = 0.08.
		assertEquals(8.0, record.income, 1e-9);
		assertEquals(4.0, record.profitRate, 1e-9);
		assertEquals(0.5, record.cpc, 1e-9);
		assertEquals(2.5, record.ppc, 1e-9);
		assertEquals(0.04, record.ctr, 1e-9);
		assertEquals(0.08, record.profitUnitRate, 1e-9);

		record = record(100, 0, 0.0, 0.0, 0);
		// With no clicks the per-click figures divide by zero and are NaN, while ctr is 0 / 100 =
		// 0.
		assertTrue(Double.isNaN(record.cvr) && Double.isNaN(record.cpc) && Double.isNaN(record.ppc));
		assertTrue(Double.isNaN(record.profitRate));
		assertEquals(0.0, record.ctr, 0.0);

		record = record(0, 0, 0.0, 5.0, 0);
		assertTrue(Double.isNaN(record.ctr) && Double.isNaN(record.profitUnitRate));
		// Revenue 5 over zero cost gives positive infinity, not NaN.
		assertEquals(Double.POSITIVE_INFINITY, record.profitRate);
	}

	/** The top is reached within two clicks' cost of the limit, the bottom within one click of 0. */
	public void testReachLimit() {
		// With cpc 0.5, cost 99 is within 2 * 0.5 = 1 of the limit 100, while cost 98 is 2 away.
		assertTrue(record(100, 198, 99.0, 0, 100).reachLimitTop());
		assertFalse(record(100, 196, 98.0, 0, 100).reachLimitTop());
		assertTrue(record(100, 0, 0.0, 0, 0.2).reachLimitTop());
		assertFalse(record(100, 0, 0.0, 0, 0.3).reachLimitTop());
		assertTrue(record(100, 1, 0.5, 0, 100).reachLimitBottom());
		assertFalse(record(100, 2, 1.0, 0, 100).reachLimitBottom());
		assertTrue(record(100, 0, 0.0, 0, 100).reachLimitBottom());

		// a daily record takes the largest cost per click of its queries, and at least 0.1
		Query query = new Query("PG", "TV");
		DailyRecord daily = new DailyRecord(Collections.singleton(query));
		daily.limit = 100;
		daily.cost = 99.0;
		assertFalse(daily.reachLimitTop());
		daily.getAuctionRecord(query).cpc = 0.5;
		// With the query's cpc at 0.5, the limit of 100 is within 2 * 0.5 = 1 of the cost 99.
		assertTrue(daily.reachLimitTop());
	}
}
