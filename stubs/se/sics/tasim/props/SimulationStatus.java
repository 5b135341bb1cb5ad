/* Stand-in for the TAC AA agentware, which cannot be had here: only the members MetroClick uses. */
package se.sics.tasim.props;

import se.sics.isl.transport.Transportable;

/** Sent when a day starts. */
public class SimulationStatus implements Transportable {
	protected final int currentDate;

	public SimulationStatus(int currentDate) {
		this.currentDate = currentDate;
	}

	public int getCurrentDate() {
		return currentDate;
	}
}
