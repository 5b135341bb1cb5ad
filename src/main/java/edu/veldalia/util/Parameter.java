package edu.veldalia.util;

/**
 * A dotted key of a ParameterDatabase, such as "mc.bidding.pricing".
 */
public class Parameter {
	protected final String key;

	public Parameter(String key) {
		this.key = key;
	}

	/**
	 * Returns the key one level down, so "mc" pushed with "bidding" gives "mc.bidding".
	 */
	public Parameter push(String name) {
		// Returns a new key and leaves this one unchanged, so one base can be pushed with many
		// names.
		return new Parameter(key + "." + name);
	}

	public String toString() {
		return key;
	}
}
