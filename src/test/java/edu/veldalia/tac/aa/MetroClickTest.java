package edu.veldalia.tac.aa;

import edu.veldalia.tac.aa.core.DailyRecord;
import edu.veldalia.tac.aa.strategy.BiddingStrategy;
import edu.umich.eecs.tac.props.BidBundle;
import edu.umich.eecs.tac.props.Query;
import edu.umich.eecs.tac.props.QueryType;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;

import se.sics.isl.transport.Transportable;
import se.sics.tasim.aw.StandInGame;

public class MetroClickTest extends StrategyTestCase {

	public MetroClickTest(String name) {
		super(name);
	}

	/** Checks every bid bundle the agent sends against its strategy's state at that moment. */
	static class CheckedAgent extends TestAgent {
		int bundles = 0;
		int constrainedDays = 0;

		CheckedAgent() throws IOException {
		}

		@Override
		protected void sendMessage(String receiver, Transportable content) {
			BiddingStrategy strategy = getBidding();
			BidBundle bundle = (BidBundle) content;
			assertEquals(StandInGame.PUBLISHER, receiver);
			assertEquals(800.0, bundle.getCampaignDailySpendLimit(), 0.0);
			for (Query query : strategy.getQuerySpace()) {
				assertEquals(0.3 * strategy.estimateValue(query, strategy.getConstraintEffect()), bundle.getBid(query), 1e-9);
				assertEquals(query.getType() == QueryType.FOCUS_LEVEL_TWO && strategy.isSpecialty(query),
						!bundle.getAd(query).isGeneric());
			}
			checkConstraintEffect(strategy);
			bundles++;
			// The count and the checks come before forwarding, so a failed assertion stops the
			// send.
			super.sendMessage(receiver, content);
		}

		/**
		 * The capacity window holds the conversions of the last window - 1 reported days (day 0 is
		 * never reported), the days it lacks counting as capacity / window each.
		 */
		void checkConstraintEffect(BiddingStrategy strategy) {
			int capacity = strategy.getAdvertiserInfo().getDistributionCapacity();
			int window = strategy.getAdvertiserInfo().getDistributionWindow();
			double conversions = 0;
			int days = 0;
			// With window 5 on day 3, the loop reads days 2 and 1 and stops before day 0, leaving
			// days at 2, so the next step adds 5 - 1 - 2 = 2 missing days at capacity / 5 each.
			for (int day = strategy.getDay() - 1; day >= 1 && days < window - 1; day--, days++) {
				DailyRecord record = strategy.getDailyRecords().get(day);
				conversions += record.conversions;
			}
			conversions += (window - 1 - days) * (double) capacity / window;
			// The effect must fall below 1 exactly when the window's conversions exceed capacity;
			// a total equal to capacity counts as unconstrained.
			assertEquals(conversions > capacity, strategy.getConstraintEffect() < 1.0);
			if (conversions > capacity) constrainedDays++;
		}
	}

	public void testPlaysTwoGamesWithLinearConf() throws IOException {
		Path csv = Paths.get("target/metroclick.csv");
		// Lines already in the file are counted first, and only the lines added after them are
		// checked.
		int rows = Files.exists(csv) ? Files.readAllLines(csv).size() : 0;
		CheckedAgent agent = new CheckedAgent();
		new StandInGame(agent, 1).play();
		new StandInGame(agent, 2).play();
		assertEquals(2 * StandInGame.DAYS, agent.bundles);
		List<String> lines = Files.readAllLines(csv);
		// a header and a row for each of the days 1 to 58 that are reported, in each game
		assertEquals(rows + 2 * 59, lines.size());
		assertTrue(lines.get(rows).startsWith("game,day,capacity,limit,cost,revenue,income"));
		assertTrue(lines.get(rows + 1).startsWith("1,1,"));
		assertTrue(lines.get(rows + 59).startsWith("game,day"));
		// rows + 117 is the last added line, since 2 * 59 - 1 = 117.
		assertTrue(lines.get(rows + 117).startsWith("2,58,"));
	}

	public void testConstraintEffectFallsWhenConversionsPassCapacity() throws IOException {
		CheckedAgent agent = new CheckedAgent();
		new StandInGame(agent, 1).play();
		assertTrue(agent.constrainedDays > 0);
	}
}
