/* Stand-in for the TAC AA agentware, which cannot be had here: only the members MetroClick uses. */
package edu.umich.eecs.tac.props;

import se.sics.isl.transport.Transportable;

/** What the game tells an advertiser of itself at the start. */
public class AdvertiserInfo implements Transportable {
	protected final String advertiserId, publisherId, manufacturerSpecialty, componentSpecialty;
	protected final double manufacturerBonus, componentBonus, distributionCapacityDiscounter, targetEffect;
	protected final int distributionCapacity, distributionWindow;
	/** Indexed by QueryType ordinal. */
	protected final double[] focusEffects;

	/**
	 * Every value is fixed here by this constructor, unlike the agentware class, which is built
	 * empty and filled in by setters.
	 */
	public AdvertiserInfo(String advertiserId, String publisherId, String manufacturerSpecialty,
			String componentSpecialty, double manufacturerBonus, double componentBonus,
			int distributionCapacity, double distributionCapacityDiscounter, int distributionWindow,
			double targetEffect, double[] focusEffects) {
		this.advertiserId = advertiserId;
		this.publisherId = publisherId;
		this.manufacturerSpecialty = manufacturerSpecialty;
		this.componentSpecialty = componentSpecialty;
		this.manufacturerBonus = manufacturerBonus;
		this.componentBonus = componentBonus;
		this.distributionCapacity = distributionCapacity;
		this.distributionCapacityDiscounter = distributionCapacityDiscounter;
		this.distributionWindow = distributionWindow;
		this.targetEffect = targetEffect;
		this.focusEffects = focusEffects;
	}

	public String getAdvertiserId() {
		return advertiserId;
	}

	public String getPublisherId() {
		return publisherId;
	}

	public String getManufacturerSpecialty() {
		return manufacturerSpecialty;
	}

	public String getComponentSpecialty() {
		return componentSpecialty;
	}

	public double getManufacturerBonus() {
		return manufacturerBonus;
	}

	public double getComponentBonus() {
		return componentBonus;
	}

	public int getDistributionCapacity() {
		return distributionCapacity;
	}

	public double getDistributionCapacityDiscounter() {
		return distributionCapacityDiscounter;
	}

	public int getDistributionWindow() {
		return distributionWindow;
	}

	public double getTargetEffect() {
		return targetEffect;
	}

	public double getFocusEffects(QueryType queryType) {
		return focusEffects[queryType.ordinal()];
	}
}
