/* Stand-in for the TAC AA agentware, which cannot be had here: only the members MetroClick uses. */
package se.sics.isl.transport;

/** The content of a message between the agent and the game. */
public interface Transportable {
}
