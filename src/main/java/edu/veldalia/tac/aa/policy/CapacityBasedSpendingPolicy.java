/*
 * Scales the spending limit inherited from the valuation-based policy by the advertiser's
 * distribution capacity. High capacity multiplies it by hRatio, low capacity by lRatio, and any
 * other capacity leaves it unchanged.
 */
package edu.veldalia.tac.aa.policy;

import edu.veldalia.tac.aa.GameInfo;
import edu.veldalia.util.Parameter;
import edu.veldalia.util.ParameterDatabase;
import edu.veldalia.util.Utils;

import org.apache.log4j.Logger;

/**
 * Adjust to the capacity. Just set a ratio.
 */
public class CapacityBasedSpendingPolicy extends ValuationBasedSpendingPolicy {
	static Logger logger = Logger.getLogger(CapacityBasedSpendingPolicy.class);

	public static final String P_HRATIO = "ratio";
	public static final String P_LRATIO = "lratio";

	protected double hRatio = 1.2;
	protected double lRatio = 0.65;
	
	@Override
	public void setup(ParameterDatabase parameters, Parameter base) {
		super.setup(parameters, base);
		// The high ratio is read from the key "ratio" and the low ratio from "lratio". Each falls
		// back to its field's current value, 1.2 and 0.65 by default.
		hRatio = parameters.getDoubleWithDefault(base.push(P_HRATIO), null, hRatio); 
		lRatio = parameters.getDoubleWithDefault(base.push(P_LRATIO), null, lRatio); 
	}
	
	/**
	 * With the default ratios and a limit of 500, a high-capacity advertiser gets 600, a
	 * low-capacity one 325, and a medium one 500.
	 */
	protected double calculateLimit() {
		double capacity = strategy.getAdvertiserInfo().getDistributionCapacity();
		if(GameInfo.isHighCapacity(capacity)) {
			return hRatio*limit;
		} else if(GameInfo.isLowCapacity(capacity)) {
			return lRatio*limit;
		} else {
			return limit;
		}
	}
	
	public String toString() {
		String s = super.toString();
		s += "\n"+Utils.indent("hRatio:" + hRatio + " lRatio:" + lRatio);
		return s;
	}
}
