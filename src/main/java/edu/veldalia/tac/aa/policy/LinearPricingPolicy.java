package edu.veldalia.tac.aa.policy;

import edu.veldalia.util.Parameter;
import edu.veldalia.util.ParameterDatabase;
import edu.veldalia.util.Utils;

/**
 * Fixed a and b in the binding between prices and the bids.
 * Simply try to calculate out a, b.
 * 
 * Truthful on value..
 * 
 */
public class LinearPricingPolicy extends TruthfulPricingPolicy {
	public static final String P_A = "a";
	public static final String P_B = "b";

	/**
	 * Factor applied to the value.
	 */
	protected double a = 0.3;
	/**
	 * Constant added to the scaled value.
	 */
	protected double b = 0;

	public LinearPricingPolicy() {
	}

	public LinearPricingPolicy(double a, double b) {
		this.a = a;
		this.b = b;
	}

	@Override
	public void setup(ParameterDatabase parameters, Parameter base) {
		super.setup(parameters, base);
		// Without these keys, a=0.3 and b=0 remain.
		a = parameters.getDoubleWithDefault(base.push(P_A), null, a);
		b = parameters.getDoubleWithDefault(base.push(P_B), null, b);
	}

	@Override
	protected double calculatePrice(double value) {
		// With a=0.3 and b=0, a value of 2.0 gives a price of 0.6.
		return a*value+b;
	}

	public double getA() {
		return a;
	}

	public void setA(double a) {
		this.a = a;
	}

	public double getB() {
		return b;
	}

	public void setB(double b) {
		this.b = b;
	}

	public String toString() {
		String s = super.toString();
		s += "\n"+Utils.indent("a:" + a + " b:" + b);
		return s;
	}

}
