package edu.veldalia.tac.aa.policy;

import edu.umich.eecs.tac.props.BidBundle;
import edu.umich.eecs.tac.props.Query;

/**
 * Sets the bid price to be the value of the query. 
 */
public class TruthfulPricingPolicy extends PricingPolicy {

	/* (non-Javadoc)
	 * @see edu.veldalia.tac.aa.policy.PricingPolicy#preparePrices(edu.umich.eecs.tac.props.BidBundle, edu.umich.eecs.tac.props.BidBundle)
	 */
	@Override
	public void preparePrices(BidBundle bidBundle,BidBundle valueBundle) {
        for (Query query : strategy.getQuerySpace()) {        	
        	// The bid equals the query's value from valueBundle unless a subclass overrides
        	// calculatePrice.
        	bidBundle.setBid(query, calculatePrice(valueBundle.getBid(query)));
        }
	}
	
	/**
	 * This is a hook for subclasses that scale the value into a price.
	 */
	protected double calculatePrice(double value){
		return value; // truthful
	}
}
