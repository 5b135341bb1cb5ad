package edu.veldalia.tac.aa.policy;

import edu.umich.eecs.tac.props.Ad;
import edu.umich.eecs.tac.props.BidBundle;
import edu.umich.eecs.tac.props.Query;

/**
 * Same typing on all queries..
 */
public class GenericTypingPolicy extends TypingPolicy {


	@Override
	public void prepareAds(BidBundle bidBundle) {
		// Every query gets a generic ad, whatever the specialty.
		for(Query query : strategy.getQuerySpace()) {
			// generic ad without a product
			bidBundle.setAd(query, new Ad());
		}
	}
}
