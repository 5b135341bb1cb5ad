package edu.veldalia.tac.aa.policy;

import edu.umich.eecs.tac.props.BidBundle;

/**
 * A policy that determines the spending limits
 */
public abstract class SpendingPolicy extends BiddingPolicy {
	
	/**
	 * Subclasses write per-query and campaign limits into the bid bundle in prepareSpendingLimits.
	 */
	public SpendingPolicy() {
		super();
	}

	/**
	 * Prepares the spending limit based on the bidBundle and valueBundle 
	 * @param bidBundle
	 * @param valueBundle
	 */
	public abstract void prepareSpendingLimits(BidBundle bidBundle,BidBundle valueBundle) ;

}
