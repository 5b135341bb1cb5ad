/* Stand-in for the TAC AA agentware, which cannot be had here: only the members MetroClick uses. */
package edu.umich.eecs.tac.props;

import se.sics.isl.transport.Transportable;

public class PublisherInfo implements Transportable {
	protected final double squashingParameter;

	public PublisherInfo(double squashingParameter) {
		this.squashingParameter = squashingParameter;
	}

	public double getSquashingParameter() {
		return squashingParameter;
	}
}
