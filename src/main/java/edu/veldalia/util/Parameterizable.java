package edu.veldalia.util;

/**
 * An object that reads its settings from a ParameterDatabase under a base key.
 */
public interface Parameterizable {
	/**
	 * base is the key that this object's own setting names are pushed under.
	 */
	public void setup(ParameterDatabase parameters, Parameter base);
}
