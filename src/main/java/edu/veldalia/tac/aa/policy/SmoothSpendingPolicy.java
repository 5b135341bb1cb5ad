package edu.veldalia.tac.aa.policy;

import edu.veldalia.tac.aa.core.DailyRecord;
import edu.veldalia.util.Parameter;
import edu.veldalia.util.ParameterDatabase;
import edu.veldalia.util.Utils;
import edu.umich.eecs.tac.props.AdvertiserInfo;
import edu.umich.eecs.tac.props.BidBundle;

import org.apache.log4j.Logger;

/**
 * A spending policy that dynamically tunes the base limit. 
 * When we observe the campaign is frequently balling out or lean over too long,
 * we change the base limit by a multiplier alpha.
 */
public class SmoothSpendingPolicy extends
        CapacityBasedSpendingPolicy {
    static Logger logger = Logger.getLogger(SmoothSpendingPolicy.class);
    public static final String P_ALPHA = "alpha";
    public static final String P_WAITING = "waiting";

    protected double alpha = 0.1;
    protected int startDay = 8;
    protected int windowLen = 5;
    protected int waitingDays = 4;
    protected int daysToWait = 0;

	/* (non-Javadoc)
	 * @see edu.veldalia.util.state.Configurable#setup(edu.veldalia.util.ParameterDatabase, edu.veldalia.util.Parameter)
	 */
	@Override
	public void setup(ParameterDatabase parameters, Parameter base) {
		super.setup(parameters, base);
		alpha = parameters.getDoubleWithDefault(base.push(P_ALPHA), null, alpha);
		waitingDays = parameters.getIntWithDefault(base.push(P_WAITING), null, waitingDays);
	}

    @Override
    public void handleAdvertiserInfo(AdvertiserInfo advertiserInfo) {
        windowLen = advertiserInfo.getDistributionWindow();
        // The first adjustment comes on day startDay + 1, and its window then reaches back no
        // further than day windowLen - 1. For example, a window of 5 gives startDay 8, so the
        // first check is on day 9 and covers days 8 down to 4.
        startDay = windowLen * 2 - 2;
    }

    @Override
    public void prepareSpendingLimits(BidBundle bidBundle,BidBundle valueBundle) {
        // The base limit is adjusted first so that the limits prepared below already use today's
        // value.
        adjustBaseLimit();
        super.prepareSpendingLimits(bidBundle,valueBundle);
    }

    /**
     * Adjusts the base limit when we observe the campaign is often using up all
     * the budget or always getting low profit.
     */
    protected void adjustBaseLimit() {
        int day = strategy.getDay();

        // waiting days after each adjustment
        if (daysToWait > 0) {
            logger.info(getClass().getSimpleName()
                            + " waiting " + daysToWait
                            + " day(s) for further adjustment ..." + "\n");
            // While this countdown is above zero, the window is not examined at all.
            daysToWait--;
        } else if (day > startDay) {

            int highDayCount = 0;
            int lowDayCount = 0;
            // These are sentinels. If no record is found, they stay as they are, so minCost * 10 <
            // maxCost is false and no fluctuation cut is made.
            double maxCost = Integer.MIN_VALUE;
            double minCost = Integer.MAX_VALUE;

            //
            // Check the data of previous windowLen days
            //
            for (int i = 0; i < windowLen; i++) {
                // This covers the days from day - 1 back to day - windowLen; for example, day 10
                // with a window of 5 checks days 9 to 5.
                int reportDay = (day - 1) - i;

                // get the daily record of a given day
                DailyRecord dailyRecord = strategy
                        .getDailyRecords().get(reportDay);
                if (dailyRecord != null) {

                    // we are running out of budget
                    if (dailyRecord.reachLimitTop()) {

                        // Reaching the top limit takes precedence, so each day adds to at most one
                        // counter.
                        highDayCount++;

                    } else if (dailyRecord.reachLimitBottom()) {

                        lowDayCount++;

                    } else if (dailyRecord.profitRate <= 0.1) {

                        // A day that hit neither limit still counts as low if its profit rate is
                        // 0.1 or less.
                        lowDayCount++;

                    }

                    // if the cost fluctuates a lot, then it's even better
                    // to be cautious since there must be cheaper spot to bid
                    if (dailyRecord.cost > maxCost) {
                        maxCost = dailyRecord.cost;
                    }
                    if (dailyRecord.cost < minCost) {
                        minCost = dailyRecord.cost;
                    }

                } else
                    logger.warn("no daily record for day "
                                    + reportDay + " !\n");
            }

            logger.info(getClass().getSimpleName()
                            + " high days: " + highDayCount + "\t low days: "
                            + lowDayCount + "\n");

            // if need to adjust limit
            // if it keeps running out of money, then raise the limit
            double newLimit = Double.NaN;
            // The limit is raised only if every day in the window hit the top, so one missing
            // record prevents a raise. For example, a limit of 1000 with alpha 0.1 becomes 1100.
            if (highDayCount >= windowLen) {
                newLimit = limit * (1 + alpha);
            }
            // otherwise, see how often it runs out of money
            else if (highDayCount >= ((double) windowLen / strategy
                    .getAdvertiserInfo().getDistributionWindow())) {
                // for now, it is not balling out,
                // but sometime it might be much more expensive
                // so, lower a little bit for some possible cheaper spot
                if (lowDayCount > 0) {
                    // This branch needs at least windowLen / distribution-window high days, which
                    // is 1 when windowLen came from handleAdvertiserInfo.
                    newLimit = limit * (1 - alpha);
                }
                // the cost fluctuates a lot
                else if (minCost * 10 < maxCost) {
                    // This is a half step for costs where the maximum is more than ten times the
                    // minimum, such as 50 and 600; with alpha 0.1 the limit becomes limit * 0.95.
                    newLimit = limit * (1 - alpha / 2);
                }
            }

            // if adjusted, wait some days before the next adjustment
            if (!Double.isNaN(newLimit)) {
                logger.info("limit changed: "
                                + BiddingPolicy.Formatter.format(limit) + " -> "
                                + BiddingPolicy.Formatter.format(newLimit) + "\n");
                limit = newLimit;
                // The next waitingDays calls only count down, so the next check comes waitingDays
                // + 1 days later.
                daysToWait = waitingDays;
            }

        }

    }

    /* (non-Javadoc)
     * @see edu.veldalia.tac.aa.policy.FixedSpendingPolicy#toString()
     */
    @Override
    public String toString() {
        String s = super.toString();
        s += "\n" + Utils.indent("alpha:" + alpha + " waitingDays:" + waitingDays);
        return s;
    }

}
