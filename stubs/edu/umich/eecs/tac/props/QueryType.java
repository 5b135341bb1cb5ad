/* Stand-in for the TAC AA agentware, which cannot be had here: only the members MetroClick uses. */
package edu.umich.eecs.tac.props;

/** How many of manufacturer and component a query names. */
public enum QueryType {
	FOCUS_LEVEL_ZERO, FOCUS_LEVEL_ONE, FOCUS_LEVEL_TWO
}
