/* Stand-in for the TAC AA agentware, which cannot be had here: only the members MetroClick uses. */
package edu.umich.eecs.tac.props;

import java.util.HashMap;
import java.util.Map;

import se.sics.isl.transport.Transportable;

/** The bids, ads and spending limits an advertiser sends for a day; NaN where none is set. */
public class BidBundle implements Transportable {
	protected final Map<Query, Double> bids = new HashMap<Query, Double>();
	protected final Map<Query, Double> dailyLimits = new HashMap<Query, Double>();
	protected final Map<Query, Ad> ads = new HashMap<Query, Ad>();
	protected double campaignDailySpendLimit = Double.NaN;

	public void addQuery(Query query, double bid, Ad ad) {
		setBid(query, bid);
		setAd(query, ad);
	}

	public void setBid(Query query, double bid) {
		bids.put(query, bid);
	}

	public double getBid(Query query) {
		return bids.getOrDefault(query, Double.NaN);
	}

	public void setAd(Query query, Ad ad) {
		ads.put(query, ad);
	}

	public Ad getAd(Query query) {
		return ads.get(query);
	}

	public void setDailyLimit(Query query, double limit) {
		dailyLimits.put(query, limit);
	}

	public double getDailyLimit(Query query) {
		return dailyLimits.getOrDefault(query, Double.NaN);
	}

	public void setCampaignDailySpendLimit(double limit) {
		campaignDailySpendLimit = limit;
	}

	public double getCampaignDailySpendLimit() {
		return campaignDailySpendLimit;
	}
}
