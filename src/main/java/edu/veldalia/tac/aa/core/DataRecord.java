/*
 * Base holder of counts and money totals for a record, with fillCalculable deriving income and the
 * ratios from them, and limit checks that use cpc as the tolerance.
 */
package edu.veldalia.tac.aa.core;

import edu.veldalia.tac.aa.GameInfo;
import edu.veldalia.util.MathUtil;

import org.apache.log4j.Logger;

public class DataRecord extends GameInfo 
{
    protected static Logger logger = Logger.getLogger(DataRecord.class);

    public final static double MIN_CPC = 0.1; 
    
	public int impressions, clicks, promoted, conversions; 
	public double revenue, cost, limit;
	public double income, profitRate, profitUnitRate; 
	public double ctr, ppc, cpc, cvr; 
	
	/**
	 * Totals must be set before this is called. When cost is 0, profitRate becomes infinite or NaN
	 * under double division. Example: 20 clicks, cost 10 and revenue 16 give cpc 0.5, ppc 0.8 and
	 * income 6.
	 */
	public void fillCalculable() 
	{
		income = revenue - cost; 
		
		profitRate = income / cost; 
		
		if (clicks > 0) {
			cvr = conversions / (double)clicks; 
			cpc = cost / clicks;
			ppc = revenue / clicks; 
		} else {
			cvr = Double.NaN; 
			cpc = Double.NaN; 
			ppc = Double.NaN; 
		} 
		
		if (impressions > 0) {
			ctr = clicks / (double)impressions; 
			profitUnitRate = income / impressions; 
		} else {
			ctr = Double.NaN; 
			profitUnitRate = Double.NaN; 
		}
	}

	/**
	 * With a NaN cpc, as when there are no clicks, the tolerance falls back to 0.2.
	 */
	public boolean reachLimitTop() {
		return MathUtil.approxEqual(this.limit, this.cost, Double.isNaN(this.cpc) ? 0.2 : 2 * this.cpc);  
	}
	
	public boolean reachLimitBottom() {
		return MathUtil.approxEqual(0.0, this.cost, Double.isNaN(this.cpc) ? MIN_CPC : this.cpc);  		
	}

}
