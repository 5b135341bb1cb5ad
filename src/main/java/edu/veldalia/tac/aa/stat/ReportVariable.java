package edu.veldalia.tac.aa.stat;

/**
 * A named variable of a game report.
 */
public class ReportVariable {
	/**
	 * Equality is by identity, as equals is not overridden. The name is only the printed form.
	 */
	protected final String name;

	public ReportVariable(String name) {
		this.name = name;
	}

	public String toString() {
		return name;
	}
}
