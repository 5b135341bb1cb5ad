package edu.veldalia.tac.aa.policy;

import edu.veldalia.util.Parameter;
import edu.veldalia.util.ParameterDatabase;
import edu.veldalia.util.Utils;
import edu.umich.eecs.tac.props.BidBundle;
import edu.umich.eecs.tac.props.Query;

/**
 * A spending policy that decides daily spending limits proportional to the value
 * of the queries. The lowest daily limit is the fraction low of the campaign 
 * limit (at most 200), the highest daily limit is the fraction high of the 
 * campaign limit (at least 400). The limits scale linearly with the value.
 */
public class ValuationBasedSpendingPolicy extends FixedSpendingPolicy {
    // keys
    public static final String P_HIGH = "high";
    public static final String P_LOW = "low";
    public static final String P_BOOSTRATE = "boostrate";

    // parameters
    protected double high = 0.4;
    protected double low = 0.15;
    protected double boostRate = 1.5;

    public ValuationBasedSpendingPolicy() {
        super();
    }

    public ValuationBasedSpendingPolicy(double limit) {
        super(limit);
    }

    /*
     * (non-Javadoc)
     * 
     * @see edu.veldalia.tac.aa.policy.FixedSpendingPolicy#setup(edu.veldalia.util.ParameterDatabase,
     *      edu.veldalia.util.Parameter)
     */
    @Override
    public void setup(ParameterDatabase parameters, Parameter base) {
        super.setup(parameters, base);
        high = parameters.getDoubleWithDefault(base.push(P_HIGH), null, high);
        low = parameters.getDoubleWithDefault(base.push(P_LOW), null, low);
        boostRate = parameters.getDoubleWithDefault(base.push(P_BOOSTRATE),
                        null, boostRate);
    }

    /*
     * (non-Javadoc)
     * 
     * @see edu.veldalia.tac.aa.policy.SpendingPolicy#prepareSpendingLimits(edu.umich.eecs.tac.props.BidBundle,
     *      edu.umich.eecs.tac.props.BidBundle)
     */
    @Override
    public void prepareSpendingLimits(BidBundle bidBundle, BidBundle valueBundle) {
        //
        // get some variables
        //
        double currentCampaignLimit = calculateLimit();
        double highLimit = high * currentCampaignLimit; // high limit
        double lowLimit = low * currentCampaignLimit; // low limit

        // These caps ignore the campaign size: the low limit is never above 200 and the high limit
        // is never below 400. A campaign limit of 1000 gives high 400 and low 150.
        if (lowLimit > 200) {
            lowLimit = 200;
        }

        if (highLimit < 400) {
            highLimit = 400;
        }

        // If the query space is empty, these stay infinite and the loop below sets nothing per
        // query.
        double max = Double.NEGATIVE_INFINITY;
        double min = Double.POSITIVE_INFINITY;
        double value = 0.0;

        // obtain max and min prices from value bundle
        for (Query query : strategy.getQuerySpace()) {
            value = valueBundle.getBid(query);
            if (value > max) {
                max = value;
            }
            if (value < min) {
                min = value;
            }
        }

        double auctionLimit = 0.0;
        // linear scale
        double a = (highLimit - lowLimit) / (max - min);
        double b = (max * lowLimit - min * highLimit) / (max - min);

        // Calculate individual auction limits using the value bundle prices
        for (Query query : strategy.getQuerySpace()) {
            // if all the queries have the same value then calculate their daily
            // limit
            if (Double.isNaN(a) || Double.isInfinite(a)) {
                // This weights lowLimit twice. For example, low 150 and high 400 give 233.3.
                auctionLimit = (2 * lowLimit + highLimit) / 3;
            } else {
                value = valueBundle.getBid(query);
                auctionLimit = a * value + b;
            }

            // if it is the last day, then increase the limit for a faster
            // approach towards the goal
            if (strategy.isLastDayBidding()) {
                // On the last bidding day, each query limit is multiplied by boostRate, 1.5 by
                // default.
                bidBundle.setDailyLimit(query, boostRate * auctionLimit);
            } else {
                bidBundle.setDailyLimit(query, auctionLimit);
            }
        }

        // if it is the last day, then increase the limit for a faster approach
        // towards the goal
        if (strategy.isLastDayBidding()) {
            // The same boost applies to the campaign limit, for example 1.5 * 1000 = 1500.
            bidBundle.setCampaignDailySpendLimit(boostRate
                    * currentCampaignLimit);
        } else {
            // set limit equal to the campaign budget
            bidBundle.setCampaignDailySpendLimit(currentCampaignLimit);
        }
    }

    /* subclasses can define their own limits */
    protected double calculateLimit() {
        // Subclasses override this, for example to return a temporary lower limit. The per-query
        // limits above are derived from this value.
        return limit;
    }

    /*
     * (non-Javadoc)
     * 
     * @see edu.veldalia.tac.aa.policy.FixedSpendingPolicy#toString()
     */
    @Override
    public String toString() {
        String s = super.toString();
        s += "\n" + Utils.indent("high:" + high + " low:" + low
                                 + " boostRate:" + boostRate);
        return s;
    }
}
