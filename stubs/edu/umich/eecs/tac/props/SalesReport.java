/* Stand-in for the TAC AA agentware, which cannot be had here: only the members MetroClick uses. */
package edu.umich.eecs.tac.props;

import java.util.HashMap;
import java.util.Map;

import se.sics.isl.transport.Transportable;

/** An advertiser's conversions and revenue of one day, by query. */
public class SalesReport implements Transportable {
	protected final Map<Query, Integer> conversions = new HashMap<Query, Integer>();
	protected final Map<Query, Double> revenue = new HashMap<Query, Double>();

	public void addConversions(Query query, int conversions, double revenue) {
		this.conversions.merge(query, conversions, Integer::sum);
		this.revenue.merge(query, revenue, Double::sum);
	}

	public int getConversions(Query query) {
		return conversions.getOrDefault(query, 0);
	}

	public double getRevenue(Query query) {
		return revenue.getOrDefault(query, 0.0);
	}
}
