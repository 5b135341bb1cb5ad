/*
 * Holds one query's auction data: the inherited statistics plus value, bid, position, ad and
 * sorted competitor rankings.
 */
package edu.veldalia.tac.aa.core;

import edu.veldalia.tac.aa.util.SortedTreeList;
import edu.umich.eecs.tac.props.Ad;

public class AuctionRecord extends DataRecord 
{
	public double value; 
	public double bid; 
	public double position; 
	public Ad ad; 
	public SortedTreeList<AdRanking> adRankings;   	
}
