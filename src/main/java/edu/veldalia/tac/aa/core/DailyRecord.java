/*
 * Groups one day's per-query AuctionRecords with that day's query and sales reports, and sums the
 * per-query statistics into day totals.
 */
package edu.veldalia.tac.aa.core;

import edu.veldalia.util.MathUtil;
import edu.umich.eecs.tac.props.Query;
import edu.umich.eecs.tac.props.QueryReport;
import edu.umich.eecs.tac.props.SalesReport;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Logger;

public class DailyRecord extends DataRecord 
{
    protected static Logger logger = Logger.getLogger(DailyRecord.class);

    protected Map<Query, AuctionRecord> auctionRecords;

    public QueryReport queryReport;
    
    public SalesReport salesReport; 
    
	/**
	 * Starts with one empty AuctionRecord for each query; getAuctionRecord returns null for any
	 * query outside this set.
	 */
	public DailyRecord(Set<Query> querySpace)
	{
		auctionRecords = new HashMap<Query, AuctionRecord>();
		
		for (Query query : querySpace)
			auctionRecords.put(query, new AuctionRecord()); 
	}
	
	public AuctionRecord getAuctionRecord(Query query)
	{
		return auctionRecords.get(query); 
	}
	
	/**
	 * Adds into the current totals rather than resetting them, so a second call double-counts;
	 * per-query values must be filled first, and then the parent derives the ratios from the sums.
	 */
	public void fillCalculable()
	{
		for (AuctionRecord auctionRecord : auctionRecords.values())
		{
			this.revenue += auctionRecord.revenue; 
			this.cost += auctionRecord.cost; 
			this.impressions += auctionRecord.impressions; 
			this.promoted += auctionRecord.promoted; 
			this.clicks += auctionRecord.clicks; 
			this.conversions += auctionRecord.conversions; 
		}

		super.fillCalculable();
	}

    /**
     * Starts at MIN_CPC, so the result is never below 0.1; a NaN cpc fails the comparison and is
     * skipped, and each record's cpc must already have been computed.
     */
    public double getMaxCpc()
    {
    	double maxCpc = MIN_CPC;  
    	for (AuctionRecord auctionRecord : auctionRecords.values())
    		if (auctionRecord.cpc > maxCpc) maxCpc = auctionRecord.cpc; 
    	
    	return maxCpc; 
    }
	
	/**
	 * Uses twice the largest per-query cpc as the tolerance; for example, a maximum cpc of 0.5
	 * allows a gap of 1.0 between limit and cost.
	 */
	public boolean reachLimitTop() {
		return MathUtil.approxEqual(this.limit, this.cost, 2 * this.getMaxCpc());  
	}
}
