/* Stand-in for the TAC AA agentware, which cannot be had here: only the members MetroClick uses. */
package edu.umich.eecs.tac.props;

import se.sics.isl.transport.Transportable;

public class SlotInfo implements Transportable {
	protected final int regularSlots, promotedSlots;

	public SlotInfo(int regularSlots, int promotedSlots) {
		this.regularSlots = regularSlots;
		this.promotedSlots = promotedSlots;
	}

	public int getRegularSlots() {
		return regularSlots;
	}

	public int getPromotedSlots() {
		return promotedSlots;
	}
}
