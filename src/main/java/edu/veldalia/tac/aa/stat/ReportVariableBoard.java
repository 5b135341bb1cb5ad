package edu.veldalia.tac.aa.stat;

import java.util.HashMap;
import java.util.Map;

/**
 * The one board on which the day's figures are reported by name; the latest value wins.
 */
public class ReportVariableBoard {
	/**
	 * Shared by every caller in the process. Values persist until another report under the same
	 * name overwrites them.
	 */
	protected static final ReportVariableBoard instance = new ReportVariableBoard();

	protected final Map<String, Object> values = new HashMap<String, Object>();

	public static ReportVariableBoard getInstance() {
		return instance;
	}

	public void reportValue(String name, Object value) {
		// A later report replaces the earlier one. A stored null cannot be told apart from a name
		// never reported.
		values.put(name, value);
	}

	/**
	 * Null for a name that was never reported.
	 */
	public Object getValue(String name) {
		return values.get(name);
	}
}
