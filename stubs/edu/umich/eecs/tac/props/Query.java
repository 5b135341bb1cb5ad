/* Stand-in for the TAC AA agentware, which cannot be had here: only the members MetroClick uses. */
package edu.umich.eecs.tac.props;

/** A search query: a manufacturer, a component, both or neither (null). */
public class Query extends Product {

	public Query(String manufacturer, String component) {
		super(manufacturer, component);
	}

	public QueryType getType() {
		if (manufacturer == null && component == null) return QueryType.FOCUS_LEVEL_ZERO;
		if (manufacturer != null && component != null) return QueryType.FOCUS_LEVEL_TWO;
		return QueryType.FOCUS_LEVEL_ONE;
	}
}
