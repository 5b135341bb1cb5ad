/* Stand-in for the TAC AA agentware, which cannot be had here: only the members MetroClick uses. */
package se.sics.tasim.aw;

import se.sics.isl.transport.Transportable;

public class Message {
	protected final Transportable content;

	public Message(Transportable content) {
		this.content = content;
	}

	public Transportable getContent() {
		return content;
	}
}
