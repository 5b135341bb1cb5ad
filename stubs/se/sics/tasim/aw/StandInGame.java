/*
 * Stand-in for the TAC AA game server and agentware, which cannot be had here. It creates the agent
 * and plays whole games with it: it sends the messages in the order of the real game, runs a plain,
 * seeded publisher on the bid bundles the agent sends, and reports back what they earned.
 */
package se.sics.tasim.aw;

import edu.umich.eecs.tac.props.Ad;
import edu.umich.eecs.tac.props.AdvertiserInfo;
import edu.umich.eecs.tac.props.BankStatus;
import edu.umich.eecs.tac.props.BidBundle;
import edu.umich.eecs.tac.props.Product;
import edu.umich.eecs.tac.props.PublisherInfo;
import edu.umich.eecs.tac.props.Query;
import edu.umich.eecs.tac.props.QueryReport;
import edu.umich.eecs.tac.props.RetailCatalog;
import edu.umich.eecs.tac.props.SalesReport;
import edu.umich.eecs.tac.props.SlotInfo;
import edu.veldalia.tac.aa.GameInfo;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Random;
import java.util.Set;

import se.sics.isl.transport.Transportable;
import se.sics.tasim.props.SimulationStatus;
import se.sics.tasim.props.StartInfo;

public class StandInGame {
	public static final String PUBLISHER = "publisher";
	public static final String ADVERTISER = "adv1";
	public static final int DAYS = 60, SLOTS = 5, OTHERS = 5, WINDOW = 5;
	public static final int[] CAPACITIES = {GameInfo.LOW_CAPACITY, GameInfo.MED_CAPACITY, GameInfo.HIGH_CAPACITY};
	/** Searches a day for a query of each focus level, and the conversion rate of its clicks. */
	public static final double[] SEARCHES = {1000, 500, 200}, FOCUS_EFFECTS = {0.1, 0.2, 0.3};
	public static final double RESERVE = 0.1, CLICK_RATE = 0.3, CLICK_DECAY = 0.7;

	protected final Agent agent;
	protected final int game;
	protected final Random random;
	protected final RetailCatalog catalog = new RetailCatalog();
	protected final Set<Query> queries = new LinkedHashSet<Query>();
	protected final AdvertiserInfo info;
	protected BidBundle sent;
	protected double balance = 0.0;

	public StandInGame(Agent agent, int game) {
		this.agent = agent;
		this.game = game;
		this.random = new Random(game);
		queries.add(new Query(null, null));
		for (String manufacturer : GameInfo.MANUFACTURER_NAMES) {
			for (String component : GameInfo.COMPONENT_NAMES) {
				catalog.setSalesProfit(new Product(manufacturer, component), GameInfo.USP);
				queries.add(new Query(manufacturer, null));
				queries.add(new Query(null, component));
				queries.add(new Query(manufacturer, component));
			}
		}
		info = new AdvertiserInfo(ADVERTISER, PUBLISHER, pick(GameInfo.MANUFACTURER_NAMES),
				pick(GameInfo.COMPONENT_NAMES), 0.4, 0.6, CAPACITIES[random.nextInt(CAPACITIES.length)],
				0.995, WINDOW, 0.5, FOCUS_EFFECTS);
	}

	/** Plays one game with an agent of the class named first (MetroClick by default), or as many as the second argument says. */
	public static void main(String[] args) throws Exception {
		String agentClass = args.length > 0 ? args[0] : "edu.veldalia.tac.aa.MetroClick";
		int games = args.length > 1 ? Integer.parseInt(args[1]) : 1;
		Agent agent = (Agent) Class.forName(agentClass).getDeclaredConstructor().newInstance();
		for (int game = 1; game <= games; game++) {
			new StandInGame(agent, game).play();
		}
	}

	protected String pick(String[] names) {
		return names[random.nextInt(names.length)];
	}

	void deliver(String receiver, Transportable content) {
		if (PUBLISHER.equals(receiver) && content instanceof BidBundle) sent = (BidBundle) content;
	}

	protected void send(Transportable content) {
		agent.messageReceived(new Message(content));
	}

	/** The bundle sent on day d is the one the auctions of day d + 1 use. */
	public void play() {
		agent.game = this;
		agent.simulationSetup();
		send(new StartInfo(game, DAYS));
		send(new SlotInfo(SLOTS, 0));
		send(catalog);
		send(info);
		send(new PublisherInfo(1.0));
		BidBundle forYesterday = null, forToday = null;
		for (int day = 0; day < DAYS; day++) {
			if (day > 0) runAuctions(forYesterday);
			sent = null;
			send(new SimulationStatus(day));
			forYesterday = forToday;
			forToday = sent;
		}
		agent.simulationFinished();
	}

	/** Runs one day's auctions and sends the agent its bank status, sales report and query report. */
	protected void runAuctions(BidBundle bundle) {
		SalesReport sales = new SalesReport();
		QueryReport report = new QueryReport();
		double campaignLeft = limit(bundle == null ? Double.NaN : bundle.getCampaignDailySpendLimit());
		for (Query query : queries) {
			int level = query.getType().ordinal();
			List<String> names = new ArrayList<String>();
			List<Double> bids = new ArrayList<Double>();
			double own = bundle == null ? Double.NaN : bundle.getBid(query);
			if (own >= RESERVE) {
				names.add(ADVERTISER);
				bids.add(own);
			}
			for (int i = 0; i < OTHERS; i++) {
				double bid = (0.2 + random.nextDouble()) * (1 + level * 0.5);
				int at = 0;
				while (at < bids.size() && bids.get(at) >= bid) at++;
				names.add(at, "adv" + (i + 2));
				bids.add(at, bid);
			}
			int searches = (int) (SEARCHES[level] * (0.5 + random.nextDouble()));
			for (int i = 0; i < names.size(); i++) {
				boolean ours = names.get(i).equals(ADVERTISER);
				report.setPosition(query, names.get(i), i < SLOTS ? i + 1 : Double.NaN,
						ours ? bundle.getAd(query) : new Ad());
				if (!ours || i >= SLOTS) continue;
				double cpc = i + 1 < bids.size() ? bids.get(i + 1) : RESERVE;
				long affordable = (long) (Math.min(campaignLeft, limit(bundle.getDailyLimit(query))) / cpc);
				int clicks = (int) Math.min(affordable, Math.round(searches * CLICK_RATE * Math.pow(CLICK_DECAY, i)));
				double cost = clicks * cpc;
				campaignLeft -= cost;
				report.setFigures(query, searches, 0, clicks, cost, i + 1);
				convert(sales, query, clicks);
				balance -= cost;
			}
		}
		send(new BankStatus(balance));
		send(sales);
		send(report);
	}

	/** Each click buys a product the query fits, more likely of the component specialty; the manufacturer specialty earns more. */
	protected void convert(SalesReport sales, Query query, int clicks) {
		for (int click = 0; click < clicks; click++) {
			String manufacturer = query.getManufacturer() != null ? query.getManufacturer() : pick(GameInfo.MANUFACTURER_NAMES);
			String component = query.getComponent() != null ? query.getComponent() : pick(GameInfo.COMPONENT_NAMES);
			double rate = info.getFocusEffects(query.getType());
			if (component.equals(info.getComponentSpecialty())) rate *= 1 + info.getComponentBonus();
			if (random.nextDouble() < rate) {
				double revenue = catalog.getSalesProfit(new Product(manufacturer, component));
				if (manufacturer.equals(info.getManufacturerSpecialty())) revenue *= 1 + info.getManufacturerBonus();
				sales.addConversions(query, 1, revenue);
				balance += revenue;
			}
		}
	}

	/** A NaN limit is no limit. */
	protected static double limit(double limit) {
		return Double.isNaN(limit) ? Double.POSITIVE_INFINITY : limit;
	}
}
