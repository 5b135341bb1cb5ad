package edu.veldalia.tac.aa.policy;

import edu.umich.eecs.tac.props.BidBundle;

/**
 * A policy to prepare amount prices.
 */
public abstract class PricingPolicy extends BiddingPolicy {

	/**
	 * Fills the bids in bidBundle; valueBundle carries each query's value in its bid field.
	 */
	abstract public void preparePrices(BidBundle bidBundle, BidBundle valueBundle);

}
