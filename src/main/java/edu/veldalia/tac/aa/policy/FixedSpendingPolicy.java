/*
 * Applies one fixed campaign-wide daily spend limit, taken from the constructor or the "limit"
 * parameter, and leaves it NaN when neither gives a value.
 */
package edu.veldalia.tac.aa.policy;

import edu.veldalia.util.Parameter;
import edu.veldalia.util.ParameterDatabase;
import edu.veldalia.util.Utils;
import edu.umich.eecs.tac.props.BidBundle;
import edu.umich.eecs.tac.props.Query;

/**
 * With a fixed spending limit.
 */
public class FixedSpendingPolicy extends SpendingPolicy {
	public static final String P_LIMIT = "limit";

	protected double limit = Double.NaN;
	
	
	public FixedSpendingPolicy() {
		
	}

	public FixedSpendingPolicy(double limit) {
		this.limit = limit;
	}
	
	@Override
	public void setup(ParameterDatabase parameters, Parameter base) {
		// super.setup is not called here. The current limit (NaN, or the constructor's value) is
		// the default when the key is absent.
		limit = parameters.getDoubleWithDefault(base.push(P_LIMIT), null, limit); 
	}

	@Override
	public void prepareSpendingLimits(BidBundle bidBundle, BidBundle valueBundle) {
		for(Query query : strategy.getQuerySpace()) {
			// Each query's own daily limit is written as NaN before the campaign limit is set, so
			// under this policy no per-query limit holds a number.
			bidBundle.setDailyLimit(query, Double.NaN);
		}
		bidBundle.setCampaignDailySpendLimit(limit);
	}

	public double getLimit() {
		return limit;
	}

	public void setLimit(double limit) {
		this.limit = limit;
	}
	
	public String toString() {
		String s = super.toString();
		s += "\n"+Utils.indent("limit:" + limit);
		return s;
	}
}
