/*
 * Keeps a sliding window of daily profit rates for each query and sets the campaign daily spend
 * limit to the value from calculateLimit. handleAdvertiserInfo must run first, because it creates
 * the per-query queues that prepareSpendingLimits fills from the previous day's record.
 */
package edu.veldalia.tac.aa.policy;

import edu.veldalia.tac.aa.core.DailyRecord;
import edu.veldalia.util.FixedLengthQueue;
import edu.umich.eecs.tac.props.AdvertiserInfo;
import edu.umich.eecs.tac.props.BidBundle;
import edu.umich.eecs.tac.props.Query;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * Similar to ROI based, but use profit rate to recommend spending..
 * 
 */
public class ProfitabilityBasedSpendingPolicy extends SmoothSpendingPolicy {

	/**
	 * Keeps a queue of profit rates for each query.
	 */
	protected SlidingData slidingData;
	
	@Override
	public void handleAdvertiserInfo(AdvertiserInfo advertiserInfo) {
		super.handleAdvertiserInfo(advertiserInfo);
		
		// Initialize a queue for each query.
		this.slidingData = new SlidingData(strategy.getQuerySpace(), advertiserInfo.getDistributionWindow());
	}

	@Override
	public void prepareSpendingLimits(BidBundle bidBundle, BidBundle valueBundle) {
		// Reports trail the current day by one, so the latest record is for day minus one. If no
		// record is stored for that day, no profit rates are added.
		int reportDay = strategy.getDay()-1;
		DailyRecord dailyRecord = strategy.getDailyRecords().get(reportDay);
		if(dailyRecord != null) {
			// record profit rates
			for(Query query : strategy.getQuerySpace()) {
				slidingData.newData(query, dailyRecord.getAuctionRecord(query).profitRate);
			}
		}
		
		double currentCampaignLimit = calculateLimit();
		double highLimit = high*currentCampaignLimit;
		double lowLimit = low*currentCampaignLimit;
		
		/*
		 * Soft limit.
		 */
		if(lowLimit>200) {
			lowLimit = 200;
		}
		if(highLimit<400) {
			highLimit = 400;
		}
		
		bidBundle.setCampaignDailySpendLimit(currentCampaignLimit);
	}
	
	protected void prepareData() {
		
	}

	public String toString() {
		return super.toString();
	}
	

	/**
	 * Struct.
	 */
	class SlidingData {
		Map<Query, FixedLengthQueue> data = new LinkedHashMap<Query, FixedLengthQueue>();
		
		public SlidingData(Set<Query> querySpace, int length) {
			for(Query query : querySpace) {
				data.put(query, new FixedLengthQueue(length));
			}
		}
		
		public void newData(Query query, double value) {
			// A query outside the set given to the constructor has no queue, so get returns null
			// and newData throws.
			data.get(query).newData(value);
		}
	}
}
