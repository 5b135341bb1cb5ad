/* Stand-in for the TAC AA agentware, which cannot be had here: only the members MetroClick uses. */
package edu.umich.eecs.tac.props;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import se.sics.isl.transport.Transportable;

/** The products on sale, each with its sales profit. */
public class RetailCatalog implements Transportable, Iterable<Product> {
	protected final Map<Product, Double> salesProfits = new LinkedHashMap<Product, Double>();

	public void setSalesProfit(Product product, double salesProfit) {
		salesProfits.put(product, salesProfit);
	}

	public double getSalesProfit(Product product) {
		return salesProfits.getOrDefault(product, 0.0);
	}

	public int size() {
		return salesProfits.size();
	}

	public Iterator<Product> iterator() {
		return salesProfits.keySet().iterator();
	}
}
