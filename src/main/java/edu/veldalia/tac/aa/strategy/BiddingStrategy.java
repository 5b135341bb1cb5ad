package edu.veldalia.tac.aa.strategy;

import edu.veldalia.tac.aa.GameInfo;
import edu.veldalia.tac.aa.core.AdRanking;
import edu.veldalia.tac.aa.core.AuctionRecord;
import edu.veldalia.tac.aa.core.DailyRecord;
import edu.veldalia.tac.aa.stat.ReportVariableBoard;
import edu.veldalia.tac.aa.util.SortedTreeList;
import edu.veldalia.tac.aa.util.Tools;
import edu.veldalia.util.FixedLengthQueue;
import edu.veldalia.util.Parameter;
import edu.veldalia.util.ParameterDatabase;
import edu.veldalia.util.Parameterizable;
import edu.umich.eecs.tac.props.AdvertiserInfo;
import edu.umich.eecs.tac.props.BankStatus;
import edu.umich.eecs.tac.props.BidBundle;
import edu.umich.eecs.tac.props.Product;
import edu.umich.eecs.tac.props.PublisherInfo;
import edu.umich.eecs.tac.props.Query;
import edu.umich.eecs.tac.props.QueryReport;
import edu.umich.eecs.tac.props.QueryType;
import edu.umich.eecs.tac.props.RetailCatalog;
import edu.umich.eecs.tac.props.SalesReport;
import edu.umich.eecs.tac.props.SlotInfo;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Logger;

import se.sics.isl.transport.Transportable;
import se.sics.tasim.aw.Message;
import se.sics.tasim.props.SimulationStatus;
import se.sics.tasim.props.StartInfo;

/**
 * <code>BiddingStrategy</code> is an abstract class for an ad bidding strategy. 
 * It implements bid value estimation, collects and maintains bidding records 
 * and handles game events and other useful parts.
 * It is designed to be a reusable part of a minimal implementation of any 
 * ad bidding strategy. The method <code>prepareBidBundle()</code> needs to be 
 * implemented in the subclass.
 */
public abstract class BiddingStrategy extends GameInfo 
implements Parameterizable 
{
	/* ------------------------------- constants ------------------------------ */

	protected static Logger logger = Logger.getLogger(BiddingStrategy.class);

	/** 
	 * The parameter base for this class represents the root of all parameters
	 * defined by this class module.
	 */
	public static final String P_DEF_BASE = "bidding";


	/* ------------------------------ attributes ------------------------------ */

	// a set of TAC AA state variables
	protected StartInfo startInfo;
	protected SlotInfo slotInfo;
	protected RetailCatalog retailCatalog;
	protected AdvertiserInfo advertiserInfo;
	protected PublisherInfo publisherInfo;
	protected BankStatus bankStatus;
	protected SalesReport salesReport;
	protected QueryReport queryReport;

	protected Map<Integer, SalesReport> salesReports;
	protected Map<Integer, QueryReport> queryReports;
	protected Map<Integer, BidBundle> bidBundles;
	protected Map<Integer, BidBundle> valueBundles;
	protected Map<Integer, DailyRecord> dailyRecords;

	protected Set<Query> querySpace;
	protected Product specialty;
	/**
	 * NaN until estimateValues runs. Each call to estimateValues overwrites it.
	 */
	protected double constraintEffect = Double.NaN;

	/**
	 * -1 until StartInfo is handled. handleBankStatus skips its "after day" header while day - 1
	 * is negative.
	 */
	protected int day = -1;
	protected int game;

	/**
	 * <code>conversionsInCapacityWindow</code> supports to estimate distribution capacity.
	 * It records the numbers of conversions of the most recent <i>n</i> days where <i>n</i> 
	 * is one less than the length of the distribution capacity window.  
	 */
	protected FixedLengthQueue conversionsInCapacityWindow;

	/** a production report board */
	final ReportVariableBoard board;
	
	/* --------------------------- public interface --------------------------- */

	/**
	 * Constructs a <code>BiddingStrategy</code> object
	 */
	public BiddingStrategy()
	{
		salesReports = new LinkedHashMap<Integer, SalesReport>(GAME_LENGTH);
		queryReports = new LinkedHashMap<Integer, QueryReport>(GAME_LENGTH);
		querySpace = new LinkedHashSet<Query>();
		bidBundles = new LinkedHashMap<Integer, BidBundle>(GAME_LENGTH);
		valueBundles = new LinkedHashMap<Integer, BidBundle>(GAME_LENGTH);
		dailyRecords = new LinkedHashMap<Integer, DailyRecord>(GAME_LENGTH);

		// The board is a shared instance, so values reported here go to the same board as those
		// from any other user of getInstance.
		board = ReportVariableBoard.getInstance();
	}

	/** No parameter yet */
	public void setup(ParameterDatabase parameters, Parameter base)
	{
	}

	/**
	 * Returns the startInfo of the current game
	 * @return the startInfo of the current game
	 */
	public StartInfo getStartInfo()
	{
		return startInfo;
	}

	/**
	 * Sets the startInfo of the current game
	 * @param startInfo
	 */
	public void setStartInfo(StartInfo startInfo)
	{
		this.startInfo = startInfo;
	}

	/**
	 * Get the slotInfo of the current game state.
	 * @return SlotInfo - Slot info for the current game
	 */
	public SlotInfo getSlotInfo()
	{
		return slotInfo;
	}

	/**
	 * Set the current slotInfo
	 * @param slotInfo SlotInfo - Current slot info
	 */
	public void setSlotInfo(SlotInfo slotInfo)
	{
		this.slotInfo = slotInfo;
	}

	/**
	 * Get the retailCatalog of the current game state.
	 * @return RetailCatalog
	 */
	public RetailCatalog getRetailCatalog()
	{
		return retailCatalog;
	}

	/**
	 * Set the current RetailCatalog
	 * @param retailCatalog RetailCatalog
	 */
	public void setRetailCatalog(RetailCatalog retailCatalog)
	{
		this.retailCatalog = retailCatalog;
	}

	/**
	 * Get the AdvertiserInfo for the current game state
	 * @return AdvertiserInfo
	 */
	public AdvertiserInfo getAdvertiserInfo()
	{
		return advertiserInfo;
	}

	/**
	 * Set the current AdvertiserInfo
	 * @param advertiserInfo
	 * 		   AdvertiserInfo - current advertiser info
	 */
	public void setAdvertiserInfo(AdvertiserInfo advertiserInfo)
	{
		this.advertiserInfo = advertiserInfo;
	}

	/**
	 * Get the current PublisherInfo
	 * @return the current PublisherInfo
	 */
	public PublisherInfo getPublisherInfo()
	{
		return publisherInfo;
	}

	/**
	 * Set the current PublisherInfo
	 * @param 
	 * 		 	publisherInfo - the new PublisherInfo
	 */
	public void setPublisherInfo(PublisherInfo publisherInfo)
	{
		this.publisherInfo = publisherInfo;
	}

	/**
	 * Get the current query space
	 * @return the current query space
	 */
	public Set<Query> getQuerySpace()
	{
		return querySpace;
	}
	
	/**
	 * Set the current query space
	 * @param 
	 * 		 	querySpace - the new query space
	 */
	public void setQuerySpace(Set<Query> querySpace)
	{
		// The given set is kept as is, not copied. It is the one filled by handleRetailCatalog and
		// cleared by simulationFinished.
		this.querySpace = querySpace;
	}

	/**
	 * Get the current BankStatus
	 * @return the current BankStatus
	 */
	public BankStatus getBankStatus()
	{
		return bankStatus;
	}

	/**
	 * Set the current BankStatus
	 * @param 
	 * 		 	bankStatus - the new BankStatus
	 */
	public void setBankStatus(BankStatus bankStatus)
	{
		this.bankStatus = bankStatus;
	}

	/**
	 * Get the product that specialized by this agent
	 * @return the specialty of this agent
	 */
	public Product getSpecialty() {
		return specialty;
	}
	
	/**
	 * Set the specialty for this agent
	 * @param 
	 * 		 	specialty - the new specialty of this agent
	 */
	public void setSpecialty(Product specialty) {
		this.specialty = specialty;
	}

	/**
	 * Get the current constraintEffect
	 * @return the current constraintEffect
	 */
	public double getConstraintEffect() {
		return constraintEffect;
	}

	/**
	 * Set the current constraintEffect
	 * @param 
	 * 		 	constraintEffect - the new constraintEffect
	 */
	public void setConstraintEffect(double constraintEffect) {
		this.constraintEffect = constraintEffect;
	}

	/**
	 * Get the current dailyRecords
	 * @return the current dailyRecords
	 */
	public Map<Integer, DailyRecord> getDailyRecords() {
		return dailyRecords;
	}

	/**
	 * Set the current dailyRecords
	 * @param 
	 * 		 	dailyRecords - the new dailyRecords
	 */
	public void setDailyRecords(Map<Integer, DailyRecord> dailyRecords) {
		// The given map is kept as is, not copied, and is cleared by simulationFinished.
		this.dailyRecords = dailyRecords;
	}
	
	/**
	 * Get the current day
	 * @return the current day
	 */
	public int getDay()
	{
		return day;
	}
	
	/**
	 * Bids are placed for day + 1, so this is true on the second-to-last day, when the bid covers
	 * the final day. For a 60-day game it is true on day 58 and bids for day 59. Needs StartInfo
	 * to have been handled.
	 */
	public boolean isLastDayBidding() {
		return day == startInfo.getNumberOfDays() - 2;
	}
	
	/** 
	 * <p>Call initialization for individual simulation. 
	 * Initialization work can be done here</p> 
	 */
	public void simulationSetup()
	{
	}

	/**
	 * <p>Call finalization work for individual simulation. 
	 * Displays the game report and clears the collected game state so that
	 * this instance is ready for the next game simulation.</p>
	 */
	public void simulationFinished()
	{
		// display game statistics
		displayGameReport();

		// clear the situation
		salesReports.clear();
		// The query space must be emptied because handleRetailCatalog adds to it rather than
		// replacing it. Day, specialty and the conversion queue are left as they are. They are
		// reset by handleStartInfo and handleAdvertiserInfo.
		queryReports.clear();
		querySpace.clear();
		bidBundles.clear();
		valueBundles.clear();
		dailyRecords.clear();
	}

	/**
	 * <p>Called each time a message is received from the game server.</p>
	 * @param message
	 * 			Could be any of <code>StartInfo, SlotInfo, RetailCatalog, AdvertiserInfo, PublisherInfo,
	 * 									BankStatus, QueryReport, SalesReport, SimulationStatus</code>
	 */
	public void messageReceived(Message message)
	{
		Transportable content = message.getContent();
		if (content instanceof StartInfo)
			handleStartInfo((StartInfo) content);
		else if (content instanceof SlotInfo)
			handleSlotInfo((SlotInfo) content);
		else if (content instanceof RetailCatalog)
			handleRetailCatalog((RetailCatalog) content);
		else if (content instanceof AdvertiserInfo)
			handleAdvertiserInfo((AdvertiserInfo) content);
		else if (content instanceof PublisherInfo)
			handlePublisherInfo((PublisherInfo) content);
		else if (content instanceof BankStatus)
			handleBankStatus((BankStatus) content);
		else if (content instanceof SalesReport)
			handleSalesReport((SalesReport) content);
		else if (content instanceof QueryReport)
			handleQueryReport((QueryReport) content);
		else if (content instanceof SimulationStatus)
			handleSimulationStatus((SimulationStatus) content);
		else
			logger.warn("Unrecognizable message: " + content);
	}

	/**
	 * Responds to the message StartInfo received from the game server.
	 * @param startInfo - the original startInfo sent from the game server
	 */
	public void handleStartInfo(StartInfo startInfo)
	{
		this.startInfo = startInfo;
		game = startInfo.getSimulationID();

		logger.info("##################################################");
		logger.info("# Game: " + startInfo.getSimulationID() + " (" + startInfo.getNumberOfDays() + " days)");
		logger.info("##################################################");
		logger.info("\n");

		// Day starts at 0 here and is advanced only by endOfDay or corrected by
		// handleSimulationStatus.
		day = 0;
		// Day 0 has no bundles, since the first bid is placed for day 1. The null entries make
		// that explicit in the maps.
		bidBundles.put(day, null);
		valueBundles.put(day, null);
	}

	/**
	 * Responds to the message SlotInfo received from the game server.
	 * @param slotInfo - the original slotInfo sent from the game server
	 */
	public void handleSlotInfo(SlotInfo slotInfo)
	{
		logger.info("SlotInfo\n===============");
		logger.info(slotInfo.getRegularSlots() + " slots (" + slotInfo.getPromotedSlots()
				+ " promoted)");
		logger.info("\n");

		this.slotInfo = slotInfo;
	}

	/**
	 * Responds to the message RetailCatalog received from the game server.
	 * @param retailCatalog - the original retailCatalog sent from the game server
	 */
	public void handleRetailCatalog(RetailCatalog retailCatalog)
	{
		logger.info("RetailCatalog\n===============");
		for (Product product : retailCatalog) {
			logger.info(product + ": " + retailCatalog.getSalesProfit(product));
		}
		logger.info("\n");

		this.retailCatalog = retailCatalog;

		// The focus-level-zero query is added only when the catalog has products. The loop then
		// adds both focus-level-one forms and the full focus-level-two query for each product.
		if (retailCatalog.size() > 0) {
			querySpace.add(new Query(null, null));
		}
		// The set relies on Query equality to drop repeats shared by several products. With 3
		// manufacturers and 3 components (9 products) it ends with 1 + 3 + 3 + 9 = 16 queries.
		for (Product product : retailCatalog) {
			querySpace.add(new Query(product.getManufacturer(), null));
			querySpace.add(new Query(null, product.getComponent()));
			querySpace.add(new Query(product.getManufacturer(), product.getComponent()));
		}
	}

	/**
	 * Responds to the message PublisherInfo received from the game server.
	 * @param publisherInfo - the original publisherInfo sent from the game server
	 */
	public void handlePublisherInfo(PublisherInfo publisherInfo) {
		logger.info("PublisherInfo\n===============");
		logger.info("SquashingParameter: " + publisherInfo.getSquashingParameter()); 
		logger.info("\n"); 

		this.publisherInfo = publisherInfo;
	}

	/**
	 * Responds to the message AdvertiserInfo received from the game server.
	 * @param advertiserInfo - the original advertiserInfo sent from the game server
	 */
	public void handleAdvertiserInfo(AdvertiserInfo advertiserInfo)
	{
		this.advertiserInfo = advertiserInfo;

		String s = "AdvertiserInfo\n===============\n";
		s += "Advertiser: " + advertiserInfo.getAdvertiserId() + "\n";
		s += "Publisher: " + advertiserInfo.getPublisherId() + "\n";
		s += "Manufacturer: " + advertiserInfo.getManufacturerSpecialty() + "\n";
		s += "Component: " + advertiserInfo.getComponentSpecialty() + "\n";
		s += "Manufacturer bonus: " + advertiserInfo.getManufacturerBonus() + "\n";
		s += "Component bonus: " + advertiserInfo.getComponentBonus() + "\n";
		s += "Distribution capacity: " + advertiserInfo.getDistributionCapacity() + "\n";
		s += "Distribution capacity discounter: " 
			+ advertiserInfo.getDistributionCapacityDiscounter() + "\n";
		s += "Distribution window: " + advertiserInfo.getDistributionWindow() + "\n";
		s += "Target effect: " + advertiserInfo.getTargetEffect() + "\n";
		s += "Query effect (" + QueryType.FOCUS_LEVEL_ZERO + "): "
			+ advertiserInfo.getFocusEffects(QueryType.FOCUS_LEVEL_ZERO) + "\n";
		s += "Query effect (" + QueryType.FOCUS_LEVEL_ONE + "): "
			+ advertiserInfo.getFocusEffects(QueryType.FOCUS_LEVEL_ONE) + "\n";
		s += "Query effect (" + QueryType.FOCUS_LEVEL_TWO + "): "
			+ advertiserInfo.getFocusEffects(QueryType.FOCUS_LEVEL_TWO) + "\n";
		logger.info(s + "\n");

		//initialize number of conversions in capacity window, 
		// which is one less than total number of days in the window
		//the latest number of conversions is not yet available 
		//to the calculation of the constraint effect
		conversionsInCapacityWindow = new FixedLengthQueue(
				advertiserInfo.getDistributionWindow() - 1);

		// Setting the specialty here enables isSpecialty and the USP and CVR estimates.
		specialty = new Product(
				advertiserInfo.getManufacturerSpecialty(),
				advertiserInfo.getComponentSpecialty());
	}

	/**
	 * validates whether the given query is of this agent's specialty
	 * @param query
	 * 			query that is being considered
	 * @return true if the query is of this agent's specialty and false otherwise
	 */
	public boolean isSpecialty(Query query) {
		//		in case the AdvertiserInfo message is not received yet
		if (specialty == null) {
			return false;
		}
		return isManufacturerSpecialty(query) && isComponentSpecialty(query);
	}

	/**
	 * validates whether the given query is of this agent's manufacturer specialty
	 * @param query
	 * 			query that is being considered
	 * @return true if the query is of this agent's manufacturer specialty and false otherwise
	 */
	public boolean isManufacturerSpecialty(Query query) {
		// No null check here, unlike isSpecialty. Calling this before AdvertiserInfo is handled
		// throws a NullPointerException.
		return specialty.getManufacturer().equalsIgnoreCase(query
				.getManufacturer());
	}

	/**
	 * validates whether the given query is of this agent's component specialty
	 * @param query
	 * 			query that is being considered
	 * @return true if the query is of this agent's component specialty and false otherwise
	 */
	public boolean isComponentSpecialty(Query query) {
		return specialty.getComponent().equalsIgnoreCase(query.getComponent());
	}
	
	/**
	 * Responds to the message BankStatus received from the game server.
	 * @param bankStatus - the original bankStatus sent from the game server
	 */
	public void handleBankStatus(BankStatus bankStatus) {
		this.bankStatus = bankStatus;

		// the balance reported is the one after day "day - 1"
		if (day - 1 >= 0) {
			logger.info("BankStatus after day " + (day - 1) + "\n"
					+ "=============================");
		}
		logger.info("Balance: " + Formatter.format(bankStatus.getAccountBalance()));
		logger.info("\n");
	}

	/**
	 * Responds to the message SalesReport received from the game server.
	 * @param salesReport - the original salesReport sent from the game server
	 */
	public void handleSalesReport(SalesReport salesReport) {
		this.salesReport = salesReport;
		// A SalesReport received during day d describes day d - 1, so it is filed under the
		// previous day.
		salesReports.put(day - 1, salesReport);
	}

	/**
	 * Responds to the message QueryReport received from the game server.
	 * @param queryReport - the original queryReport sent from the game server
	 */
	public void handleQueryReport(QueryReport queryReport)
	{
		this.queryReport = queryReport;
		// Filed under day - 1 like the sales report. The daily report built next reads
		// this.salesReport, so it relies on the SalesReport for the same day having been handled
		// before this QueryReport.
		queryReports.put(day - 1, queryReport);

		// display information for previous day
		displayDailyReport();
	}

	/**
	 * Responds to the message SimulationStatus received from the game server. 
	 * By now another day starts.
	 * @param simulationStatus - the original simulationStatus sent from the game server
	 */
	public void handleSimulationStatus(SimulationStatus simulationStatus)
	{
		// adjust the inconsistent day information, e.g. when the agent 
		// started late
		if (day != simulationStatus.getCurrentDate()) {
			logger.warn("day info found inconsistent and the agent may have started late !");
			logger.warn("day " + day + " != " + "day " + 
					simulationStatus.getCurrentDate() + " in simulation status");
			logger.warn("The dates of query report and sales report received today are corrected.");
			int correctDay = simulationStatus.getCurrentDate();
			queryReports.put(correctDay - 1, queryReports.get(day - 1));
			queryReports.remove(day - 1);
			salesReports.put(correctDay - 1, salesReports.get(day - 1));
			salesReports.remove(day - 1);
			day = correctDay;
		}

		// bid for the next day
		int bidDay = day + 1;

		logger.info("**************************************************");
		logger.info("* Bidding for day " + bidDay + " of Game " + startInfo.getSimulationID());
		logger.info("**************************************************");
		logger.info("\n");
	}

	/**
	 * Processes at the end of the day.
	 */
	public void endOfDay()
	{
		// increase the date, corresponding to the new changes for the 
		// current action day.
		day++;
	}

	/* ----------------- common methods for bidding strategies ----------------- */

	/**
	 * Creates a <code>DailyRecord</code> object for a day given sales report, query report,
	 * bid bundle and value bundle.
	 * @param recordDay
	 * 		   The day for which the report is to be created
	 * @param salesReport
	 * 		   Sales report for that day
	 * @param queryReport
	 * 		   Query report for that day
	 * @param bidBundle
	 * 		   Bid bundle for that day
	 * @param valueBundle
	 * 		   Value bundle for that day
	 * @return the daily record
	 */
	protected DailyRecord createDailyRecord(int recordDay, SalesReport salesReport, QueryReport queryReport,
			BidBundle bidBundle, BidBundle valueBundle) {
		DailyRecord dailyRecord = new DailyRecord(querySpace);
		dailyRecord.salesReport = salesReport;
		dailyRecord.queryReport = queryReport;
		AuctionRecord auctionRecord = null;
		for (Query query : querySpace) {
			auctionRecord = dailyRecord.getAuctionRecord(query);

			// ad rankings
			Set<String> advertisers = queryReport.advertisers(query);
			SortedTreeList<AdRanking> sortedAdRankings = new SortedTreeList<AdRanking>("sorted ad rankings");
			AdRanking adRanking = null;
			for (String advertiser : advertisers) {
				// Advertisers with a NaN position showed no ad for this query and are left out of
				// the ranking.
				if (!Double.isNaN(queryReport.getPosition(query, advertiser))) {
					adRanking = new AdRanking(
							queryReport.getPosition(query, advertiser), advertiser);
					sortedAdRankings.add(adRanking);		
				}				
			}
			auctionRecord.adRankings = sortedAdRankings;
			auctionRecord.ad =  bidBundle.getAd(query);
			auctionRecord.bid = bidBundle.getBid(query);
			auctionRecord.value = valueBundle.getBid(query);
			auctionRecord.position = 
				queryReport.getPosition(query);
			auctionRecord.revenue = 
				salesReport.getRevenue(query);
			auctionRecord.cost = 
				queryReport.getCost(query);
			auctionRecord.limit = bidBundle.getDailyLimit(query);

			auctionRecord.clicks = 
				queryReport.getClicks(query);
			auctionRecord.conversions = 
				salesReport.getConversions(query);
			auctionRecord.impressions = 
				queryReport.getImpressions(query);
			auctionRecord.promoted = 
				queryReport.getPromotedImpressions(query);

			// Each auction record fills its derived figures from the raw counts set above. The
			// daily record then does the same with its totals.
			auctionRecord.fillCalculable();
		}
		dailyRecord.limit = bidBundle.getCampaignDailySpendLimit();
		dailyRecord.fillCalculable();

		// Reported as capacity per day of the distribution window.
		board.reportValue("capacity", advertiserInfo.getDistributionCapacity()
				/ advertiserInfo.getDistributionWindow());
		board.reportValue("limit", dailyRecord.limit);
		board.reportValue("cost", dailyRecord.cost);
		board.reportValue("revenue", dailyRecord.revenue);
		board.reportValue("income", dailyRecord.income);
		board.reportValue("profit_rate", dailyRecord.profitRate);
		board.reportValue("profit_unit_rate", dailyRecord.profitUnitRate);
		board.reportValue("impressions", dailyRecord.impressions);
		board.reportValue("clicks", dailyRecord.clicks);
		board.reportValue("conversions", dailyRecord.conversions);
		// Regular impressions are the total minus the promoted ones.
		board.reportValue("regular_impressions", dailyRecord.impressions - dailyRecord.promoted);
		board.reportValue("promoted_impressions", dailyRecord.promoted);
		board.reportValue("ctr", dailyRecord.ctr);
		board.reportValue("cvr", dailyRecord.cvr);
		board.reportValue("cpc", dailyRecord.cpc);

		return dailyRecord;	
	}

	/**
	 * Displays a daily report. The report may contains many aspects of 
	 * a day such as revenue, cost, impressions, clicks, conversions, etc.
	 */
	protected void displayDailyReport()
	{
		// display report for the day that just finished
		int reportDay = day - 1;

		// Day 0 is never reported: bids are only ever placed for day + 1, so no bundle exists for
		// it.
		if (reportDay > 0 && queryReport != null && salesReport != null) {
			// get the bid bundle prepared for that day and its valuations
			BidBundle bidBundle = bidBundles.get(reportDay);
			BidBundle valueBundle = valueBundles.get(reportDay);

			// Both bundles are needed, since the record reads bids, ads and limits from one and
			// values from the other.
			if (bidBundle != null && valueBundle != null) {
				// create current daily record and store it in daily records map
				DailyRecord dailyRecord = 
					createDailyRecord(reportDay, salesReport, queryReport, bidBundle, valueBundle);
				dailyRecords.put(reportDay, dailyRecord);
				
				logger.info("Daily Report for day " + reportDay + " " + specialty + "\n"
						+ "===================================");

				double dailyRevenue = 0.0;
				double dailyCost = 0.0;
				double dailyNetIncome = 0.0;
				SortedTreeList<QueryProfitability> sortedQueryProfitabilities = 
					new SortedTreeList<QueryProfitability>("sorted queries by profitability");
				AuctionRecord auctionRecord = null;
				QueryProfitability profitability = null;
				for (Query query : querySpace) {
					auctionRecord = dailyRecord.getAuctionRecord(query);
					
					// display only those with impressions, sorted by income
					if (auctionRecord.impressions > 0) {
						profitability = new QueryProfitability(auctionRecord.income, query);
						sortedQueryProfitabilities.add(profitability);						
					}
				}

				double dailyConversions = 0.0;
				Query query = null;
				for (QueryProfitability qProfitability : sortedQueryProfitabilities) {
					query = qProfitability.query;
					auctionRecord = dailyRecord.getAuctionRecord(query);
					dailyRevenue += auctionRecord.revenue;
					dailyCost += auctionRecord.cost;
					dailyConversions += auctionRecord.conversions;
					
					logger.info(query + (isSpecialty(query) ? " *" : ""));
					if (auctionRecord.ad.isGeneric()) {
						logger.info(" Ad: generic");
					}
					else {
						logger.info(" Ad: " + auctionRecord.ad.getProduct()); 
					}
					logger.info(" Position: " + 
							Formatter.format(auctionRecord.position));
					logger.info(" Impressions: " + auctionRecord.impressions +
							" = " + (auctionRecord.impressions - auctionRecord.promoted)
							+ " Regular + " + auctionRecord.promoted + " Promoted");
					logger.info(" Cost: " + Formatter.format(auctionRecord.cost) +
							" = " + auctionRecord.clicks + " clicks * " +
							Formatter.format(auctionRecord.cpc) + " CPC");
					logger.info(" Revenue: " + auctionRecord.revenue + " by "
							+ auctionRecord.conversions + " conversions");
					logger.info(" Net income: " + Formatter.format(auctionRecord.income) + 
							"    limit:" + Formatter.format(auctionRecord.limit));
					logger.info(" Profit rate: " + Formatter.format(auctionRecord.profitRate));
					logger.info(" Profit unit rate: " + Formatter.format(auctionRecord.profitUnitRate));

					logger.info("     --------------------------------------------------");
					String advertiser = null;
					Iterator<AdRanking> itor = auctionRecord.adRankings.iterator();
					while (itor.hasNext()) {
						advertiser = itor.next().advertiser;
							// Positions were already filtered when the rankings were built, so
							// every entry listed here passes this test.
							if (!Double.isNaN(queryReport.getPosition(query, advertiser))) {
								// Our own row shows the bid and rates from the record. Other
								// advertisers show only position and ad, since their bids are not
								// known.
								if (advertiser.equals(advertiserInfo.getAdvertiserId())) {
									logger.info(
											"     " + Formatter.format(auctionRecord.position) + ". " 
											+ advertiser + " " 
											+ (auctionRecord.ad.isGeneric() ? "" : auctionRecord.ad.getProduct() + " ")
											+ Formatter.format(auctionRecord.bid)
											+ " PPC:" + Formatter.format(auctionRecord.ppc)
											+ " CPC:" + Formatter.format(auctionRecord.cpc)
											+ " CTR:" + Formatter.format(auctionRecord.ctr)
											+ " CVR:" + Formatter.format(auctionRecord.cvr));
								}
								else {
									logger.info("     "
											+ Formatter.format(queryReport.getPosition(query, advertiser)) + ". " 
											+ advertiser + " " 								
											+ (queryReport.getAd(query, advertiser).isGeneric() ? "" : queryReport.getAd(query, advertiser).getProduct() + " "));
								}
							}
					}
					logger.info("     --------------------------------------------------");
				}
				
				// update information used for estimating distribution capacity effect
				conversionsInCapacityWindow.newData(dailyConversions);
				logger.info("\n");

				dailyNetIncome = dailyRevenue - dailyCost;
				logger.info("Day " + reportDay + " income: "
						+ Formatter.format(dailyNetIncome) + " = " +
						Formatter.format(dailyRevenue) + " - " +
						Formatter.format(dailyCost) +
						"    limit: " + Formatter.format(bidBundle.getCampaignDailySpendLimit()) +
						"  Income-cost rate: " + Formatter.format(dailyNetIncome / dailyCost));
				logger.info("\n");
			}
			else {
				logger.warn("no bids or valuations available for day " + reportDay);
				logger.warn("\n");
			}
		}
		else {
			logger.info("not all reports available for day " + reportDay);
			logger.info("\n");
		}
	}

	/**
	 * Displays a final game report header for the game.
	 */
	protected void displayGameReport()
	{
		logger.info("Game Report for Game " + startInfo.getSimulationID() + " "
				+ specialty + "\n"
				+ "==================================================");
		logger.info("\n");
	}

	/* ------------------------- abstract method (hook) ------------------------ */

	public BidBundle calculateBidBundle()
	{
		// the day for which the bidding will be placed 
		int bidDay = day + 1;

		// Values come first because prepareBidBundle builds on them. Both bundles are filed under
		// the bid day, so the daily report can find them when that day's reports arrive a day
		// later.
		BidBundle valueBundle  = estimateValues();
		valueBundles.put(bidDay, valueBundle);
		
		BidBundle bidBundle 
			= prepareBidBundle(valueBundle);
		bidBundles.put(bidDay, bidBundle);
		
		return bidBundle;
	}
	
	/**
	 * Provides bidBundle for a concrete BiddingStrategy 
	 * @param valueBundle 
	 * 		   bidBundle from the estimation class
	 * @return bidBundle that contains every bid of each query
	 */
	protected abstract BidBundle prepareBidBundle(BidBundle valueBundle);

	/* ------------------------------ shared methods ------------------------------- */
	public String toString()
	{
		return getClass().getSimpleName();
	}

	/**
	 * Estimates CVRs and values for the queries in the query space, which should be set
	 * beforehand.
	 */
	public BidBundle estimateValues()
	{
		BidBundle bidBundle = new BidBundle();

		logger.info("Estimates of CPCs and CVRs\n==================================\n");

		// capacity constraint effect
		constraintEffect = estimateCapacityConstraintEffect();
		logger.info("Constraint effect: \t\t" + Formatter.format(constraintEffect) + "\n");

		// estimates bids
		double value = 0.0;
		for (Query query : querySpace) {
			value = estimateValue(query, constraintEffect);
			bidBundle.setBid(query, value);
			logger.info(query + ": \t\t" + Formatter.format(value)
					+ "\t\t" + Formatter.format(estimateCVR(query, constraintEffect))
					);
		}

		logger.info("\n");

		return bidBundle;
	}

	/**
	 * Estimates the value of a click for a query, i.e. the estimated usp times 
	 * the estimated CVR.
	 * @param query
	 * 			a query
	 * @param constraintEffect
	 * 			the effect of the capacity constraint
	 * @return the value of a click for the query
	 */
	public double estimateValue(Query query, double constraintEffect) {
		return estimateUSP(query) * estimateCVR(query, constraintEffect);
	}

	/**
	 * Estimates the usp (units sales profit)  for a query.
	 * @param query
	 * 			a query
	 * @return the usp (units sales profit)  for a query
	 */
	public double estimateUSP(Query query)
	{
		// Without the catalog or the specialty there is no profit to scale, so the value is NaN.
		if (retailCatalog == null || specialty == null)
			return Double.NaN;

		double regularUSP = retailCatalog.getSalesProfit(specialty);
		double bonusedUSP = regularUSP * (1 + advertiserInfo.getManufacturerBonus());

		// equalsIgnoreCase is false for a null manufacturer, so this order matters. A match gets
		// the bonus, any other named manufacturer gets the plain profit, and an unnamed one gets
		// the blend below.
		if (specialty.getManufacturer().equalsIgnoreCase(query.getManufacturer())) {
			return bonusedUSP;
		}
		else if (query.getManufacturer() != null) {
			return regularUSP;
		}
		else {
			// if not sure
			return (regularUSP * 2 + bonusedUSP) / 3;
		}
	}

	/**
	 * Estimates the CVR (probability) for a query.
	 * @param query
	 * 			a query
	 * @param constraintEffect
	 * 			the effect of the capacity constraint
	 * @return the CVR (probability) for the query
	 */
	public double estimateCVR(Query query, double constraintEffect)
	{
		// Unlike estimateUSP this has no null guard, so it needs advertiserInfo and specialty
		// already set. A NaN constraintEffect makes every CVR NaN.
		double baselineProb = advertiserInfo.getFocusEffects (query.getType());
		double regularCVR = baselineProb * constraintEffect;

		double bonusedCVR = Tools.eta(regularCVR, 1 + advertiserInfo.getComponentBonus());

		// Same three-way order as estimateUSP. A null component never matches, so it falls through
		// to the 2:1 blend.
		if (specialty.getComponent().equalsIgnoreCase(query.getComponent())) {
			return bonusedCVR;
		}
		else if (query.getComponent() != null) {
			return regularCVR;
		}
		else {
			// if not sure
			return (regularCVR * 2 + bonusedCVR) / 3;
		}
	}

	/**
	 * Estimates how much the number of conversions is affected by the 
	 * constraint in distribution capacity.
	 * @return the estimate of the effect of capacity constraint
	 */
	public double estimateCapacityConstraintEffect()
	{	
		// Before AdvertiserInfo arrives there is no capacity to compare against, so the effect is
		// NaN.
		if (advertiserInfo == null)
			return Double.NaN;

		// estimate total number of conversions
		double defaultDailyConversions = (double)
			advertiserInfo.getDistributionCapacity() 
			/ advertiserInfo.getDistributionWindow();
		
		double cumulativeConversions = 0.0;
		cumulativeConversions += conversionsInCapacityWindow.getTotal();

		// assume number of default number of conversions for days excluded
		// in real conversion number. It may happen that there are not enough
		// days for days before the tracking period
		int defaultDays = advertiserInfo.getDistributionWindow() 
		- 1 - conversionsInCapacityWindow.getN();
		if (defaultDays > 0) {
			cumulativeConversions += defaultDays * defaultDailyConversions;
		}		
		
		// no effect if cumulative conversions fail to reach the 
		// capacity
		double constraintEffect = 1.0;
		// Strictly greater, so reaching the capacity exactly still gives an effect of 1.0. Above
		// it, the discounter is raised to the overflow. With 450 cumulative conversions against a
		// capacity of 400, the effect is discounter^50.
		if (cumulativeConversions > advertiserInfo.getDistributionCapacity()) {
			constraintEffect
			= Math.pow(advertiserInfo.getDistributionCapacityDiscounter(), 
					cumulativeConversions
					- advertiserInfo.getDistributionCapacity());
		}

		return constraintEffect;
	}
	
	/**
	 * Pairs a query with its income of the day, so that queries can be
	 * sorted by profitability.
	 */
	 class QueryProfitability implements Comparable<QueryProfitability> {
		double income;
		Query query;
		
		public QueryProfitability(double income, Query query) {
			this.income = income;
			this.query = query;
		}
		
		/**
		 * Compares two records and determines which is of a higher profitability
		 * (actually income here).
		 */
		public int compareTo(QueryProfitability o) {
			// Higher income compares greater. A NaN income compares equal to every record, because
			// both tests are false.
			if (income > o.income) {
				return 1;
			}
			else if (income < o.income) {
				return -1;
			}
			else {
				return 0;
			}
		}		
	}
}
