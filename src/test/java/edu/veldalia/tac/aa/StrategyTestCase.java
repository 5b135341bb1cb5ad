package edu.veldalia.tac.aa;

import edu.veldalia.tac.aa.core.DailyRecord;
import edu.veldalia.tac.aa.strategy.BiddingStrategy;
import edu.veldalia.util.Parameter;
import edu.veldalia.util.ParameterDatabase;
import edu.umich.eecs.tac.props.AdvertiserInfo;
import edu.umich.eecs.tac.props.BidBundle;
import edu.umich.eecs.tac.props.Product;
import edu.umich.eecs.tac.props.Query;
import edu.umich.eecs.tac.props.RetailCatalog;

import java.io.IOException;

import se.sics.isl.transport.Transportable;
import se.sics.tasim.aw.Message;
import se.sics.tasim.props.SimulationStatus;
import se.sics.tasim.props.StartInfo;

/**
 * Base of the tests that build MetroClick's strategy from config/linear.conf and key=value
 * overrides, and hand it the messages of a game in which the agent's specialty is (Lioneer, TV).
 */
public abstract class StrategyTestCase extends MyTestCase {
	/**
	 * Package prefix for naming policy classes in override words.
	 */
	public static final String POLICY = "edu.veldalia.tac.aa.policy.";

	protected BiddingStrategy strategy;

	public StrategyTestCase(String name) {
		super(name);
	}

	/** MetroClick set up from the parameter file with overrides, its strategy in view. */
	public static class TestAgent extends MetroClick {
		/**
		 * Overrides are key=value words laid over the default parameter file. Each call builds a
		 * new agent from scratch.
		 */
		public TestAgent(String... overrides) throws IOException {
			setup(new ParameterDatabase(ParameterDatabase.getURL(getDefaultParameterFile()), overrides),
					new Parameter(P_MC));
		}

		public BiddingStrategy getBidding() {
			return bidding;
		}
	}

	/** Builds the strategy and starts a game with an advertiser of the given capacity. */
	protected BiddingStrategy start(int capacity, String... overrides) throws IOException {
		// Every call replaces strategy, so overrides from an earlier start do not carry over.
		strategy = new TestAgent(overrides).getBidding();
		// The start info, catalog and advertiser info are sent in this order, before any bid.
		send(new StartInfo(1, 60));
		RetailCatalog catalog = new RetailCatalog();
		for (String manufacturer : GameInfo.MANUFACTURER_NAMES)
			for (String component : GameInfo.COMPONENT_NAMES)
				catalog.setSalesProfit(new Product(manufacturer, component), GameInfo.USP);
		send(catalog);
		// Only the specialty (Lioneer, TV) and the capacity matter to the tests that use this
		// helper.
		send(new AdvertiserInfo("adv1", "publisher", "Lioneer", "TV", 0.4, 0.6, capacity, 0.995, 5, 0.5,
				new double[] {0.1, 0.2, 0.3}));
		return strategy;
	}

	protected void send(Transportable content) {
		// Messages go straight to the strategy, bypassing the agent's own message handling.
		strategy.messageReceived(new Message(content));
	}

	/** Today's bid bundle, as the agent makes it when the day starts; then the day ends. */
	protected BidBundle bid() {
		// The status for the current day is sent before the bundle is made, so the bundle is built
		// for that day.
		send(new SimulationStatus(strategy.getDay()));
		BidBundle bundle = strategy.calculateBidBundle();
		// endOfDay moves the strategy to the next day. skipTo relies on this too.
		strategy.endOfDay();
		return bundle;
	}

	/** The strategy's estimate of the query's value, with its current constraint effect. */
	protected double value(Query query) {
		return strategy.estimateValue(query, strategy.getConstraintEffect());
	}

	/** Lets the days pass without bids until the given day. */
	protected void skipTo(int day) {
		while (strategy.getDay() < day) strategy.endOfDay();
	}

	/** Files a daily record with the given campaign limit, cost and revenue under the day. */
	protected DailyRecord record(int day, double limit, double cost, double revenue) {
		DailyRecord record = new DailyRecord(strategy.getQuerySpace());
		record.limit = limit;
		record.cost = cost;
		record.revenue = revenue;
		// Derived figures are filled only after limit, cost and revenue are set.
		record.fillCalculable();
		// Replaces any record already filed under the day.
		strategy.getDailyRecords().put(day, record);
		return record;
	}
}
