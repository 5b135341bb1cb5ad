/* Stand-in for the TAC AA agentware, which cannot be had here: only the members MetroClick uses. */
package se.sics.tasim.aw;

import se.sics.isl.transport.Transportable;

/** An agent of the game: the game hands it messages and takes what it sends. */
public abstract class Agent {
	/** The game the agent plays in, set by StandInGame. */
	StandInGame game;

	protected abstract void messageReceived(Message message);

	protected abstract void simulationSetup();

	protected abstract void simulationFinished();

	protected void sendMessage(String receiver, Transportable content) {
		game.deliver(receiver, content);
	}
}
