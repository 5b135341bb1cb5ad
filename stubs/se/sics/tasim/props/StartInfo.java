/* Stand-in for the TAC AA agentware, which cannot be had here: only the members MetroClick uses. */
package se.sics.tasim.props;

import se.sics.isl.transport.Transportable;

public class StartInfo implements Transportable {
	protected final int simulationID, numberOfDays;

	public StartInfo(int simulationID, int numberOfDays) {
		this.simulationID = simulationID;
		this.numberOfDays = numberOfDays;
	}

	public int getSimulationID() {
		return simulationID;
	}

	public int getNumberOfDays() {
		return numberOfDays;
	}
}
