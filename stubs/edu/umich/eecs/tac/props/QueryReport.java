/* Stand-in for the TAC AA agentware, which cannot be had here: only the members MetroClick uses. */
package edu.umich.eecs.tac.props;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import se.sics.isl.transport.Transportable;

/**
 * An advertiser's impressions, clicks, cost and position of one day by query, with the position
 * and ad of every advertiser in each auction (NaN where one got no slot).
 */
public class QueryReport implements Transportable {
	protected final Map<Query, double[]> own = new HashMap<Query, double[]>();
	protected final Map<Query, Map<String, Double>> positions = new HashMap<Query, Map<String, Double>>();
	protected final Map<Query, Map<String, Ad>> ads = new HashMap<Query, Map<String, Ad>>();

	/** Sets this advertiser's figures for the query. */
	public void setFigures(Query query, int impressions, int promotedImpressions, int clicks, double cost, double position) {
		own.put(query, new double[] {impressions, promotedImpressions, clicks, cost, position});
	}

	/** Records where an advertiser's ad stood in the query's auction. */
	public void setPosition(Query query, String advertiser, double position, Ad ad) {
		positions.computeIfAbsent(query, q -> new LinkedHashMap<String, Double>()).put(advertiser, position);
		ads.computeIfAbsent(query, q -> new HashMap<String, Ad>()).put(advertiser, ad);
	}

	protected double figure(Query query, int index, double none) {
		double[] figures = own.get(query);
		return figures == null ? none : figures[index];
	}

	public int getImpressions(Query query) {
		return (int) figure(query, 0, 0);
	}

	public int getPromotedImpressions(Query query) {
		return (int) figure(query, 1, 0);
	}

	public int getClicks(Query query) {
		return (int) figure(query, 2, 0);
	}

	public double getCost(Query query) {
		return figure(query, 3, 0);
	}

	public double getPosition(Query query) {
		return figure(query, 4, Double.NaN);
	}

	public Set<String> advertisers(Query query) {
		return positions.getOrDefault(query, new LinkedHashMap<String, Double>()).keySet();
	}

	public double getPosition(Query query, String advertiser) {
		return positions.getOrDefault(query, new HashMap<String, Double>()).getOrDefault(advertiser, Double.NaN);
	}

	public Ad getAd(Query query, String advertiser) {
		return ads.getOrDefault(query, new HashMap<String, Ad>()).get(advertiser);
	}
}
