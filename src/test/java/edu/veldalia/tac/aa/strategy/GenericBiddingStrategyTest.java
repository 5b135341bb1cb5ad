/*
 * Starts the strategy with property settings and checks what GenericBiddingStrategy builds from
 * them. It covers three cases: policies and a report that fall back when their class cannot be
 * used, a ReportVariableWriterReport that writes one CSV row per processDailyRecord call, and a
 * CombiGameReport whose children are read from numbered keys, with defaults from the
 * combi_game_report keys.
 */
package edu.veldalia.tac.aa.strategy;

import edu.veldalia.tac.aa.StrategyTestCase;
import edu.veldalia.tac.aa.stat.CombiGameReport;
import edu.veldalia.tac.aa.stat.GameReport;
import edu.veldalia.tac.aa.stat.ReportVariableBoard;
import edu.veldalia.tac.aa.stat.ReportVariableWriterReport;
import edu.umich.eecs.tac.props.BidBundle;
import edu.umich.eecs.tac.props.Query;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Iterator;
import java.util.List;

public class GenericBiddingStrategyTest extends StrategyTestCase {

	public GenericBiddingStrategyTest(String name) {
		super(name);
	}

	/** A class that cannot be loaded, or is of the wrong type, gives way to the fixed fallbacks. */
	public void testPoliciesFallBackWhenTheirClassCannotBeLoaded() throws IOException {
		// The pricing entry names FixedSpendingPolicy, while the typing, spending and report
		// entries name no class that exists. The assertions below show the fallbacks: no report, a
		// campaign limit of 800 rather than the configured 500, and bids of 0.3 times
		// value(query).
		start(450, "mc.bidding.pricing=" + POLICY + "FixedSpendingPolicy", "mc.bidding.typing=no.such.Policy",
				"mc.bidding.spending=no.such.Policy", "mc.bidding.spending.limit=500", "mc.bidding.report=no.such.Report");
		GenericBiddingStrategy generic = (GenericBiddingStrategy) strategy;
		assertNull(generic.report);
		BidBundle bundle = bid();
		assertEquals(800.0, bundle.getCampaignDailySpendLimit(), 0.0);
		for (Query query : strategy.getQuerySpace()) {
			assertEquals(0.3 * value(query), bundle.getBid(query), 1e-9);
			// Only the (Lioneer, TV) query gets a targeted ad; every other query keeps a generic
			// one.
			assertEquals(query.equals(new Query("Lioneer", "TV")), !bundle.getAd(query).isGeneric());
		}
	}

	/** NaN, infinite and absent (null) values are written as NaN. */
	public void testWriterReportRows() throws IOException {
		Path csv = Paths.get("target/report-test.csv");
		// Deleting first means the rows read back can only come from this run.
		Files.deleteIfExists(csv);
		start(450, "mc.bidding.report=edu.veldalia.tac.aa.stat.ReportVariableWriterReport",
				"mc.bidding.report.file=" + csv);
		// simulationSetup runs before the board gets any values and before processDailyRecord
		// writes a row.
		strategy.simulationSetup();
		ReportVariableBoard board = ReportVariableBoard.getInstance();
		board.reportValue("capacity", 90);
		board.reportValue("limit", null);
		board.reportValue("cost", Double.NaN);
		board.reportValue("revenue", Double.POSITIVE_INFINITY);
		board.reportValue("income", 1.5);
		((GenericBiddingStrategy) strategy).report.processDailyRecord(1, 3, null);
		List<String> lines = Files.readAllLines(csv);
		assertEquals("game,day,capacity,limit,cost,revenue,income,profit_rate,profit_unit_rate,impressions,"
				+ "clicks,conversions,regular_impressions,promoted_impressions,ctr,cvr,cpc", lines.get(0));
		// Game 1 and day 3 come from the processDailyRecord arguments. The 90 is written as an
		// integer, null, NaN and infinity as NaN, and 1.5 with three decimals as 1.500.
		assertTrue(lines.get(1), lines.get(1).startsWith("1,3,90,NaN,NaN,NaN,1.500,"));
		// Each of the 17 header columns gets a field, including those no value was reported for.
		assertEquals(17, lines.get(1).split(",").length);
	}

	/**
	 * Children 0..n-1 come from the report's keys, else from those of the default base
	 * combi_game_report; getReport finds the first of a class, depth first.
	 */
	public void testCombiReportChildren() throws IOException {
		// Only child 1 is named, so child 0 comes from combi_game_report.0, a writer. The nested
		// combi has no n of its own and takes combi_game_report.n=1, and its writer's file is
		// keyed under its path 1.0.
		start(450, "mc.bidding.report.n=2", "mc.bidding.report.1=edu.veldalia.tac.aa.stat.CombiGameReport",
				"combi_game_report.n=1", "combi_game_report.0=edu.veldalia.tac.aa.stat.ReportVariableWriterReport",
				"mc.bidding.report.1.0.file=target/report-test-nested.csv");
		CombiGameReport combi = (CombiGameReport) ((GenericBiddingStrategy) strategy).report;
		Iterator<GameReport> children = combi.reportIterator();
		GameReport writer = children.next();
		CombiGameReport nested = (CombiGameReport) children.next();
		assertFalse(children.hasNext());
		assertTrue(writer instanceof ReportVariableWriterReport);
		GameReport nestedWriter = nested.reportIterator().next();
		assertTrue(nestedWriter instanceof ReportVariableWriterReport);
		// The nested writer holds the same strategy object as the top-level report.
		assertSame(strategy, nestedWriter.getStrategy());
		// The top-level writer is child 0, so the depth-first search finds it before the nested
		// writer. Searched from the nested combi, the nested writer is the first match.
		assertSame(writer, combi.getReport(ReportVariableWriterReport.class));
		assertSame(nested, combi.getReport(CombiGameReport.class));
		assertSame(nestedWriter, nested.getReport(ReportVariableWriterReport.class));
	}
}
