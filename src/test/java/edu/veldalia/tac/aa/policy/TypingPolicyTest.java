/*
 * Builds a strategy for each of three typing policies and compares the ad each gives every query:
 * a generic ad everywhere; a product ad only on the level-two query equal to the specialty; or a
 * product ad on level-two queries sharing the specialty's manufacturer or component.
 */
package edu.veldalia.tac.aa.policy;

import edu.veldalia.tac.aa.StrategyTestCase;
import edu.umich.eecs.tac.props.BidBundle;
import edu.umich.eecs.tac.props.Product;
import edu.umich.eecs.tac.props.Query;
import edu.umich.eecs.tac.props.QueryType;

import java.io.IOException;

/** The agent's specialty is (Lioneer, TV). */
public class TypingPolicyTest extends StrategyTestCase {

	public TypingPolicyTest(String name) {
		super(name);
	}

	protected BidBundle ads(String typing) throws IOException {
		start(450, "mc.bidding.typing=" + POLICY + typing);
		return bid();
	}

	public void testTypingPolicies() throws IOException {
		BidBundle generic = ads("GenericTypingPolicy");
		BidBundle targeted = ads("SpecialtyTargetedTypingPolicy");
		BidBundle broader = ads("BroaderSpecialtyTargetedTypingPolicy");
		for (Query query : strategy.getQuerySpace()) {
			assertTrue(generic.getAd(query).isGeneric());
			boolean levelTwo = query.getType() == QueryType.FOCUS_LEVEL_TWO;
			Product own = new Product(query.getManufacturer(), query.getComponent());
			Product specialty = new Product("Lioneer", "TV");
			// Queries other than level two must carry no product under either targeted policy.
			assertEquals(query.toString(), levelTwo && own.equals(specialty) ? specialty : null,
					targeted.getAd(query).getProduct());
			// For example, (PG, TV) shares the component, so the broader policy advertises the
			// product (PG, TV).
			boolean partly = "Lioneer".equals(query.getManufacturer()) || "TV".equals(query.getComponent());
			assertEquals(query.toString(), levelTwo && partly ? own : null, broader.getAd(query).getProduct());
		}
	}
}
