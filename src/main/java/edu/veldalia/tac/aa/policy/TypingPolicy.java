package edu.veldalia.tac.aa.policy;

import edu.umich.eecs.tac.props.BidBundle;

/**
 * A policy that determines the type of ad for a given query
 */
public abstract class TypingPolicy extends BiddingPolicy {
	
	/**
	 * Subclasses set an ad for each query of the query space in prepareAds.
	 */
	public TypingPolicy() {
		super();
	}

	/**
	 * Prepares the ads for all the queries in the query space.
	 * @param bidBundle Bid bundle to set the ads. 
	 */
	public abstract void prepareAds(BidBundle bidBundle);

}
