package edu.veldalia.tac.aa.policy;

import edu.veldalia.ai.learning.AveragingLearner;
import edu.veldalia.ai.learning.MimicryLearner;
import edu.veldalia.tac.aa.core.AdRanking;
import edu.veldalia.tac.aa.core.AuctionRecord;
import edu.veldalia.tac.aa.core.DailyRecord;
import edu.veldalia.util.FixedLengthQueue;
import edu.veldalia.util.ParamClassLoadException;
import edu.veldalia.util.Parameter;
import edu.veldalia.util.ParameterDatabase;
import edu.veldalia.util.Parameterizable;
import edu.veldalia.util.Utils;
import edu.umich.eecs.tac.props.AdvertiserInfo;
import edu.umich.eecs.tac.props.BidBundle;
import edu.umich.eecs.tac.props.Query;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Logger;

/**
 * Learns to estimate what price would lead to the given bids.
 * After new day starts, compare last day's query report data with the value,
 * and consider whether current bid was good enough.
 */
public class AdaptivePricingPolicy extends LinearPricingPolicy {
	/**
	 * One logger shared by every instance of this policy; it receives the per-query decision lines
	 * and the campaign limit.
	 */
	protected static Logger logger = Logger.getLogger(AdaptivePricingPolicy.class);

	public static final String P_LEARNER = "learner";
	public static final String P_ALPHA = "alpha";
	public static final String P_WINDOW = "window";
	public static final String P_BETA = "beta";
	public static final String P_STARTA = "starta";
	public static final String P_STARTB = "startb";

	/**
	 * Template from which a learner is cloned for each query.
	 */
	protected MimicryLearner learnerTemplate;
	/**
	 * Coefficient for the first two days (before enough data is collected).
	 */
	protected double starta;
	/**
	 * Const for the first two days (before enough data is collected).
	 */
	protected double startb;
	/**
	 * For calculating a mean.
	 */
	protected int window;
	/**
	 * For adjusting the bid.
	 */
	protected double alpha;
	/**
	 * For setting the spending limit.
	 */
	protected double beta;

	/**
	 * For storing data.
	 */
	protected Map<Query, QueryEvaluator> evaluators;
	/**
	 * Cache of query set.
	 */
	protected Set<Query> querySpace;
	/**
	 * Last daily record for information about spending limit.
	 */
	protected DailyRecord dailyRecord;

	public AdaptivePricingPolicy() {
	}

	public AdaptivePricingPolicy(double a, double b) {
		super(a, b);
	}

	@Override
	public void setup(ParameterDatabase parameters, Parameter base) {
		super.setup(parameters, base);
		// Each key falls back to the field's current value, so unset keys keep the constructor or
		// field defaults; starta and startb stay 0 unless configured.
		starta = parameters.getDoubleWithDefault(base.push(P_STARTA), null, starta);
		startb = parameters.getDoubleWithDefault(base.push(P_STARTB), null, startb);
		alpha = parameters.getDoubleWithDefault(base.push(P_ALPHA), null, alpha);
		beta = parameters.getDoubleWithDefault(base.push(P_BETA), null, beta);
		window = parameters.getIntWithDefault(base.push(P_WINDOW), null, window);

		try {
			// The learner class comes from the "learner" parameter; if it cannot be loaded, an
			// AveragingLearner is used, so learnerTemplate is never null after setup.
			learnerTemplate = (MimicryLearner)parameters.getInstanceForParameter(base.push(P_LEARNER), null, MimicryLearner.class);
			if(learnerTemplate instanceof Parameterizable) {
				((Parameterizable)learnerTemplate).setup(parameters, base.push(P_LEARNER));
			}
		} catch (ParamClassLoadException e) {
			logger.warn("Failed to load learner for "+this.getClass().getSimpleName()+" !");
			learnerTemplate = new AveragingLearner();
		}
	}

	@Override
	protected double calculatePrice(double value) {
		// Days 0 and 1 use the start coefficients because no daily record has been fed in yet.
		if(this.strategy.getDay()<2) {
			return starta*value+startb;
		}
		return a*value+b;
	}
	
	@Override
	public void handleAdvertiserInfo(AdvertiserInfo advertiserInfo) {
		// The query set is cached here, so this must run before processDailyRecord, which iterates
		// it. It also rebuilds every evaluator, dropping any history.
		querySpace = strategy.getQuerySpace();

		// initialize evaluators
		evaluators = new LinkedHashMap<Query, QueryEvaluator>();
		for(Query query : querySpace) {
			// Each query gets its own learner clone and its own queues of length window, so
			// queries never share state.
			QueryEvaluator evaluator = new QueryEvaluator(learnerTemplate, window);
			evaluators.put(query, evaluator);
		}
	}

	@Override
	public void processDailyRecord(int game, int reportDay, DailyRecord dailyRecord) {
		// Kept so that preparePrices and the history branch of setBid can read the last reported
		// day.
		this.dailyRecord = dailyRecord;
		
		for(Query query : querySpace) {
			// query evaluators
			QueryEvaluator evaluator = evaluators.get(query);

			// get the data
			AuctionRecord auctionRecord = dailyRecord.getAuctionRecord(query);

			// feed into the evaluator
			evaluator.update(reportDay, auctionRecord);
		}
	}
	
	@Override
	public void preparePrices(BidBundle bidBundle, BidBundle valueBundle) {
		for(Query query : strategy.getQuerySpace()) {
			setBid(bidBundle, valueBundle, query);
		}
		
		// The campaign limit is raised only when the last profit rate exceeds 2 and the last limit
		// is under the ceiling for this capacity class. An existing limit is averaged with the new
		// one; NaN counts as unset. With limit 400, beta 0.2 and an existing 600, the result is
		// (480+600)/2 = 540.
		double capacity = strategy.getAdvertiserInfo().getDistributionCapacity();
		// calculate the campaign limit
		if(dailyRecord!=null && (dailyRecord.profitRate>2.0) &&
				((isHighCapacity(capacity) && dailyRecord.limit<800.0)
				|| (isMedCapacity(capacity) && dailyRecord.limit<650.0)
				|| (isLowCapacity(capacity) && dailyRecord.limit<450.0))) {
			// averaging
			if(!Double.isNaN(bidBundle.getCampaignDailySpendLimit())) {
				bidBundle.setCampaignDailySpendLimit((dailyRecord.limit*(1+beta)+bidBundle.getCampaignDailySpendLimit())/2);
			} else {
				bidBundle.setCampaignDailySpendLimit(dailyRecord.limit*(1+beta));
			}
		}
		
		logger.info("campaign limit: "+Formatter.format(bidBundle.getCampaignDailySpendLimit()));
	}
	
	/**
	 * Assign a bid to the query.
	 * 
	 * The comparison is done on the query level, not the bid level.
	 * 
	 * @param bidBundle
	 * @param valueBundle
	 * @param query
	 */
	protected void setBid(BidBundle bidBundle, BidBundle valueBundle, Query query) {
		String text = query.getManufacturer()+","+query.getComponent()+"\t\t";
		
		QueryEvaluator evaluator= evaluators.get(query);
		
		double bid = 0;
		
		// An empty bid queue means no report has reached this query yet, so only the value
		// estimate is available.
		if(evaluator.queues[ibid].getN()<=0) {
			// no historical data
			// estimate without USP
			bid = calculatePrice(valueBundle.getBid(query));
		} else {
			// Not null here: the queues only hold data after processDailyRecord has stored
			// dailyRecord.
			AuctionRecord auctionRecord = dailyRecord.getAuctionRecord(query);
			
			double usp = strategy.estimateUSP(query);
			// Totals are over the window. With no clicks this is 0/0, which is NaN, and the value
			// falls back to estValue below.
			double avgCVR = evaluator.queues[iconversions].getTotal()/evaluator.queues[iclicks].getTotal();
			double histValue = usp*avgCVR;
			double estValue = valueBundle.getBid(query);
			double target = 0;
			
			// With history value 2.0 and estimate 3.0, the value is 2.5.
			double value = Double.isNaN(histValue)?estValue:(histValue+estValue)/2;
			
			double limit = Double.NaN;
			
			if(evaluator.queues[iimpressions].getTotal()==0) {
				// didn't get traffic
				// increase large alpha
				target = auctionRecord.bid*(1.0+2.0*alpha);
				// The branches are tested in order and the first match wins. Here there were no
				// impressions in the whole window, so the bid rises by 2*alpha; bid 1.0 with alpha
				// 0.1 gives 1.2.
				text += "too low to show";
				limit = target;
			} else if(evaluator.queues[iclicks].getTotal()<=window && (evaluator.queues[iincome].getTotal()>0)) {
				// too low to get interested consumers
				// increase small alpha
				target = auctionRecord.bid*(1.0+alpha);
				// Reached when some income exists but total clicks over the window are at most
				// window.
				text += "too low to reach";
				limit = target;
			} else if(auctionRecord.income<0) {
				// losing money on this query
				if(auctionRecord.clicks>window && auctionRecord.cvr<0.10) {
					// bad... we are losing..
					if(evaluator.queues[iprofitrate].getMean()>1.50) {
						// still can stand it
						target = auctionRecord.bid*(1.0-alpha/2.0);
						// The losing branch is for a day with negative income. When there are many
						// clicks but a CVR under 10%, the bid is cut by only alpha/2 if the mean
						// profit rate over the window stays above 1.5.
						text += "stand with temp lose";
						limit = evaluator.queues[ilimit].getMean();
					} else {
						// we can't survive..
						target = auctionRecord.bid*(1.0-2.0*alpha);
						text += "too high and lose big";
						limit = auctionRecord.limit*(1.0-2.0*beta);
					}
				} else {
					target = auctionRecord.bid*(1.0-alpha);
					text += "too high and lose small";
					limit = auctionRecord.limit*(1.0-beta);
				}
			} else if((strategy.isManufacturerSpecialty(query) || strategy.isComponentSpecialty(query))
					&& evaluator.queues[iprofitrate].getMean()>1.0) {
				// profitable specialty
				if(auctionRecord.position>1.1) {
					// still not the best
					target = auctionRecord.bid*(1.0+alpha);
					// A position above 1.1 means not yet in the top slot.
					text += "win specialty";
				} else {
					// best
					target = auctionRecord.bid;
					text += "keep win specialty";
				}
				// can increase if losing too much
				if(auctionRecord.profitRate>2) {
					// For a profitable specialty, the limit scales from the window's mean limit by
					// the last day's profit rate: +2*beta above 2, +beta above 1.5, -beta below 1.
					limit = evaluator.queues[ilimit].getMean()*(1.0+2.0*beta);
				} else if(auctionRecord.profitRate>1.5) {
					limit = evaluator.queues[ilimit].getMean()*(1.0+beta);
				} else if(auctionRecord.profitRate<1) {
					// decrease
					limit = evaluator.queues[ilimit].getMean()*(1.0-beta);
				} else {
					limit = evaluator.queues[ilimit].getMean();
				}
			} else if(auctionRecord.position>2) {
				// low position, profitable. meaning low bid
				target = auctionRecord.bid*(1.0+alpha/2.0);
				text += "ranked 2+";
				limit = evaluator.queues[ilimit].getMean();
			} else if(auctionRecord.adRankings.size()==0) {
				// no other ad
				// increase moderate
				target = auctionRecord.bid*(1.0+alpha);
				text += "no ad";
				limit = target;
			} else {
				// if that is low position already...
				AdRanking lastPlace = auctionRecord.adRankings.get(auctionRecord.adRankings.size()-1);
				// True when this ad sits within one slot of the last listed ad.
				if(auctionRecord.position+1>lastPlace.position) {
					target = auctionRecord.bid*(1.0+alpha/2.0);
					text += "almost lowest";
				} else {
					// Only this branch moves the bid toward the linear price of the blended value
					// rather than scaling the last bid.
					target = calculatePrice(value);
					text += "towards target";
				}
				limit = evaluator.queues[ilimit].getMean();
			}
			
			// The submitted bid is what the query's learner returns after training on the target,
			// not the target itself.
			evaluator.learner.train(target);
			bid = evaluator.learner.act();
			
			logger.info(text +
					"\thv:" + Formatter.format(histValue) +
					"  ev:" + Formatter.format(estValue) +
					" t:" + Formatter.format(target) +
					" bid:" + Formatter.format(bid) +
					" l:" + Formatter.format(limit));
		}
		bidBundle.setBid(query, bid);	
	}

	public String toString() {
		String s = super.toString();
		s += "\n"+Utils.indent("starta:" + starta + " startb:" + startb);
		s += "\n"+Utils.indent("window:" + window + " alpha:" + alpha + " beta:" + beta);
		s += "\n"+Utils.indent(learnerTemplate.toString());
		return s;
	}

	/**
	 * Struct.
	 */
	class QueryEvaluator {
		public MimicryLearner learner;
		public FixedLengthQueue[] queues;
		
		/**
		 * All queues share one window length; the array is indexed by the constants below.
		 */
		public QueryEvaluator(MimicryLearner learnerTemplate, int window) {
			this.learner = (MimicryLearner)learnerTemplate.protoClone();
			queues = new FixedLengthQueue[num];
			for(int i=0;i<num;i++) {
				queues[i] = new FixedLengthQueue(window);
			}
		}
		
		public void update(int day, AuctionRecord record) {
			// Each field must go to the queue whose index constant names it; setBid reads them by
			// those indices.
			queues[ictr].newData(record.ctr);
			queues[icvr].newData(record.cvr);
			queues[ibid].newData(record.bid);
			queues[ivalue].newData(record.value);
			queues[ippc].newData(record.ppc);
			queues[iposition].newData(record.position);
			queues[iimpressions].newData(record.impressions);
			queues[iconversions].newData(record.conversions);
			queues[iclicks].newData(record.clicks);
			queues[iincome].newData(record.income);
			queues[ilimit].newData(record.limit);
			queues[iprofitrate].newData(record.profitRate);
			queues[iprofitunitrate].newData(record.profitUnitRate);
		}
	}

	/**
	 * Every index is the previous one plus 1, and num is the count that sizes the queue array. A
	 * new metric must sit before num and be fed in update.
	 */
	public static final int ictr = 0;
	public static final int icvr = ictr+1;
	public static final int ibid = icvr+1;
	public static final int ivalue = ibid+1;
	public static final int ippc = ivalue+1;
	public static final int iposition = ippc+1;
	public static final int iimpressions = iposition+1;
	public static final int iconversions = iimpressions+1;
	public static final int iclicks = iconversions+1;
	public static final int iincome = iclicks+1;
	public static final int ilimit = iincome+1;
	// = profit related..
	public static final int iprofitrate = ilimit+1;
	public static final int iprofitunitrate = iprofitrate+1;
	public static final int num = iprofitunitrate+1;
}
