/*
 * Pairs an advertiser name with a position and orders rankings by ascending position, so sorted
 * lists put lower positions first.
 */
package edu.veldalia.tac.aa.core;

public class AdRanking implements Comparable<AdRanking> 
{
	public double position; 
	public String advertiser; 
	
	public AdRanking(double position, String advertiser)
	{
		this.position = position; 
		this.advertiser = advertiser; 
	}
	
	@Override
	public int compareTo(AdRanking o) 
	{
		if (this.position > o.position) return 1; 
		if (this.position < o.position) return -1; 
		return 0; 
	}

}
