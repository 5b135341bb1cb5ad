/*
 * Assembles each day's bid bundle from three pluggable policies: spending sets limits, pricing
 * sets bids and typing picks ads, each filling the same bundle in that order. setup creates each
 * policy and an optional game report from the parameters, falling back to fixed defaults when
 * creation fails, and gives each a back-reference to this strategy. Incoming messages are
 * forwarded to the policies by content type, and each query report hands the previous day's record
 * to the policies and report.
 */
package edu.veldalia.tac.aa.strategy;

import edu.veldalia.tac.aa.core.DailyRecord;
import edu.veldalia.tac.aa.policy.BiddingPolicy;
import edu.veldalia.tac.aa.policy.FixedSpendingPolicy;
import edu.veldalia.tac.aa.policy.LinearPricingPolicy;
import edu.veldalia.tac.aa.policy.PricingPolicy;
import edu.veldalia.tac.aa.policy.SpecialtyTargetedTypingPolicy;
import edu.veldalia.tac.aa.policy.SpendingPolicy;
import edu.veldalia.tac.aa.policy.TypingPolicy;
import edu.veldalia.tac.aa.stat.GameReport;
import edu.veldalia.util.Parameter;
import edu.veldalia.util.ParameterDatabase;
import edu.veldalia.util.Utils;
import edu.umich.eecs.tac.props.AdvertiserInfo;
import edu.umich.eecs.tac.props.BankStatus;
import edu.umich.eecs.tac.props.BidBundle;
import edu.umich.eecs.tac.props.QueryReport;
import edu.umich.eecs.tac.props.SalesReport;

import org.apache.log4j.Logger;

import se.sics.isl.transport.Transportable;
import se.sics.tasim.aw.Message;
import se.sics.tasim.props.SimulationStatus;
import se.sics.tasim.props.StartInfo;

public class GenericBiddingStrategy extends BiddingStrategy {
    static Logger logger = Logger.getLogger(GenericBiddingStrategy.class);

    public static final String P_SPENDING = "spending";
    public static final String P_TYPING = "typing";
    public static final String P_PRICING = "pricing";
    public static final String P_REPORT = "report";

	protected SpendingPolicy spending;
	protected PricingPolicy pricing;
	protected TypingPolicy typing;

	protected GameReport report;

	public void setup(ParameterDatabase parameters, Parameter base) {
		super.setup(parameters, base);

		try {
			// Any failure while creating or configuring a policy, including a failed cast,
			// replaces it with a default, so pricing, typing and spending are non-null once setup
			// ends; the report instead stays null.
			pricing = (PricingPolicy) parameters.getInstanceForParameterEq(base.push(P_PRICING), null, PricingPolicy.class);
			pricing.setup(parameters, base.push(P_PRICING));
		} catch (Exception e) {
			logger.error("Exception occurred while initializing PricingPolicy !", e);
			pricing = new LinearPricingPolicy(0.3, 0.0);
		}
		// setStrategy runs after the try so a fallback policy is linked too.
		pricing.setStrategy(this);

		try {
			typing = (TypingPolicy) parameters.getInstanceForParameterEq(base.push(P_TYPING), null, TypingPolicy.class);
			typing.setup(parameters, base.push(P_TYPING));
		} catch (Exception e) {
			logger.error("Exception occurred while initializing TypingPolicy !", e);
			typing = new SpecialtyTargetedTypingPolicy();
		}
		typing.setStrategy(this);

		try {
			spending = (SpendingPolicy) parameters.getInstanceForParameterEq(base.push(P_SPENDING), null, SpendingPolicy.class);
			spending.setup(parameters, base.push(P_SPENDING));
		} catch (Exception e) {
			logger.error("Exception occurred while initializing SpendingPolicy !", e);
			spending = new FixedSpendingPolicy(800);
		}
		spending.setStrategy(this);

		try {
			report = (GameReport) parameters.getInstanceForParameterEq(base.push(P_REPORT), null, GameReport.class);
			report.setup(parameters, base.push(P_REPORT));
		} catch (Exception e) {
			logger.error("Exception occurred while initializing GameReport !", e);
			report = null;
		}
		if (report != null) report.setStrategy(this);
	}

	public void messageReceived(Message message) {
		super.messageReceived(message);

		// The superclass handles the message first; the policies are null only before setup has
		// run.
		if (spending != null) forwardMessage(message, spending);
		if (pricing != null) forwardMessage(message, pricing);
		if (typing != null) forwardMessage(message, typing);
	}

	/**
	 * Dispatches on the runtime type of the content; content of any other type, or null, reaches
	 * no handler.
	 */
	protected void forwardMessage(Message message, BiddingPolicy policy) {
		Transportable content = message.getContent();
		if (content instanceof StartInfo) {
			policy.handleStartInfo((StartInfo) content);
		} else if (content instanceof AdvertiserInfo) {
			policy.handleAdvertiserInfo((AdvertiserInfo) content);
		} else if (content instanceof BankStatus) {
			policy.handleBankStatus((BankStatus) content);
		} else if (content instanceof BankStatus) {
			policy.handleBankStatus((BankStatus) content);
		} else if (content instanceof BankStatus) {
			policy.handleBankStatus((BankStatus) content);
		} else if (content instanceof SalesReport) {
			policy.handleSalesReport((SalesReport) content);
		} else if (content instanceof QueryReport) {
			policy.handleQueryReport((QueryReport) content);
		} else if (content instanceof SimulationStatus) {
			policy.handleSimulationStatus((SimulationStatus) content);
		}
	}

	@Override
	protected BidBundle prepareBidBundle(BidBundle valueBundle) {
		BidBundle bidBundle = new BidBundle();
		// All three write into the same fresh bundle; spending and pricing also see valueBundle,
		// typing sees only the bundle being built.
		if (spending != null) spending.prepareSpendingLimits(bidBundle, valueBundle);
		if (pricing != null) pricing.preparePrices(bidBundle, valueBundle);
		if (typing != null) typing.prepareAds(bidBundle);
		return bidBundle;
	}

    @Override
    public void simulationSetup() {
        super.simulationSetup();
		// The report is set up after the superclass and, in simulationFinished, finished before
		// it.
		if (report != null) report.simulationSetup();
	}

    @Override
    public void simulationFinished() {
		if (report != null) report.simulationFinished();
		super.simulationFinished();
	}

	@Override
	public void handleQueryReport(QueryReport queryReport) {
		super.handleQueryReport(queryReport);

		// the query report describes the previous day
		int reportDay = day - 1;
		// No record for reportDay means no policy or report sees this query report.
		DailyRecord dailyRecord = dailyRecords.get(reportDay);
		if (dailyRecord != null) {
			// Called without null checks, so setup must have run; only the report may be absent.
			spending.processDailyRecord(game, reportDay, dailyRecord);
			typing.processDailyRecord(game, reportDay, dailyRecord);
			pricing.processDailyRecord(game, reportDay, dailyRecord);
			if (report != null) report.processDailyRecord(game, reportDay, dailyRecord);
		}
	}

	@Override
	public String toString() {
		String s = this.getClass().getSimpleName();
		s += "\n" + Utils.indent(pricing.toString());
		s += "\n" + Utils.indent(typing.toString());
		s += "\n" + Utils.indent(spending.toString());
		// String.valueOf prints "null" when no report was created.
		s += "\n" + Utils.indent(String.valueOf(report));
		return s;
	}

}
