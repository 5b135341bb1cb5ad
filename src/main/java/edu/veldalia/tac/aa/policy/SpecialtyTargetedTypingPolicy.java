package edu.veldalia.tac.aa.policy;

import edu.umich.eecs.tac.props.Ad;
import edu.umich.eecs.tac.props.BidBundle;
import edu.umich.eecs.tac.props.Query;
import edu.umich.eecs.tac.props.QueryType;

/**
 * A typing policy that creates targeted ads only for specialty queries and 
 * generic ads for other queries.
 */
public class SpecialtyTargetedTypingPolicy extends TypingPolicy {

	/* (non-Javadoc)
	 * @see edu.veldalia.tac.aa.policy.TypingPolicy#prepareAds(edu.umich.eecs.tac.props.BidBundle)
	 */
	@Override
	public void prepareAds(BidBundle bidBundle) {
		for (Query query : strategy.getQuerySpace()) {
			// A targeted ad is used only for level-two queries that match the specialty; partial
			// level-one matches get the same generic ad as every other query.
			if (query.getType() == QueryType.FOCUS_LEVEL_TWO
					&& strategy.isSpecialty(query)) {
				bidBundle.setAd(query, new Ad(strategy.getSpecialty()));
			} else if (query.getType() == QueryType.FOCUS_LEVEL_ONE
					&& (strategy.isManufacturerSpecialty(query) || strategy
							.isComponentSpecialty(query))) {
				// generic ad for partially matching specialty queries
				bidBundle.setAd(query, new Ad());
			} else {
				bidBundle.setAd(query, new Ad());
			}
		}
	}

}
