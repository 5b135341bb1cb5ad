package edu.veldalia.tac.aa.policy;

import edu.veldalia.tac.aa.core.DailyRecord;
import edu.veldalia.tac.aa.strategy.GenericBiddingStrategy;
import edu.veldalia.tac.aa.strategy.StrategyModule;
import edu.veldalia.util.Parameter;
import edu.veldalia.util.ParameterDatabase;
import edu.umich.eecs.tac.props.AdvertiserInfo;
import edu.umich.eecs.tac.props.BankStatus;
import edu.umich.eecs.tac.props.QueryReport;
import edu.umich.eecs.tac.props.SalesReport;

import java.text.DecimalFormat;

import se.sics.tasim.props.SimulationStatus;
import se.sics.tasim.props.StartInfo;

/**
 * A bidding policy can prepare spending limit, or prices.
 * 
 * There may be many ways of determining the bid, the limit and so forth,
 * a more detailed and convenient way is to use two separated policies.
 * They will share the data from integrator, so policy like that needs
 * to be coordinated.
 */
public abstract class BiddingPolicy extends StrategyModule {
	/**
	 * The negative subpattern only sets the prefix, so 1.5 prints as "+1.500" and -1.5 as
	 * "-1.500".
	 */
	public static DecimalFormat Formatter = new DecimalFormat("+#########0.000;-#########.000");

	/*
	 * The strategy that sets the bidding policy.
	 */
	protected GenericBiddingStrategy strategy;

	/**
	 * Does nothing, so subclasses can call super.setup safely.
	 */
	@Override
	public void setup(ParameterDatabase parameters, Parameter base) {
	}

	public GenericBiddingStrategy getStrategy() {
		return strategy;
	}

	public void setStrategy(GenericBiddingStrategy strategy) {
		this.strategy = strategy;
	}

	
	/////////////////////////////////
	// customized functions 
	/////////////////////////////////

	public void handleStartInfo(StartInfo startInfo) {};
	/**
	 * The default hooks do nothing; a policy overrides only the messages it uses.
	 */
	public void handleAdvertiserInfo(AdvertiserInfo advertiserInfo) {};
	public void handleSimulationStatus(SimulationStatus simulationStatus) {};
	public void handleQueryReport(QueryReport queryReport) {};
	public void handleSalesReport(SalesReport salesReport) {};
	public void handleBankStatus(BankStatus bankStatus) {};

	public void processDailyRecord(int game, int reportDay, DailyRecord record) {};
	
	
	public String toString() {
		return this.getClass().getSimpleName();
	}
}
