package edu.veldalia.tac.aa.policy;

import edu.umich.eecs.tac.props.BidBundle;
import edu.umich.eecs.tac.props.Query;

/**
 * Effectively disable the spending limits
 */
public class UnlimitedSpendingPolicy extends SpendingPolicy {

	/* (non-Javadoc)
	 * @see edu.veldalia.tac.aa.policy.SpendingPolicy#prepareSpendingLimits(edu.umich.eecs.tac.props.BidBundle, edu.umich.eecs.tac.props.BidBundle)
	 */
	@Override
	public void prepareSpendingLimits(BidBundle bidBundle,BidBundle valueBundle) {
		
		// no limits for queries
		for (Query query : strategy.getQuerySpace()) {
			// NaN is used as "no limit", both for each query and for the campaign.
			bidBundle.setDailyLimit(query, Double.NaN);
		}
		// no limits for the campaign
		bidBundle.setCampaignDailySpendLimit(Double.NaN);

	}

}
