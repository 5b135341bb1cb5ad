/*
 * Builds each day's bid bundle from a counter that cycles through a window which grows after every
 * wrap, so bids move between configured levels. setup reads the cycle length and increment, a
 * phase table mapping counter ranges to low, medium or high, the three bid amounts and a base
 * limit. prepareBidBundle then advances the counter, finds the matching phase and derives each
 * query's bid and limit and the campaign limit from it.
 */
package edu.veldalia.tac.aa.strategy;

import edu.veldalia.util.Parameter;
import edu.veldalia.util.ParameterDatabase;
import edu.veldalia.util.Utils;
import edu.umich.eecs.tac.props.Ad;
import edu.umich.eecs.tac.props.BidBundle;
import edu.umich.eecs.tac.props.Query;

import org.apache.log4j.Logger;

public class CyclicBiddingStrategy extends BiddingStrategy {
    static Logger logger = Logger.getLogger(CyclicBiddingStrategy.class);

    public static final String P_LIMIT = "limit";
    public static final String P_PHASE = "phase";
    public static final String P_NUM = "n";
    public static final String P_START = "s";
    public static final String P_END = "e";
    public static final String P_LEVEL = "level";
    /**
     * Parameter names of the bid levels; positions match LOW_INDEX, MEDIUM_INDEX, HIGH_INDEX and
     * DEFAULT_LEVELS.
     */
    public static final String[] P_LEVELS = {"low", "medium", "high"};

	public static final int HIGH_INDEX = 2, MEDIUM_INDEX = 1, LOW_INDEX = 0;

    public static final String P_CYCLE_LENGTH = "cyclelength";
    public static final String P_CYCLE_INC = "cycleinc";

	protected static final int INIT_CYCLE_LENGTH = 5;
	protected int initCycleLength = INIT_CYCLE_LENGTH;
	protected int cycleLength = initCycleLength;
	protected int cycleInc = 1;
	/**
	 * Starts at -1 so the first prepareBidBundle call moves it to 0, the first counter of a cycle.
	 */
	protected int counter = -1;

	public static final double[] DEFAULT_LEVELS = {0.9, 1.5, 2.0};
    protected double[] levels = new double[P_LEVELS.length];
    // each phase: {start counter, end counter, bid level index}
    public int[][] DEFAULT_PHASES = {
		{0, 0, HIGH_INDEX},
		{1, 1, MEDIUM_INDEX},
	};
	protected int[][] phases = null;

    protected double limit = Double.NaN;
	/**
	 * Campaign limit multipliers indexed by bid level, used from day 2 on.
	 */
	protected double[] limitZoomers = {1.2, 2.0, 2.0};
	protected double startLimitZoomer = 4.0;

	@Override
	public void setup(ParameterDatabase parameters, Parameter base) {
		super.setup(parameters, base);

		initCycleLength = parameters.getIntWithDefault(base.push(P_CYCLE_LENGTH), null, INIT_CYCLE_LENGTH);
		cycleLength = initCycleLength;
		cycleInc = parameters.getIntWithDefault(base.push(P_CYCLE_INC), null, cycleInc);

		Parameter phaseParam = base.push(P_PHASE);
		int n = parameters.getIntWithDefault(phaseParam.push(P_NUM), null, 0);
		if (n <= 0) {
			// phases refers to the DEFAULT_PHASES array itself, not a copy.
			phases = DEFAULT_PHASES;
		} else {
			int day = 0;
			phases = new int[n][DEFAULT_PHASES[0].length];
			for (int i = 0; i < n; i++) {
				phases[i] = new int[DEFAULT_PHASES[0].length];
				// An unset start defaults to one past the previous phase's end (0 for the first),
				// and an unset end to the start, so unspecified phases each cover one counter
				// value following the last.
				phases[i][0] = parameters.getIntWithDefault(phaseParam.push(String.valueOf(i)).push(P_START), null, day);
				phases[i][1] = parameters.getIntWithDefault(phaseParam.push(String.valueOf(i)).push(P_END), null, phases[i][0]);
				day = phases[i][1] + 1;
				phases[i][2] = parameters.getIntWithDefault(phaseParam.push(String.valueOf(i)).push(P_LEVEL), null, LOW_INDEX);
				// Out-of-range level indexes fall back to low so they can safely index levels and
				// limitZoomers.
				if (phases[i][2] > HIGH_INDEX || phases[i][2] < LOW_INDEX) phases[i][2] = LOW_INDEX;
			}
		}

		for (int i = 0; i < P_LEVELS.length; i++) {
			levels[i] = parameters.getDoubleWithDefault(base.push(P_LEVELS[i]), null, DEFAULT_LEVELS[i]);
		}
		limit = parameters.getDoubleWithDefault(base.push(P_LIMIT), null, limit);
	}

	@Override
	protected BidBundle prepareBidBundle(BidBundle valueBundle) {
		BidBundle bidBundle = new BidBundle();
		if (day >= startInfo.getNumberOfDays()) return bidBundle;

		// The modulus uses the current length, and each wrap to 0 lengthens the next cycle: with
		// length 5 and increment 1 the counter runs 0..5, then 0..6, then 0..7.
		counter = (counter + 1) % cycleLength;
		if (counter == 0) cycleLength += cycleInc;
        logger.info("Cycle of length " + cycleLength + "; now counter is " + counter + "; day is " + day);
        logger.info("\n");

		int phaseIndex = -1;
		// The first phase whose inclusive range holds the counter wins; no match leaves -1,
		// meaning the low level.
		for (int i = 0; i < phases.length; i++) {
			if (phases[i][0] <= counter && counter <= phases[i][1]) {
				phaseIndex = i;
				break;
			}
		}
		for (Query query : querySpace) {
			double bid = Double.NaN;
			Ad ad = null;
			double spendLimit = Double.NaN;
			spendLimit = limit / 3;
			double usp = retailCatalog.getSalesProfit(specialty);
			double zoomer = 5;
			// Specialty-matching queries bid twice the level with the specialty ad; other queries
			// bid the level with a generic ad.
			if (isManufacturerSpecialty(query)) {
				ad = new Ad(specialty);
				usp *= 1 + advertiserInfo.getManufacturerBonus();
				zoomer = 2;
			} else {
				ad = new Ad();
				zoomer = 1;
			}

			if (phaseIndex >= 0) {
				bid = levels[phases[phaseIndex][2]];
				if (phases[phaseIndex][2] > LOW_INDEX) spendLimit = limit / 1.5;
			} else {
				bid = levels[LOW_INDEX];
			}
			bid *= zoomer;

			bidBundle.addQuery(query, bid, ad);
			bidBundle.setDailyLimit(query, spendLimit);

		}

		// set campaign daily limit
		double campaignSpendLimit = Double.NaN;
		// Days 0 and 1 use the start multiplier whatever the phase, e.g. limit 100 gives 400.
		if (day <= 1) {
			campaignSpendLimit = limit * startLimitZoomer;
		} else if (phaseIndex >= 0) {
			campaignSpendLimit = limit * limitZoomers[phases[phaseIndex][2]];
		} else {
			campaignSpendLimit = limit * limitZoomers[LOW_INDEX];
		}
		bidBundle.setCampaignDailySpendLimit(campaignSpendLimit);

		return bidBundle;
	}

	public String toString() {
		String s = this.getClass().getSimpleName();
		s += "\n" + Utils.indent("cyclelength:" + initCycleLength + " cycleinc:" + cycleInc);
		s += "\n" + Utils.indent("bid low:" + levels[LOW_INDEX] + " medium:" + levels[MEDIUM_INDEX] + " high:" + levels[HIGH_INDEX]);
		s += "\n" + Utils.indent("limit:" + limit);
		s += "\n" + Utils.indent("phases: ");
		for (int i = 0; i < phases.length; i++) {
			s += phases[i][0] + "-" + phases[i][1] + "@" + phases[i][2] + " ";
		}
		return s;
	}

}
