/*
 * Chooses the ad for each query in the strategy's query space. A focus-level-two query matching
 * either the manufacturer or the component specialty gets a targeted ad for that query's own
 * product. Every other query, including focus-level-one queries that match a specialty, gets a
 * generic ad with no product.
 */
package edu.veldalia.tac.aa.policy;

import edu.umich.eecs.tac.props.Ad;
import edu.umich.eecs.tac.props.BidBundle;
import edu.umich.eecs.tac.props.Product;
import edu.umich.eecs.tac.props.Query;
import edu.umich.eecs.tac.props.QueryType;

/**
 * Similar to SpecialtyTargetedTypingPolicy,
 * but consider more about lower level queries.
 */
public class BroaderSpecialtyTargetedTypingPolicy extends TypingPolicy {


	@Override
	public void prepareAds(BidBundle bidBundle) {
		for(Query query : strategy.getQuerySpace()) {
			if(query.getType()==QueryType.FOCUS_LEVEL_TWO) {
				// manufacturer and component (FL2) query
				if(!strategy.isComponentSpecialty(query) && !strategy.isManufacturerSpecialty(query)) {
					bidBundle.setAd(query, new Ad());
				} else {
					// The product is built from the query's manufacturer and component, so the ad
					// advertises exactly the pair the query asked for.
					bidBundle.setAd(query, new Ad(new Product(query.getManufacturer(), query.getComponent())));
				}
			} else if(query.getType()==QueryType.FOCUS_LEVEL_ONE) {
				// manufacturer or component (FL1) query
				if(strategy.isManufacturerSpecialty(query) || strategy.isComponentSpecialty(query)) {
					bidBundle.setAd(query, new Ad());
				} else {
					bidBundle.setAd(query, new Ad());
				}
			} else {
				// FL0 query
				bidBundle.setAd(query, new Ad());
			}
		}
	}
	
}
