package edu.veldalia.tac.aa.policy;

import edu.veldalia.tac.aa.core.DailyRecord;
import edu.veldalia.util.Parameter;
import edu.veldalia.util.ParameterDatabase;
import edu.veldalia.util.Utils;

import java.util.Map;

import org.apache.log4j.Logger;

/**
 * A spending policy that changes the spending limit based on if it is at the 
 * height of a summit.
 */
public class SummitBasedSpendingPolicy extends
        ValuationBasedSpendingPolicy {
    static Logger logger = Logger.getLogger(SummitBasedSpendingPolicy.class);
    public static final String P_ABSOLUTE = "absolute";
    public static final String P_RELATIVE = "relative";
    public static final String P_DISCOUNT = "discount";

    protected double absolute = 1500;
    protected double relative = 2.5;
    protected double discount = 0.3;

    /**
     * NaN means no summit was found for today. The value is reset on every call to calculateLimit.
     */
    protected double temporaryLimit = Double.NaN;

    /*
     * (non-Javadoc)
     * 
     * @see edu.veldalia.tac.aa.policy.ValuationBasedSpendingPolicy#setup(edu.veldalia.util.ParameterDatabase,
     *      edu.veldalia.util.Parameter)
     */
    @Override
    public void setup(ParameterDatabase parameters, Parameter base) {
        super.setup(parameters, base);
        absolute = parameters.getDoubleWithDefault(
                        base.push(P_ABSOLUTE), null, absolute);
        relative = parameters.getDoubleWithDefault(
                        base.push(P_RELATIVE), null, relative);
        discount = parameters.getDoubleWithDefault(
                        base.push(P_DISCOUNT), null, discount);
    }

    /**
     * Check if the given day is a summit day.
     * 
     * @param prevRecord
     * @param curRecord
     * @param nextRecord
     * @return
     */
    protected boolean isRelativeSummit(final DailyRecord prevRecord,
            final DailyRecord curRecord, final DailyRecord nextRecord) {
        // A missing neighbour counts as lower. curRecord is dereferenced, so it must not be null.
        if ((prevRecord == null || curRecord.income > prevRecord.income)
                && (nextRecord == null || curRecord.income > nextRecord.income)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Check if the given day has a high revenue and a good profit rate.
     * 
     * @param record
     * @return
     */
    protected boolean isAbsoluteSummit(final DailyRecord record) {
        // if we reach a good amount of revenue
        if (record.revenue >= absolute &&
                // and the profit rate is not too low
                record.cost > 0
                && record.revenue / record.cost > relative) {
            // This needs revenue of at least absolute and revenue/cost above relative. The check
            // cost > 0 keeps zero-cost days out before the division. With the defaults, revenue
            // 1500 and cost 500 give 3.0 > 2.5, so that day is a summit.
            return true;
        } else {
            return false;
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see edu.veldalia.tac.aa.policy.FixedSpendingPolicy#calculateLimit()
     */
    @Override
    protected double calculateLimit() {

        Map<Integer, DailyRecord> dailyRecords = strategy.getDailyRecords();

        /* initial values */
        temporaryLimit = Double.NaN;

        int day = strategy.getDay();

        //
        // check if it's time for the temporary limit
        //
        if (day >= 3) {

            // Day 0 has no record, so the record of two days ago exists only from day 3; on day 3
            // the record of three days ago is null and counts as lower.
            DailyRecord yesterdayRecord = dailyRecords.get(day - 1);
            DailyRecord twoDaysAgoRecord = dailyRecords.get(day - 2);
            DailyRecord threeDaysAgoRecord = dailyRecords.get(day - 3);

            // we are at a summit
            if (isRelativeSummit(threeDaysAgoRecord, twoDaysAgoRecord, yesterdayRecord)
                    && isAbsoluteSummit(twoDaysAgoRecord)) {
                // A summit two days ago cuts only today's limit, for example 0.3 * 1000 = 300. The
                // field limit itself stays unchanged.
                temporaryLimit = discount * limit;

                logger.info("3 days after a summit, set low limit: "
                                + BiddingPolicy.Formatter.format(temporaryLimit));
            }

        }

        // if it is a normal day
        if (Double.isNaN(temporaryLimit)) {
            // NaN here means that no summit was found, so the base limit applies.
            return limit;
        }
        // if it is a summit day
        else {
            return temporaryLimit;
        }

    }

    /*
     * (non-Javadoc)
     * 
     * @see edu.veldalia.tac.aa.policy.FixedSpendingPolicy#toString()
     */
    @Override
    public String toString() {
        String s = super.toString();
        s += "\n" + Utils.indent("absolute:" + absolute + " relative:"
                                 + relative);
        s += "\n" + Utils.indent("discount:" + discount);
        return s;
    }
}
